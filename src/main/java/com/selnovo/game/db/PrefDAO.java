/*
 * Reads and writes every piece of saved game state through one private SharedPreferences file.
 * Each getter supplies its own default for a key that was never written, and each setter opens an
 * editor and commits a single value synchronously. Per-item values use a key prefix plus the item
 * ID or shelf slot, so entries for different IDs never collide. The harvest list is packed into
 * one comma-joined string before saving.
 */
package com.selnovo.game.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * ゲームの保存データ（SharedPreferences）へのアクセス。
 * 保存先のファイルは一つで、書き込みのたびに commit() する。
 */
public final class PrefDAO {

	// 保存ファイル名
	private static final String PREF_NAME = "conbini_game";

	// キー
	private static final String KEY_LATEST_SYUKAKU = "latest_syukaku";
	private static final String KEY_LAST_EVO_START_TIME = "last_evo_start_time";
	/**
	 * Keys ending in an underscore are prefixes: the ID or slot is appended, e.g.
	 * "syokuzai_amount_" plus 12 gives "syokuzai_amount_12".
	 */
	private static final String KEY_EKIBEN_CREATED = "ekiben_created_";
	private static final String KEY_SYOKUZAI_AMOUNT = "syokuzai_amount_";
	private static final String KEY_TICKET = "ticket_";
	private static final String KEY_ZAKKA = "zakka_";
	private static final String KEY_MONEY = "money";
	private static final String KEY_URIAGE = "uriage";
	private static final String KEY_STORY_LEVEL = "story_level";
	private static final String KEY_STORY_READ = "story_read_";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_BOOT_COUNT = "boot_count";
	private static final String KEY_ASK_REVIEW = "ask_review";
	private static final String KEY_SALING_BENTO = "saling_bento_";
	private static final String KEY_SALING_HOT = "saling_hot_";
	private static final String KEY_SALING_INSTANT = "saling_instant_";
	private static final String KEY_SALING_SNACK = "saling_snack_";
	private static final String KEY_SALING_DRINK = "saling_drink_";

	// 新しいゲームの初期値
	private static final int DEFAULT_MONEY = 3000;
	/**
	 * Returned when a key is absent, so a fresh save starts with 3000 money, story level -1 and
	 * sound on.
	 */
	private static final int DEFAULT_STORY_LEVEL = -1;
	private static final int DEFAULT_SOUND = 1;
	/**
	 * Marks an empty shelf slot; packed shelf values are non-negative whenever the time and ID
	 * are.
	 */
	private static final long EMPTY_SLOT = -1L;

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private PrefDAO() {
	}

	/**
	 * 保存ファイルを取得
	 */
	private static SharedPreferences pref(Context context) {
		// MODE_PRIVATE limits the file to this app; each call asks the Context again instead of
		// caching the SharedPreferences object.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void putInt(Context context, String key, int value) {
		// commit() writes synchronously and returns whether it succeeded; that result is not used
		// here.
		pref(context).edit().putInt(key, value).commit();
	}

	private static void putLong(Context context, String key, long value) {
		pref(context).edit().putLong(key, value).commit();
	}

	private static void putBoolean(Context context, String key, boolean value) {
		pref(context).edit().putBoolean(key, value).commit();
	}

	//--------------------------------------------------------------
	// 収穫
	//--------------------------------------------------------------

	/**
	 * 最近の収穫物（食材ID）のリスト。古い順。呼ぶたびに新しいリストを返す
	 */
	public static List<Integer> getLatestSyukakuList(Context context) {
		List<Integer> list = new ArrayList<Integer>();
		// The list is stored as comma-joined IDs, e.g. "3,7,7" reads back as [3, 7, 7].
		String value = pref(context).getString(KEY_LATEST_SYUKAKU, "");
		// A missing or empty value yields an empty list; without this check split would give one
		// empty string and parseInt would throw.
		if (value.length() == 0) {
			return list;
		}
		String[] ids = value.split(",");
		for (int i = 0; i < ids.length; i++) {
			// A part that isn't an integer throws NumberFormatException out of this method.
			list.add(Integer.parseInt(ids[i]));
		}
		return list;
	}

	/**
	 * 最近の収穫物（食材ID）のリストを保存
	 */
	public static void setLatestSyukakuList(Context context, List<Integer> list) {
		// Writes the inverse of getLatestSyukakuList: [3, 7] becomes "3,7", and an empty list
		// becomes "", which reads back as an empty list.
		StringBuilder builder = new StringBuilder();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				builder.append(',');
			}
			builder.append(list.get(i));
		}
		// Written here rather than through a put helper because the value is a String; it is still
		// committed at once.
		pref(context).edit().putString(KEY_LATEST_SYUKAKU, builder.toString()).commit();
	}

	/** 畑の成長を開始した時刻（ミリ秒）。0は未設定 */
	public static long getLastEvoStartTime(Context context) {
		return pref(context).getLong(KEY_LAST_EVO_START_TIME, 0L);
	}

	public static void setLastEvoStartTime(Context context, long time) {
		putLong(context, KEY_LAST_EVO_START_TIME, time);
	}

	//--------------------------------------------------------------
	// 商品・食材・切符・雑貨
	//--------------------------------------------------------------

	/** 商品を発明済みか */
	public static boolean isEkibenCreated(Context context, int id) {
		return pref(context).getBoolean(KEY_EKIBEN_CREATED + id, false);
	}

	public static void setEkibenCreated(Context context, int id, boolean created) {
		putBoolean(context, KEY_EKIBEN_CREATED + id, created);
	}

	/** 食材の所持数 */
	public static int getSyokuzaiAmount(Context context, int id) {
		// An ID never written counts as zero owned; the stored number is whatever the caller last
		// set, with no range check here.
		return pref(context).getInt(KEY_SYOKUZAI_AMOUNT + id, 0);
	}

	public static void setSyokuzaiAmount(Context context, int id, int amount) {
		putInt(context, KEY_SYOKUZAI_AMOUNT + id, amount);
	}

	/** 切符を持っているか */
	public static boolean hasTicket(Context context, int id) {
		// StationCSV reads this flag to decide whether a ticket-bound station can be visited.
		return pref(context).getBoolean(KEY_TICKET + id, false);
	}

	public static void setHasTicket(Context context, int id, boolean has) {
		putBoolean(context, KEY_TICKET + id, has);
	}

	/** 雑貨を持っているか */
	public static boolean hasZakka(Context context, int id) {
		return pref(context).getBoolean(KEY_ZAKKA + id, false);
	}

	public static void setHasZakka(Context context, int id, boolean has) {
		putBoolean(context, KEY_ZAKKA + id, has);
	}

	//--------------------------------------------------------------
	// お金
	//--------------------------------------------------------------

	/** 所持金 */
	public static int getMoney(Context context) {
		// A save with no money key reports 3000, so a new game has that amount before anything is
		// written.
		return pref(context).getInt(KEY_MONEY, DEFAULT_MONEY);
	}

	public static void setMoney(Context context, int money) {
		putInt(context, KEY_MONEY, money);
	}

	/** 売上の合計 */
	public static int getUriage(Context context) {
		return pref(context).getInt(KEY_URIAGE, 0);
	}

	public static void setUriage(Context context, int uriage) {
		putInt(context, KEY_URIAGE, uriage);
	}

	//--------------------------------------------------------------
	// ストーリー
	//--------------------------------------------------------------

	/** 到達したストーリーレベル。-1はプロローグ前 */
	public static int getStoryLevel(Context context) {
		return pref(context).getInt(KEY_STORY_LEVEL, DEFAULT_STORY_LEVEL);
	}

	public static void setStoryLevel(Context context, int level) {
		putInt(context, KEY_STORY_LEVEL, level);
	}

	/** ストーリーを既読か */
	public static boolean isStoryRead(Context context, int id) {
		return pref(context).getBoolean(KEY_STORY_READ + id, false);
	}

	public static void setStoryRead(Context context, int id, boolean read) {
		putBoolean(context, KEY_STORY_READ + id, read);
	}

	//--------------------------------------------------------------
	// 設定・起動
	//--------------------------------------------------------------

	/** 音声の設定。1はオン、0はオフ */
	public static int getSoundPref(Context context) {
		// Stored as an int; the value is passed through as saved, with no check that it is 0 or 1.
		return pref(context).getInt(KEY_SOUND, DEFAULT_SOUND);
	}

	public static void setSoundPref(Context context, int value) {
		putInt(context, KEY_SOUND, value);
	}

	/** 起動回数 */
	public static int getBootCount(Context context) {
		// Starts at 0; this class only stores the count, so incrementing it is up to the caller.
		return pref(context).getInt(KEY_BOOT_COUNT, 0);
	}

	public static void setBootCount(Context context, int count) {
		putInt(context, KEY_BOOT_COUNT, count);
	}

	/** レビュー依頼を表示するか */
	public static boolean getAskReview(Context context) {
		// Defaults to true, so the request stays enabled until false is saved.
		return pref(context).getBoolean(KEY_ASK_REVIEW, true);
	}

	public static void setAskReview(Context context, boolean ask) {
		putBoolean(context, KEY_ASK_REVIEW, ask);
	}

	//--------------------------------------------------------------
	// 棚（販売中の商品）
	// 値は「並べた時刻（ミリ秒）× 1000 + 商品ID」、空きは -1
	//--------------------------------------------------------------

	/** 弁当の棚 */
	public static long getSalingBento(Context context, int slot) {
		// Example: an item with ID 12 placed at time 1500 ms is stored as 1500012. IDs must stay
		// below 1000 for the time and ID parts to stay separable, and an unset slot reads as -1.
		return pref(context).getLong(KEY_SALING_BENTO + slot, EMPTY_SLOT);
	}

	/**
	 * The value is stored as given; packing time and ID is the caller's job.
	 */
	public static void setSalingBento(Context context, int slot, long value) {
		putLong(context, KEY_SALING_BENTO + slot, value);
	}

	/** ホットの棚 */
	public static long getSalingHot(Context context, int slot) {
		// Each shelf has its own key prefix, so slot 0 of this shelf and slot 0 of the bento shelf
		// are separate entries.
		return pref(context).getLong(KEY_SALING_HOT + slot, EMPTY_SLOT);
	}

	public static void setSalingHot(Context context, int slot, long value) {
		putLong(context, KEY_SALING_HOT + slot, value);
	}

	/** インスタントの棚 */
	public static long getSalingInstant(Context context, int slot) {
		return pref(context).getLong(KEY_SALING_INSTANT + slot, EMPTY_SLOT);
	}

	public static void setSalingInstant(Context context, int slot, long value) {
		putLong(context, KEY_SALING_INSTANT + slot, value);
	}

	/** スナックの棚 */
	public static long getSalingSnack(Context context, int slot) {
		return pref(context).getLong(KEY_SALING_SNACK + slot, EMPTY_SLOT);
	}

	public static void setSalingSnack(Context context, int slot, long value) {
		putLong(context, KEY_SALING_SNACK + slot, value);
	}

	/** 飲み物の棚 */
	public static long getSalingDrink(Context context, int slot) {
		return pref(context).getLong(KEY_SALING_DRINK + slot, EMPTY_SLOT);
	}

	public static void setSalingDrink(Context context, int slot, long value) {
		putLong(context, KEY_SALING_DRINK + slot, value);
	}
}
