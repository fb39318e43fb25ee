/*
 * Binds one ingredient row per ID with its icon, name and held amount. The amount is read from
 * PrefDAO on every bind, so a redraw shows current values. The list type fixed at construction
 * decides the rest. Type 2 also shows the price and a buy button and reports taps on that button.
 * Other types hide both and report taps on the row background.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

/**
 * 食材リストのアダプタークラス
 * リストの種類が2（市場）の時は値段と購入ボタンを出し、ボタンのタップを、
 * それ以外は行のタップをリスナに渡す。
 */
public final class SyokuzaiArrayAdapter extends AdapterBase<Integer> {

	/** リストの種類（SyokuzaiListView.setListType） */
	private final int mListType;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param textViewResourceId リストビューレイアウトのID
	 * @param objects リストアイテム（食材ID）
	 * @param listType リストの種類
	 */
	public SyokuzaiArrayAdapter(Context context, int textViewResourceId, List<Integer> objects, int listType) {
		super(context, textViewResourceId, objects);
		mListType = listType;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The shared row background is decoded once here in RGB_565, two bytes per pixel, and
		// cached under its resource ID for all rows.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "common_table1"), opt);
		mBitmapList.put(Util.getDrawableId(context, "common_table1"), bm);
	}

	/**
	 * リストアイテムのViewを生成する
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) mContext;
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(Util.getId(act, "listview_syokuzai", "layout"), null);
		}

		final int id = mItems.get(position);
		SyokuzaiCSV._Syokuzai s = SyokuzaiCSV.getInstance(act).get(id);

		ImageView background = (ImageView) v.findViewById(Util.getId(act, "background_listview", "id"));
		setImage(background, Util.getDrawableId(act, "common_table1"));
		Util.setImageSize(act, background, 640, 120);

		// 食材
		ImageView icon = (ImageView) v.findViewById(Util.getId(act, "icon", "id"));
		setImage(icon, Util.getDrawableId(act, "syokuzai_item_" + String.valueOf(id)));
		Util.setImageSize(act, icon, 100, 100);
		Util.setPosition(act, icon, 10, 10);

		TextView txt = (TextView) v.findViewById(Util.getId(act, "title_label", "id"));
		txt.setText(s.getName());
		Util.setImageSize(act, txt, 240, 50);
		Util.setPosition(act, txt, 130, 10);

		txt = (TextView) v.findViewById(Util.getId(act, "amount_label", "id"));
		// An amount of 3 shows as 所持 x 3.
		txt.setText("所持 x " + String.valueOf(PrefDAO.getSyokuzaiAmount(act, id)));
		Util.setImageSize(act, txt, 240, 50);
		Util.setPosition(act, txt, 130, 60);

		TextView price = (TextView) v.findViewById(Util.getId(act, "price_label", "id"));
		ImageView button = (ImageView) v.findViewById(Util.getId(act, "button", "id"));
		// 市場だけ値段と購入ボタンを出す
		if (mListType == 2) {
			price.setText(Util.toMoneyFormat(s.getPrice()) + "円");
			Util.setImageSize(act, price, 250, 45);
			Util.setPosition(act, price, 380, 5);

			setImage(button, Util.getDrawableId(act, "machi_btn_kounyu"));
			Util.setImageSize(act, button, 250, 60);
			Util.setPosition(act, button, 380, 50);
		}
		// Both views get their visibility set explicitly on each bind, so the layout's own
		// defaults never decide what shows.
		price.setVisibility(mListType == 2 ? View.VISIBLE : View.GONE);
		button.setVisibility(mListType == 2 ? View.VISIBLE : View.GONE);

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View arg) {
				if (mListener != null) {
					mListener.onClickListView(arg, id);
				}
			}
		};
		// Exactly one of the two views gets the listener and the other is cleared, so only one tap
		// target reports the ID: the button on the market, the background elsewhere.
		button.setOnClickListener(mListType == 2 ? listener : null);
		background.setOnClickListener(mListType == 2 ? null : listener);

		return v;
	}
}
