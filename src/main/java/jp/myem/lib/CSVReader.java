package jp.myem.lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * rawリソースのCSVを行ごとに読み込む。空行は読み飛ばす。
 */
public final class CSVReader {

	private CSVReader() {
	}

	/**
	 * CSVを読み込み、各行をカンマで区切った配列のリストで返す
	 */
	public static List<String[]> read(Context context, int rawId) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				// A byte order mark at the start would otherwise stay attached to the first field.
				if (line.startsWith("\uFEFF")) {
					line = line.substring(1);
				}
				if (line.trim().length() == 0) {
					continue;
				}
				list.add(line.split(",", -1));
			}
		} finally {
			// Closing the underlying stream in finally releases the resource even when reading
			// throws.
			in.close();
		}
		return list;
	}
}
