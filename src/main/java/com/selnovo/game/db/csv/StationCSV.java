/*
 * Loads station rows (ID and name) from the "station" raw CSV into a lazily created singleton and
 * answers whether each station can be visited. canGo reaches into KippuCSV and PrefDAO: a station
 * that no ticket row points to is open, otherwise the saved ticket flag decides. The Context used
 * for those lookups is refreshed on every getInstance call.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;

import java.io.IOException;
import java.util.List;

import jp.myem.lib.CSVReader;
import jp.myem.lib.Util;

/**
 * 駅のデータ（rawリソース "station"）。
 * 切符のいらない駅と、切符（KippuCSV）を持つと行ける駅がある。
 */
public final class StationCSV extends AbstractCSV {

	// インスタンス
	private static StationCSV sInstance = null;

	// 各データのマップ
	private SparseArray<_Station> mMap = null;

	// 切符の所持を調べるためのコンテキスト
	private Context mContext = null;

	/**
	 * インスタンスを取得
	 * 切符の所持は最後に渡されたコンテキストで調べる
	 */
	public static StationCSV getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StationCSV(context);
		}
		// Keeping the application Context means the singleton holds no reference to the calling
		// Activity; if getApplicationContext returns null, the given Context is kept instead.
		Context app = context.getApplicationContext();
		sInstance.mContext = (app != null) ? app : context;
		return sInstance;
	}

	/**
	 * コンストラクタ
	 */
	private StationCSV(Context context) {
		mMap = new SparseArray<_Station>();
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public _Station get(int id) {
		// Unknown IDs return null, and getName passes that on as a null name.
		return mMap.get(id, null);
	}

	public SparseArray<_Station> getAll() {
		return mMap;
	}

	/** 駅名 */
	public String getName(int id) {
		_Station station = mMap.get(id, null);
		return (station != null) ? station.getName() : null;
	}

	//--------------------------------------------------------------
	// CSVからデータ取得
	//--------------------------------------------------------------
	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;

		try {
			list = CSVReader.read(context, Util.getId(context, "station", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		int length = (list == null) ? 0 : list.size();

		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);
			// 見出し行（"id"）と空行は読み飛ばす
			if (!values[0].equalsIgnoreCase("id")
					&& !values[0].equals("") && values.length >= 2) {
				// 読めない行はログを出して読み飛ばす
				try {
					// Only ID and name are read, so two columns suffice; a non-integer ID is
					// logged and the row skipped, and a repeated ID replaces the earlier row.
					int id = Integer.parseInt(values[0]);
					String name = values[1];

					_Station data = new _Station(id, name);
					mMap.put(id, data);
				} catch (Exception ex) {
					Log.e("CSV ERROR", "CSVが読めていないかもしれません : " + "station.csv" + "\n" + ex.toString());
				}
			}
		}
	}

	/**
	 * データ保持用クラス _Station
	 */
	final public class _Station {

		// 各データ
		final private int mId;
		final private String mName;

		//--------------------------------------------------------------
		// 各データを取得
		//--------------------------------------------------------------
		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		/**
		 * この駅へ行けるか
		 * この駅の切符がない（切符のいらない駅）か、その切符を持っていれば行ける
		 */
		public boolean canGo() {
			// Reads the outer instance's mContext, so it uses whatever Context the latest
			// getInstance call stored.
			SparseArray<KippuCSV._Kippu> kippuList = KippuCSV.getInstance(mContext).getAll();
			int size = kippuList.size();
			for (int i = 0; i < size; i++) {
				KippuCSV._Kippu kippu = kippuList.valueAt(i);
				// Tickets are scanned in ascending ticket ID and the first one for this station
				// decides. Example: if ticket 5 unlocks station 3, station 3 is reachable exactly
				// when ticket 5 is saved as owned, while a station with no ticket row falls
				// through to true.
				if (kippu.getStationId() == mId) {
					return PrefDAO.hasTicket(mContext, kippu.getId());
				}
			}
			return true;
		}

		//--------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------
		public _Station(final int id,
				final String name) {
			mId = id;
			mName = name;
		}
	}
}
