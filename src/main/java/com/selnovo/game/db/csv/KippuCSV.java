/*
 * Loads ticket rows from the "kippu" raw CSV into a lazily created singleton keyed by ticket ID.
 * Each row gives ID, name, the station the ticket unlocks, price and description; StationCSV scans
 * these rows to decide which stations need a ticket.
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
 * 切符のデータ（rawリソース "kippu"）。切符を持つと、その駅へ行けるようになる。
 */
public final class KippuCSV extends AbstractCSV {

	// インスタンス
	private static KippuCSV sInstance = null;

	// 各データのマップ
	private SparseArray<_Kippu> mMap = null;

	/**
	 * インスタンスを取得
	 */
	public static KippuCSV getInstance(Context context) {
		// The first call's Context loads the data; later calls return the same instance regardless
		// of their Context.
		if (sInstance == null) {
			sInstance = new KippuCSV(context);
		}
		return sInstance;
	}

	/**
	 * コンストラクタ
	 */
	private KippuCSV(Context context) {
		mMap = new SparseArray<_Kippu>();
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public _Kippu get(int id) {
		// Unknown IDs return null.
		return mMap.get(id, null);
	}

	public SparseArray<_Kippu> getAll() {
		// Returns the map itself, ordered by ticket ID; changes made through it change the shared
		// data.
		return mMap;
	}

	//--------------------------------------------------------------
	// CSVからデータ取得
	//--------------------------------------------------------------
	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;

		try {
			list = CSVReader.read(context, Util.getId(context, "kippu", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed read leaves list null, giving an empty map.
		int length = (list == null) ? 0 : list.size();

		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);
			// 見出し行（"id"）と空行は読み飛ばす
			if (!values[0].equalsIgnoreCase("id")
					&& !values[0].equals("") && values.length >= 2) {
				// 読めない行はログを出して読み飛ばす
				try {
					// Five columns are read; a shorter row throws at the first missing index and
					// is logged and skipped, as is a row whose ID, station ID or price isn't an
					// integer.
					int id = Integer.parseInt(values[0]);
					String name = values[1];
					int stationId = Integer.parseInt(values[2]);
					int price = Integer.parseInt(values[3]);
					String description = values[4];

					_Kippu data = new _Kippu(id, name, stationId, price, description);
					// A later row with the same ID replaces the earlier one.
					mMap.put(id, data);
				} catch (Exception ex) {
					Log.e("CSV ERROR", "CSVが読めていないかもしれません : " + "kippu.csv" + "\n" + ex.toString());
				}
			}
		}
	}

	/**
	 * データ保持用クラス _Kippu
	 */
	final public class _Kippu {

		// 各データ
		final private int mId;
		final private String mName;
		final private int mStationId;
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

		/** 行けるようになる駅のID */
		public int getStationId() {
			return mStationId;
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
		public _Kippu(final int id,
				final String name,
				final int stationId,
				final int price,
				final String description) {
			// Values are kept exactly as parsed; the price isn't range-checked.
			mId = id;
			mName = name;
			mStationId = stationId;
			mPrice = price;
			mDescription = description;
		}
	}
}
