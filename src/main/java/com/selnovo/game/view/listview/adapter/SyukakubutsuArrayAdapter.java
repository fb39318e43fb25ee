/*
 * Binds harvest rows, one per ingredient ID, showing only the ingredient's icon and name. No tap
 * listener is attached here.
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

import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

/**
 * 収穫物リストのアダプタークラス（食材IDの行：アイコンと名前）
 */
public final class SyukakubutsuArrayAdapter extends AdapterBase<Integer> {

	public SyukakubutsuArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * リストアイテムのViewを生成する
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity)this.mContext;
		View v = convertView;
		if(v == null){
			v = this.mInflater.inflate(Util.getId(act, "listview_syukakubutsu", "layout"), null);
		}

		int id = this.mItems.get(position);

		// 食材のアイコン
		int resId = Util.getDrawableId(act, "syokuzai_item_" + String.valueOf(id));
		// Icons are decoded at full size with no sampling. They are cached by resource ID, so rows
		// showing the same ingredient share one bitmap.
		Bitmap bm = this.mBitmapList.get(resId, null);
		if(bm == null){
			bm = BitmapFactory.decodeResource(act.getResources(), resId);
			this.mBitmapList.put(resId, bm);
		}
		ImageView iv = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
		iv.setImageBitmap(bm);
		Util.setImageSize(act, iv, 80, 80);
		Util.setPosition(act, iv, 20, 10);
		// The view is recorded only once, even when its row is recycled and bound again.
		if(!this.mImageViewList.contains(iv)){
			this.mImageViewList.add(iv);
		}

		// 食材の名前
		TextView txt = (TextView)v.findViewById(Util.getId(act, "syokuzai_name_label", "id"));
		// The ID must have a row in SyokuzaiCSV, since get returns null for an unknown ID.
		txt.setText(SyokuzaiCSV.getInstance(act).get(id).getName());
		Util.setImageSize(act, txt, 480, 80);
		Util.setPosition(act, txt, 130, 10);

		return v;
	}
}
