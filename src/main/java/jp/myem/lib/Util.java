/*
 * Resource lookups by name, plus layout helpers that take sizes and positions in a 640-wide base
 * coordinate system and scale them to the screen width. scale is the shared conversion. When a
 * view has no layout params, setImageSize must run before setPosition, because only then does a
 * MarginLayoutParams exist for setPosition to fill.
 */
package jp.myem.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.text.NumberFormat;

/**
 * 共通ユーティリティ。
 * サイズと位置は 640x960 の基準座標で与え、画面の幅に合わせて拡大・縮小する。
 */
public final class Util {

	/** 基準画面サイズ */
	public static final int SUPPORTSIZEX = 640;
	public static final int SUPPORTSIZEY = 960;

	private Util() {
	}

	/**
	 * リソース名からIDを取得する
	 */
	public static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * drawableの名前からIDを取得する
	 */
	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	/**
	 * 基準座標の値を画面のピクセルに換算する
	 */
	private static int scale(Context context, int value) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Only the width is used, so vertical values scale by the same factor. Example: on a
		// 1080-pixel-wide screen, 280 becomes 280*1080/640 = 472.5, rounded to 473.
		return Math.round((float) value * width / SUPPORTSIZEX);
	}

	/**
	 * Viewの大きさを基準座標でセットする
	 */
	public static void setImageSize(Context context, View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.MarginLayoutParams(0, 0);
		}
		params.width = scale(context, width);
		params.height = scale(context, height);
		view.setLayoutParams(params);
	}

	/**
	 * Viewの左上の位置を基準座標でセットする
	 */
	public static void setPosition(Context context, View view, int x, int y) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Other layout param types have no margins, so the call then leaves the view unchanged.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
			margin.leftMargin = scale(context, x);
			margin.topMargin = scale(context, y);
			view.setLayoutParams(margin);
		}
	}

	/**
	 * 画像を基準座標の大きさに拡大・縮小する
	 */
	public static Bitmap setBitmapSize(Context context, Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// createScaledBitmap rejects sizes of zero or less, so each side is kept at one pixel or
		// more.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, scale(context, width)), Math.max(1, scale(context, height)), true);
	}

	/**
	 * 金額を3桁区切りの文字列にする
	 */
	public static String toMoneyFormat(int money) {
		// Example: 1234567 formats as 1,234,567.
		return NumberFormat.getNumberInstance(java.util.Locale.JAPAN).format(money);
	}
}
