/*
 * Loads food rows (ID, name, price) from the "syokuzai" raw CSV into a singleton created on first
 * request, and serves them by ID or as the whole map in ascending ID order.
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
 * 食材のデータ（rawリソース "syokuzai"）
 */
public final class SyokuzaiCSV extends AbstractCSV {

	// インスタンス
	private static SyokuzaiCSV sInstance = null;

	// 各データのマップ
	private SparseArray<_Syokuzai> mMap = null;

	/**
	 * インスタンスを取得
	 */
	public static SyokuzaiCSV getInstance(Context context) {
		// Only the first call's Context is used to load; the data is not reloaded afterwards.
		if (sInstance == null) {
			sInstance = new SyokuzaiCSV(context);
		}
		return sInstance;
	}

	/**
	 * コンストラクタ
	 */
	private SyokuzaiCSV(Context context) {
		mMap = new SparseArray<_Syokuzai>();
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public _Syokuzai get(int id) {
		// Returns null for an ID that has no valid row.
		return mMap.get(id, null);
	}

	public SparseArray<_Syokuzai> getAll() {
		return mMap;
	}

	//--------------------------------------------------------------
	// CSVからデータ取得
	//--------------------------------------------------------------
	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;

		try {
			list = CSVReader.read(context, Util.getId(context, "syokuzai", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// When the read throws IOException the list stays null and the map is left empty, so get
		// returns null for every ID.
		int length = (list == null) ? 0 : list.size();

		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);
			// 見出し行（"id"）と空行は読み飛ばす
			if (!values[0].equalsIgnoreCase("id")
					&& !values[0].equals("") && values.length >= 2) {
				// 読めない行はログを出して読み飛ばす
				try {
					int id = Integer.parseInt(values[0]);
					String name = values[1];
					// Three columns are needed; a row missing the price, or with a non-integer ID
					// or price, throws and is logged and skipped.
					int price = Integer.parseInt(values[2]);

					_Syokuzai data = new _Syokuzai(id, name, price);
					// A later row with the same ID overwrites the earlier one.
					mMap.put(id, data);
				} catch (Exception ex) {
					Log.e("CSV ERROR", "CSVが読めていないかもしれません : " + "syokuzai.csv" + "\n" + ex.toString());
				}
			}
		}
	}

	/**
	 * データ保持用クラス _Syokuzai
	 */
	final public class _Syokuzai {

		// 各データ
		final private int mId;
		final private String mName;
		final private int mPrice;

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

		//--------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------
		public _Syokuzai(final int id,
				final String name,
				final int price) {
			// Values are kept exactly as parsed; the name may be empty and the price isn't
			// range-checked.
			mId = id;
			mName = name;
			mPrice = price;
		}
	}
}
