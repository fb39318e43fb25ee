/*
 * Image view that loads a URL's picture on a new background thread. It tries ImageCache first, or
 * else downloads into the cache and decodes that file, then posts the bitmap to the main thread
 * for display.
 */
package jp.myem.lib.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * URLの画像を表示するImageView。読み込みはUIスレッドの外で行い、ImageCacheに保持する。
 */
public class UrlImageView extends ImageView {

	/**
	 * Bound to the main looper so setImageBitmap runs on the UI thread whichever thread posts.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 画像のURLをセットする。取得できなければ何も表示しない。
	 */
	public void setImageUrl(final String url) {
		final File dir = getContext().getCacheDir();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageCache.get(dir, url);
					if (bitmap == null) {
						InputStream in = new URL(url).openStream();
						try {
							ImageCache.put(dir, url, in);
						} finally {
							in.close();
						}
						// Decodes the file just written, so a download is shown through the same
						// path as a cache hit.
						bitmap = ImageCache.get(dir, url);
					}
				} catch (Exception e) {
					// Any failure in lookup, download or write leaves the current image unchanged.
					return;
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setImageBitmap(result);
					}
				});
			}
		}).start();
	}
}
