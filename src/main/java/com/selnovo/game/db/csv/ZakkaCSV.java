/*
 * Loads the raw resource "zakka" once into an ID-keyed map of immutable _Zakka rows and serves it
 * from a single process-wide instance. The first getInstance call builds the instance; its
 * constructor creates the empty map, then loadConfig fills it. get and getAll read that map
 * afterwards, and getAll returns the map field itself, so callers see and share the same object.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.util.List;

import jp.myem.lib.CSVReader;
import jp.myem.lib.Util;

/**
 * 雑貨のデータ（rawリソース "zakka"）。
 * 名前が「２」で終わる雑貨は、一つ前のIDの雑貨を持っていないと買えない。
 */
public final class ZakkaCSV extends AbstractCSV {

	// インスタンス
	private static ZakkaCSV sInstance = null;

	// 各データのマップ
	private SparseArray<_Zakka> mMap = null;

	/**
	 * インスタンスを取得
	 */
	public static ZakkaCSV getInstance(Context context) {
		// Creation is lazy and unsynchronized. Only the context passed on the first call is used
		// to read the CSV, and later contexts are ignored.
		if (sInstance == null) {
			sInstance = new ZakkaCSV(context);
		}
		return sInstance;
	}

	/**
	 * コンストラクタ
	 */
	private ZakkaCSV(Context context) {
		// The map has to exist before loadConfig runs, because loadConfig puts every parsed row
		// into it.
		mMap = new SparseArray<_Zakka>();
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public _Zakka get(int id) {
		// Returns null for any ID that no parsed row defined.
		return mMap.get(id, null);
	}

	public SparseArray<_Zakka> getAll() {
		return mMap;
	}

	//--------------------------------------------------------------
	// CSVからデータ取得
	//--------------------------------------------------------------
	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;

		try {
			list = CSVReader.read(context, Util.getId(context, "zakka", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed read leaves list null. Counting that as zero rows yields an empty map instead
		// of a crash.
		int length = (list == null) ? 0 : list.size();

		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);
			// 見出し行（"id"）と空行は読み飛ばす
			if (!values[0].equalsIgnoreCase("id")
					&& !values[0].equals("") && values.length >= 2) {
				// 読めない行はログを出して読み飛ばす
				try {
					// Columns are read as id, name, price and description, in that order. A
					// non-numeric id or price, or a row without an index 3, throws here; the catch
					// logs it and skips only that row. A later row with the same id replaces the
					// earlier one in the map.
					int id = Integer.parseInt(values[0]);
					String name = values[1];
					int price = Integer.parseInt(values[2]);
					String description = values[3];

					_Zakka data = new _Zakka(id, name, price, description);
					mMap.put(id, data);
				} catch (Exception ex) {
					Log.e("CSV ERROR", "CSVが読めていないかもしれません : " + "zakka.csv" + "\n" + ex.toString());
				}
			}
		}
	}

	/**
	 * データ保持用クラス _Zakka
	 */
	final public class _Zakka {

		// 各データ
		final private int mId;
		final private String mName;
		final private int mPrice;
		final private String mDescription;

		//--------------------------------------------------------------
		// 各データを取得
		//--------------------------------------------------------------
		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public int getPrice() {
			return mPrice;
		}

		public String getDescription() {
			return mDescription;
		}

		//--------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------
		public _Zakka(final int id,
				final String name,
				final int price,
				final String description) {
			mId = id;
			mName = name;
			mPrice = price;
			mDescription = description;
		}
	}
}
