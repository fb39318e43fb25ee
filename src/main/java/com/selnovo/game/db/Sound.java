/*
 * Holds the game's sound effects as static MediaPlayer fields shared by every screen. init loads
 * each one from a raw resource and releases any player left from an earlier init; the fields stay
 * null until init has run, and callers start them directly.
 */
package com.selnovo.game.db;

import android.content.Context;
import android.media.MediaPlayer;

import jp.myem.lib.Util;

/**
 * 効果音。スプラッシュ画面で init() を呼んでから使う。
 */
public final class Sound {

	/** ボタンのタッチ音 */
	public static MediaPlayer buttonTouch;
	/** 閉じる・決定のタッチ音 */
	public static MediaPlayer closeTouch;
	/** ナビボタン（ストーリーのスキップ・音声）のタッチ音 */
	public static MediaPlayer naviButtonTouch;
	/** 購入音 */
	public static MediaPlayer itemBuy;
	/** 商品が売れた音 */
	public static MediaPlayer ekibenSold;

	/** 調理音：揚げる */
	public static MediaPlayer cookAgeru;
	/** 調理音：ごはんとコラボ */
	public static MediaPlayer cookCollaboRice;
	/** 調理音：蒸す */
	public static MediaPlayer cookMusu;
	/** 調理音：煮込む */
	public static MediaPlayer cookNikomu;
	/** 調理音：そのまま */
	public static MediaPlayer cookSonomama;
	/** 調理音：焼く・炒める */
	public static MediaPlayer cookYakuItameru;

	private Sound() {
	}

	/**
	 * 効果音を読み込む
	 */
	public static void init(Context context) {
		// Each field is passed in so create can release its previous player; calling init again
		// replaces all eleven players instead of leaving the old ones open.
		buttonTouch = create(context, buttonTouch, "sound_button_touch");
		closeTouch = create(context, closeTouch, "sound_close_touch");
		naviButtonTouch = create(context, naviButtonTouch, "sound_navi_button_touch");
		itemBuy = create(context, itemBuy, "sound_item_buy");
		ekibenSold = create(context, ekibenSold, "sound_ekiben_sold");
		cookAgeru = create(context, cookAgeru, "sound_cook_ageru");
		cookCollaboRice = create(context, cookCollaboRice, "sound_cook_collabo_rice");
		cookMusu = create(context, cookMusu, "sound_cook_musu");
		cookNikomu = create(context, cookNikomu, "sound_cook_nikomu");
		cookSonomama = create(context, cookSonomama, "sound_cook_sonomama");
		cookYakuItameru = create(context, cookYakuItameru, "sound_cook_yaku_itameru");
	}

	/**
	 * 前のプレイヤーを解放し、rawリソースから新しく生成する
	 */
	private static MediaPlayer create(Context context, MediaPlayer old, String name) {
		if (old != null) {
			// An exception from release is ignored so one bad player doesn't stop the rest of
			// init.
			try {
				old.release();
			} catch (Exception e) {
			}
		}
		// The resource is found by name through Util.getId with type "raw"; MediaPlayer.create
		// returns null when it can't build a player, so a field may be null afterwards.
		return MediaPlayer.create(context, Util.getId(context, name, "raw"));
	}
}
