/*
 * Keeps downloaded images as files in a given directory, one file per URL, named by a fixed prefix
 * plus the hex of the URL's hashCode. put streams the bytes into that file, get decodes it back or
 * returns null when absent, and deleteAll removes only prefixed files.
 */
package jp.myem.lib.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * URLで取得した画像をキャッシュディレクトリのファイルとして保持する。
 */
public final class ImageCache {

	private static final String PREFIX = "img_";

	private ImageCache() {
	}

	/** URLに対応するキャッシュファイル */
	static File fileOf(File dir, String url) {
		// URLs with equal hashCode values share one file name.
		return new File(dir, PREFIX + Integer.toHexString(url.hashCode()));
	}

	/** キャッシュ済みの画像、無ければnull */
	static Bitmap get(File dir, String url) {
		File file = fileOf(dir, url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 取得した画像をキャッシュに書き込む */
	static void put(File dir, String url, InputStream in) throws IOException {
		OutputStream out = new FileOutputStream(fileOf(dir, url));
		try {
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1 at end of stream; the caller keeps
			// ownership of the input stream and closes it.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * キャッシュした画像をすべて削除する
	 */
	public static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a readable directory, so nothing is deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(PREFIX)) {
				file.delete();
			}
		}
	}
}
