/*
 * Holds the story level table, read once from the raw resource "story_main" into a SparseArray
 * keyed by level id. getInstance creates the single instance, whose constructor loads the table.
 * getNextLevel compares the player's total sales from PrefDAO and the count of created products
 * from ProductCSV with each level's thresholds, in ascending id order. Header, blank and
 * unparsable rows are skipped row by row.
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

public class StoryMainCSV extends AbstractCSV {
	
	// インスタンス
	private static StoryMainCSV sInstance = null;
	
	// 各データのマップ
	public SparseArray<_StoryMain> mMap = null;

	/**
	 * インスタンスを取得
	 */
	public static StoryMainCSV getInstance(Context context) {
		// Created on the first call only; later contexts are ignored.
		if (sInstance == null) {
			sInstance = new StoryMainCSV(context);
		}
		return sInstance;
	}

	/**
	 * コンストラクタ
	 */
	private StoryMainCSV(Context context) {
		// The map must exist before loadConfig fills it.
		mMap = new SparseArray<_StoryMain>();
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public _StoryMain get(int id) {
		return mMap.get(id,null);
	}
	
	// ストーリーレベルを追加させる条件
	public int getNextLevel(Context c) {
		// Stays -1 when the table is empty or every level's thresholds are met.
		int id = -1;
		int size = mMap.size();
		
		int money = PrefDAO.getUriage(c);
		// Loads the product table too if it has not been loaded yet.
		int recipe = ProductCSV.getInstance(c).getCreated(c);
		
		for (int i = 0; i < size; i++) {
			int key = mMap.keyAt(i);
			_StoryMain story = mMap.get(key);
			// Both thresholds must be met to pass a level. Example: sales 5000 and 3 recipes
			// against levels 1 (0, 0), 2 (2, 3000) and 3 (5, 10000) passes 1 and 2, fails 3 on
			// recipes, and returns 3.
			if (money >= story.getTotalEarnings() && recipe >= story.getRecipeAchievement()) {
				continue;
			}
			id = story.getId();
			break;
		}
		return id;
	}

	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;

		try {
			list = CSVReader.read(context, Util.getId(context, "story_main", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		int length = (list == null) ? 0 : list.size();
		
		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);
			// Skips a header row whose first cell is "id" in any case, and rows with an empty
			// first cell.
			if(!values[0].equalsIgnoreCase("id")
					&& !values[0].equals("") && values.length >= 2){
				try {
					int id = Integer.parseInt(values[0]);
					
					int recipeAchievement = Integer.parseInt(values[1]);
					int totalEarnings = Integer.parseInt(values[2]);
					
					String bgm = values[3];
					
					String title = values[4];
					
					_StoryMain data = new _StoryMain(
							id,
							recipeAchievement,
							totalEarnings,
							bgm,
							title);
					mMap.put(id, data);
				} catch (Exception ex){
					Log.e("CSV ERROR","CSVが読めていないかもしれません : " + "story_main.csv" + "\n" + ex.toString());
				}
			}
		}
	}

	/**
	 * データ保持用クラス _StoryMain
	 */
	final public class _StoryMain {

		// 各データ
		final private int mId;
		/**
		 * Thresholds and labels of one level, set once in the constructor.
		 */
		final private int mRecipeAchievement;
		final private int mTotalEarnings;
		final private String mBgm;
		final private String mTitle;

		//--------------------------------------------------------------
		// 各データを取得
		//--------------------------------------------------------------
		public int getId() {
			return mId;
		}
		
		public int getRecipeAchievement() {
			return mRecipeAchievement;
		}
		
		public int getTotalEarnings() {
			return mTotalEarnings;
		}
		
		public String getBgm() {
			return mBgm;
		}
		
		public String getTitle() {
			return mTitle;
		}

		//--------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------
		public _StoryMain(final int id,
				final int recipeAchievement,
				final int totalEarnings,
				final String bgm,
				final String title) {
			
			mId = id;
			mRecipeAchievement = recipeAchievement;
			mTotalEarnings = totalEarnings;
			mBgm = bgm;
			mTitle = title;
		}
	}
	
}
