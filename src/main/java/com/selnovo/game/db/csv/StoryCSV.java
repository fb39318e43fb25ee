/*
 * Loads one story script from the raw resource named "story" plus the story id into a SparseArray
 * of _Story lines keyed by line id. Unlike the product table there is no shared instance: each
 * constructor call reads the file again. loadConfig skips header and blank rows and logs and drops
 * any row that fails to parse, so one bad line never stops the rest. Lines are then fetched one by
 * one with get.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.util.List;

import jp.myem.lib.CSVReader;
import jp.myem.lib.Util;

public final class StoryCSV extends AbstractCSV {
	
	// 各データのマップ
	public SparseArray<_Story> mMap = null;

	// 読み込むストーリーID
	public int mStoryId = 0;

	/**
	 * コンストラクタ
	 */
	public StoryCSV(Context context,int storyId) {
		
		mMap = new SparseArray<_Story>();
		// mStoryId must be set before loadConfig, which builds the resource name from it.
		mStoryId = storyId;
		loadConfig(context);
	}

	//--------------------------------------------------------------
	// マップからデータを取得
	//--------------------------------------------------------------
	public _Story get(int id) {
		// Returns null for an id with no line, such as one past the end of the script.
		return mMap.get(id,null);
	}

	//--------------------------------------------------------------
	// CSVからデータ取得
	//--------------------------------------------------------------
	@Override
	protected void loadConfig(Context context) {

		List<String[]> list = null;

		// Example: a storyId of 3 gives the resource name "story3".
		String target_csv = "story" + String.valueOf(mStoryId); 

		try {
			list = CSVReader.read(context, Util.getId(context, target_csv, "raw"));
		} catch (IOException e) {
			// On failure list stays null and the map stays empty.
			e.printStackTrace();
		}

		int length = (list == null) ? 0 : list.size();
		
		for (int i = 0; i < length; i++) {
			String[] values = list.get(i);

			// Skips a header row whose first cell is "no" in any case, and rows with an empty
			// first cell.
			if(!values[0].equalsIgnoreCase("no")
					&& !values[0].equals("") && values.length >= 2){
				// Reading runs up to column 9, so a row with fewer than 10 cells throws here and
				// is only logged.
				try {
					int id = Integer.parseInt(values[0]);
					
					String image = values[1];

					String chara1 = values[2];
					String chara1exp = values[3];
					
					String chara2 = values[4];
					String chara2exp = values[5];
					
					String background = values[6];
					
					String sound = values[7];
					
					String who = values[8];
					String talk = values[9];
					
					_Story data = new _Story(
							id,
							image,
							chara1,
							chara1exp,
							chara2,
							chara2exp,
							background,
							sound,
							who,
							talk);
					// A repeated id overwrites the earlier line.
					mMap.put(id, data);
				} catch (Exception ex){
					Log.e("CSV ERROR","CSVが読めていないかもしれません : " + target_csv + ".csv" + "\n" + ex.toString());
				}
			}
		}
	}

	/**
	 * データ保持用クラス _Story
	 */
	final public class _Story {

		// 各データ
		final private int mId;
		/**
		 * Holds one script line; all fields are set once in the constructor and never change.
		 */
		final private String mImage;
		final private String mChara1;
		final private String mChara1Expression;
		final private String mChara2;
		final private String mChara2Expression;
		final private String mBackground;
		final private String mSound;
		final private String mWho;
		final private String mTalk;

		//--------------------------------------------------------------
		// 各データを取得
		//--------------------------------------------------------------
		public int getId() {
			return mId;
		}
		
		public String getImage() {
			return mImage;
		}
		
		public String getChara1() {
			return mChara1;
		}
		
		public String getChara1Expression() {
			return mChara1Expression;
		}
		public String getChara2() {
			return mChara2;
		}
		
		public String getChara2Expression() {
			return mChara2Expression;
		}
		public String getBackground() {
			return mBackground;
		}
		
		public String getSound() {
			return mSound;
		}
		
		public String getWho() {
			return mWho;
		}
		
		public String getTalk() {
			return mTalk;
		}

		//--------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------
		public _Story(
				int id,
				final String image,
				final String chara1,
				final String chara1Expression,
				final String chara2,
				final String chara2Expression,
				final String background,
				final String sound,
				final String who,
				final String talk) {
			
			mId = id;
			mImage = image;
			mChara1 = chara1;
			mChara1Expression = chara1Expression;
			mChara2 = chara2;
			mChara2Expression = chara2Expression;
			mBackground = background;
			mSound = sound;
			mWho = who;
			mTalk = talk;
		}
	}
}
