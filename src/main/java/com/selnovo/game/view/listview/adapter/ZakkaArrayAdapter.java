/*
 * Binds one store row per general-store item ID: background, icon, name, description, price with a
 * money icon, and a buy button. Whether the player already holds the item is read from PrefDAO at
 * bind time. That value decides both the button image and whether a tap on the button reaches the
 * listener.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

/**
 * 雑貨リストのアダプタークラス
 * 持っている雑貨は購入済みのボタンにし、タップしても何もしない。
 */
public final class ZakkaArrayAdapter extends AdapterBase<Integer> {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param textViewResourceId リストビューレイアウトのID
	 * @param objects リストアイテム（雑貨ID）
	 */
	public ZakkaArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The shared row background is decoded once in RGB_565 and cached under its resource ID
		// for every row.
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
			v = mInflater.inflate(Util.getId(act, "listview_store", "layout"), null);
		}

		final int id = mItems.get(position);
		ZakkaCSV._Zakka z = ZakkaCSV.getInstance(act).get(id);
		// 表示のたびに読むので、購入後のnotifyDataSetChangedで購入済みになる
		final boolean has = PrefDAO.hasZakka(act, id);

		ImageView iv = (ImageView) v.findViewById(Util.getId(act, "background_listview", "id"));
		setImage(iv, Util.getDrawableId(act, "common_table1"));
		Util.setImageSize(act, iv, 640, 200);

		// 雑貨
		iv = (ImageView) v.findViewById(Util.getId(act, "icon", "id"));
		setImage(iv, Util.getDrawableId(act, "zakka_item_" + String.valueOf(id)));
		Util.setImageSize(act, iv, 140, 140);
		Util.setPosition(act, iv, 10, 10);

		TextView txt = (TextView) v.findViewById(Util.getId(act, "title_label", "id"));
		// Long names end in an ellipsis instead of running past the 440-wide label.
		txt.setEllipsize(TextUtils.TruncateAt.END);
		txt.setText(z.getName());
		Util.setImageSize(act, txt, 440, 45);
		Util.setPosition(act, txt, 170, 10);

		txt = (TextView) v.findViewById(Util.getId(act, "desc_label", "id"));
		txt.setText(z.getDescription());
		Util.setImageSize(act, txt, 440, 140);
		Util.setPosition(act, txt, 170, 50);

		iv = (ImageView) v.findViewById(Util.getId(act, "money_icon", "id"));
		setImage(iv, Util.getDrawableId(act, "ekiben_icon_money"));
		Util.setImageSize(act, iv, 40, 17);
		Util.setPosition(act, iv, 10, 173);

		txt = (TextView) v.findViewById(Util.getId(act, "price_label", "id"));
		// The price text is toMoneyFormat's output followed by 円.
		txt.setText(Util.toMoneyFormat(z.getPrice()) + "円");
		Util.setImageSize(act, txt, 180, 50);
		Util.setPosition(act, txt, 80, 145);

		// 購入ボタン
		iv = (ImageView) v.findViewById(Util.getId(act, "button", "id"));
		// An owned item shows machi_btn_kounyu_zumi; any other item shows machi_btn_kounyu.
		setImage(iv, Util.getDrawableId(act, has ? "machi_btn_kounyu_zumi" : "machi_btn_kounyu"));
		Util.setImageSize(act, iv, 250, 60);
		Util.setPosition(act, iv, 380, 130);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg) {
				// has is the value read at this bind, so taps follow it until notifyDataSetChanged
				// rebinds the row. A new listener replaces the old one on every bind, so a
				// recycled row never reports another item's ID.
				if (mListener != null && !has) {
					mListener.onClickListView(arg, id);
				}
			}
		});

		return v;
	}
}
