/*
 * Loads the product table from the raw resource "product" once per process and answers lookups by
 * id. getInstance creates the single instance, whose constructor fills a SparseArray keyed by
 * product id through loadConfig. Each row becomes an immutable _Product. The per-field getters
 * return null for text and -1 for numbers when the id is absent. getCreated combines the table
 * with the flags kept in PrefDAO.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.CSVReader;
import jp.myem.lib.Util;

public final class ProductCSV extends AbstractCSV {
	
	// インスタンス
	private static ProductCSV sInstance = null;
	
	// 各データのマップ
	private SparseArray<_Product> mMap = null;

	/**
	 * インスタンスを取得
	 */
	public static ProductCSV getInstance(Context context) {
		// Created on the first call only, so the context passed first is the one the table is
		// loaded with; later contexts are ignored.
		if (sInstance == null) {
			sInstance = new ProductCSV(context);
		}
		return sInstance;
	}

	/**
	 * コンストラクタ
	 */
	private ProductCSV(Context context) {
		// The map must exist before loadConfig runs, because loadConfig puts every row into it.
		mMap = new SparseArray<_Product>();
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public _Product get(int id) {
		// Returns null when no row had this id.
		return mMap.get(id, null);
	}

	public SparseArray<_Product> getAll() {
		// Returns the live map itself, so any change a caller makes is seen by every later lookup.
		return mMap;
	}

	// データの総数
	public int getAmount() {
		// Counts distinct ids, since a repeated id in the CSV replaces the earlier row.
		return mMap.size();
	}
	
	// 作成したお弁当の数
	public int getCreated(Context context) {
		int count = 0;
		int size = getAmount();
		for (int i = 0; i < size; i++) {
			// SparseArray keys are sparse, so it is walked by index and each key is read with
			// keyAt.
			int key = mMap.keyAt(i);
			int productId = mMap.get(key).getId();
			// Example: with 3 products of which 2 are flagged in PrefDAO, the result is 2.
			if (PrefDAO.isEkibenCreated(context, productId)) {
				count ++;
			}
		}
		return count;
	}
	
	/**
	 * 駅IDからプロダクト情報へ
	 */
	public List<_Product> getByStationId(int stationId) {
		ArrayList<_Product> list = new ArrayList<_Product>();
		// A full linear scan; matches come out in ascending id order because SparseArray keeps its
		// keys sorted, and the list is empty when none match.
		for (int i = 0; i < mMap.size(); i++) {
			int key = mMap.keyAt(i);
			_Product product = mMap.get(key);
			if (product.getStationId() == stationId) {
				list.add(product);
			}
		}
		return list;
	}

	//--------------------------------------------------------------
	// _Product からデータを取得
	//--------------------------------------------------------------
	
	/** 名称 */
	public String getName(int id) {
		_Product product = mMap.get(id, null);
		return (product != null) ? product.getName() : null;
	}
	
	/** 駅ID */
	public int getStationId(int id) {
		_Product product = mMap.get(id, null);
		// -1 stands for a missing id, so a stored station id of -1 looks the same.
		return (product == null) ? -1 : product.getStationId();
	}
	
	/** レシピ：食材 */
	public List<Integer> getRecipeSyokuzai(int id) {
		_Product product = mMap.get(id, null);
		return (product != null) ? product.getRecipeSyokuzai() : null;
	}

	/** レシピ：料理（調理方法） */
	public int getRecipeCook(int id) {
		_Product product = mMap.get(id, null);
		return (product == null) ? -1 : product.getRecipeCook();
	}

	/** 売値 */
	public int getPrice(int id) {
		_Product product = mMap.get(id, null);
		return (product == null) ? -1 : product.getPrice();
	}
	
	/** 作り方 */
	public String getDescRecipe(int id) {
		_Product product = mMap.get(id, null);
		return (product != null) ? product.getDescRecipe() : null;
	}
	
	/** 図鑑説明 */
	public String getDescZukan(int id) {
		_Product product = mMap.get(id, null);
		return (product != null) ? product.getDescZukan() : null;
	}
	
	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;
		try {
			// On IOException the trace is printed and list stays null, so length becomes 0 and the
			// map stays empty.
			list = CSVReader.read(context, Util.getId(context, "product", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		int length = (list == null) ? 0 : list.size();
		
		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);
			
			// 変数へセット
			int id = Integer.parseInt(values[0]);
			String name = values[1];
			int station = Integer.parseInt(values[2]);
			// The plus sign is escaped for the regex; "3+12+7" gives [3, 12, 7].
			List<Integer> recipe = parseStringToIntArray(values[3], "\\+");
			int cook = Integer.parseInt(values[4]);
			int price = Integer.parseInt(values[5]);
			String descRecipe = values[6];
			String descZukan = values[7];

			// 新しいデータを生成し、マップ配列へセット
			_Product data = new _Product(id, name, station, recipe, cook, price, descRecipe, descZukan);
			// A repeated id overwrites the earlier product.
			mMap.put(id, data);
		}
	}
	
	private List<Integer> parseStringToIntArray(String source, String regex) {
		// An empty source splits to one empty string, which parseInt rejects with
		// NumberFormatException.
		String[] strList = source.split(regex); // 区切り文字で配列に
		int length = strList.length;
		List<Integer> list = new ArrayList<Integer>();
		for (int j = 0; j < length; j++) {
			list.add(Integer.parseInt(strList[j]));
		}
		return list;
	}
	
	/**
	 * データ保持用クラス _Product
	 */
	final public class _Product {

		// 各データ
		private final int mId;
		/**
		 * Set once in the constructor; the recipe list is kept as the very list passed in.
		 */
		private final String mName;
		private final int mStationId;
		private final List<Integer> mRecipeSyokuzai;
		private final int mRecipeCook;
		private final int mPrice;
		private final String mDescRecipe;
		private final String mDescZukan;

		//--------------------------------------------------------------
		// 各データを取得
		//--------------------------------------------------------------
		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public int getStationId() {
			return mStationId;
		}

		public List<Integer> getRecipeSyokuzai() {
			return mRecipeSyokuzai;
		}
		
		public int getRecipeCook() {
			return mRecipeCook;
		}

		public int getPrice() {
			return mPrice;
		}

		public String getDescRecipe() {
			return mDescRecipe;
		}
		
		public String getDescZukan() {
			return mDescZukan;
		}

		//--------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------
		public _Product(int id,
				final String name,
				final int stationId,
				final List<Integer> recipeSyokuzai,
				final int recipeCook,
				final int price,
				final String descRecipe,
				final String descZukan) {
			mId = id;
			mName = name;
			mStationId = stationId;
			mRecipeSyokuzai = recipeSyokuzai;
			mRecipeCook = recipeCook;
			mPrice = price;
			mDescRecipe = descRecipe;
			mDescZukan = descZukan;
		}
	}
	
}
