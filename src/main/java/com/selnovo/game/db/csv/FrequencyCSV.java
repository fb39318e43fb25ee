/*
 * Loads weighted harvest entries from the "frequency" raw CSV into a lazily created singleton and
 * picks a food ID by weight. loadConfig fills the map keyed by row ID and keeps mTotal equal to
 * the sum of the stored weights; choose walks the map in ascending ID order, subtracting each
 * weight from the random value until the remainder falls inside one entry's range.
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
 * 収穫で採れる食材の出やすさ（rawリソース "frequency"）。
 * 重みの合計未満の乱数を choose() に渡すと、重みに比例して食材IDが選ばれる。
 */
public final class FrequencyCSV extends AbstractCSV {

	// インスタンス
	private static FrequencyCSV sInstance = null;

	// 各データのマップ
	private SparseArray<_Frequency> mMap = null;

	// 重みの合計
	private int mTotal = 0;

	/**
	 * インスタンスを取得
	 */
	public static FrequencyCSV getInstance(Context context) {
		// The first caller's Context loads the data; later calls reuse the instance and ignore
		// their Context.
		if (sInstance == null) {
			sInstance = new FrequencyCSV(context);
		}
		return sInstance;
	}

	/**
	 * コンストラクタ
	 */
	private FrequencyCSV(Context context) {
		mMap = new SparseArray<_Frequency>();
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public SparseArray<_Frequency> getAll() {
		return mMap;
	}

	/** 重みの合計 */
	public int getTotal() {
		return mTotal;
	}

	/**
	 * 重みに従って食材を選ぶ
	 * @param random 0 から getTotal()-1 までの乱数
	 * @return 食材ID（範囲外なら -1）
	 */
	public int choose(int random) {
		// Negative input is out of range and returns -1 without walking.
		if (random < 0) {
			return -1;
		}
		// Example with row 1 (food 10, weight 3) and row 2 (food 20, weight 5), total 8: random 0
		// to 2 returns 10; random 5 leaves rest 2 after row 1, which is below 5, so 20; random 8
		// or more passes every entry and returns -1. An entry with weight 0 is never chosen.
		int rest = random;
		int size = mMap.size();
		for (int i = 0; i < size; i++) {
			_Frequency frequency = mMap.valueAt(i);
			if (rest < frequency.getWeight()) {
				return frequency.getSyokuzaiId();
			}
			rest -= frequency.getWeight();
		}
		return -1;
	}

	//--------------------------------------------------------------
	// CSVからデータ取得
	//--------------------------------------------------------------
	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;

		try {
			list = CSVReader.read(context, Util.getId(context, "frequency", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the read failed, list stays null and the map ends up empty with total 0.
		int length = (list == null) ? 0 : list.size();

		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);
			// 見出し行（"id"）と空行は読み飛ばす
			if (!values[0].equalsIgnoreCase("id")
					&& !values[0].equals("") && values.length >= 2) {
				// 読めない行はログを出して読み飛ばす
				try {
					int id = Integer.parseInt(values[0]);
					int syokuzaiId = Integer.parseInt(values[1]);
					// Three columns are needed; a shorter row throws here and is logged and
					// skipped like a row with a non-numeric field.
					int weight = Integer.parseInt(values[2]);
					// A negative weight would shrink the total and break the ranges choose relies
					// on, so such a row is rejected.
					if (weight < 0) {
						throw new IllegalArgumentException("weight < 0");
					}

					_Frequency data = new _Frequency(syokuzaiId, weight);
					// A repeated ID replaces the earlier row, so its old weight leaves the total
					// before the new one is added; weights 3 then 5 for one ID leave that ID
					// contributing 5, not 8.
					_Frequency old = mMap.get(id, null);
					if (old != null) {
						mTotal -= old.getWeight();
					}
					mMap.put(id, data);
					mTotal += weight;
				} catch (Exception ex) {
					Log.e("CSV ERROR", "CSVが読めていないかもしれません : " + "frequency.csv" + "\n" + ex.toString());
				}
			}
		}
	}

	/**
	 * データ保持用クラス _Frequency
	 */
	final public class _Frequency {

		// 各データ
		final private int mSyokuzaiId;
		final private int mWeight;

		//--------------------------------------------------------------
		// 各データを取得
		//--------------------------------------------------------------
		public int getSyokuzaiId() {
			return mSyokuzaiId;
		}

		public int getWeight() {
			return mWeight;
		}

		//--------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------
		public _Frequency(final int syokuzaiId,
				final int weight) {
			mSyokuzaiId = syokuzaiId;
			mWeight = weight;
		}
	}
}
