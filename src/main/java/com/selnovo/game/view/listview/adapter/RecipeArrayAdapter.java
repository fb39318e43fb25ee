/*
 * Binds one recipe row per product ID. Each row has a shared background that reports the tapped ID
 * to the listener, the product's icon, name and recipe text, and up to three ingredient icons with
 * names. Decoded bitmaps are cached in mBitmapList by resource ID, so each image is decoded once
 * per adapter however many rows show it. Each ImageView that gets a bitmap is recorded once in
 * mImageViewList.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

/**
 * 駅のレシピ（商品ID）のリストビューアイテムのアダプタークラス
 */
public final class RecipeArrayAdapter extends AdapterBase<Integer> {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param textViewResourceId リストビューレイアウトのID
	 * @param objects 商品IDのリスト
	 */
	public RecipeArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);
		// 背景は全ての行で共有する
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, halving the memory of the opaque
		// background. It is decoded once here and used by every row.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "recipe_list_table"), opt);
		mBitmapList.put(Util.getDrawableId(context, "recipe_list_table"), bm);
	}

	/**
	 * リストアイテムのViewを生成する
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) mContext;
		View v = convertView;
		if (v == null) {
			// Only a fresh row is inflated. A recycled convertView keeps its old contents, so
			// every field below is overwritten on each bind.
			v = mInflater.inflate(Util.getId(act, "listview_recipe", "layout"), null);
		}

		final int id = mItems.get(position);
		ProductCSV._Product product = ProductCSV.getInstance(act).get(id);
		Resources res = act.getResources();

		// 背景（タップで開発へ）
		ImageView iv = (ImageView) v.findViewById(Util.getId(act, "background_recipe", "id"));
		iv.setImageBitmap(mBitmapList.get(Util.getDrawableId(act, "recipe_list_table")));
		Util.setImageSize(act, iv, 640, 150);
		// The contains check stops a recycled row from adding the same view a second time.
		if (!mImageViewList.contains(iv)) {
			mImageViewList.add(iv);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg) {
				if (mListener != null) {
					// id is final and captured at bind time, so a tap reports the product this row
					// was last bound to.
					mListener.onClickListView(arg, id);
				}
			}
		});

		// 商品
		int resId = Util.getDrawableId(act, "ekiben_item_ekiben_" + String.valueOf(id));
		Bitmap bm = mBitmapList.get(resId, null);
		if (bm == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A sample size of 3 decodes a third of the width and height, about a ninth of the
			// pixels. The result is cached so other rows showing the same product reuse it.
			opt.inSampleSize = 3;
			bm = BitmapFactory.decodeResource(res, resId, opt);
			mBitmapList.put(resId, bm);
		}
		iv = (ImageView) v.findViewById(Util.getId(act, "icon_recipe", "id"));
		iv.setImageBitmap(bm);
		if (!mImageViewList.contains(iv)) {
			mImageViewList.add(iv);
		}
		Util.setImageSize(act, iv, 150, 102);
		Util.setPosition(act, iv, 20, 24);

		TextView txt = (TextView) v.findViewById(Util.getId(act, "name_recipe", "id"));
		txt.setText(product.getName());
		Util.setImageSize(act, txt, 430, 45);
		Util.setPosition(act, txt, 190, 8);

		// 作り方
		txt = (TextView) v.findViewById(Util.getId(act, "desc_recipe", "id"));
		txt.setText(product.getDescRecipe());
		Util.setImageSize(act, txt, 430, 56);
		Util.setPosition(act, txt, 190, 92);

		// 材料（三つまで。空いた枠は消しておく）
		List<Integer> list = product.getRecipeSyokuzai();
		// Slot i places its icon at x = i * 145 + 190 and its name 45 further right, giving
		// 190/235, 335/380 and 480/525.
		for (int i = 0; i < 3; i++) {
			ImageView sozaiIV = (ImageView) v.findViewById(Util.getId(act, "sozai_icon_recipe" + String.valueOf(i + 1), "id"));
			TextView sozaiTV = (TextView) v.findViewById(Util.getId(act, "sozai_name_recipe" + String.valueOf(i + 1), "id"));
			// Slots beyond the recipe's ingredient count are blanked so a recycled row does not
			// keep another product's ingredients. A recipe with more than three ingredients shows
			// only its first three.
			if (i >= list.size()) {
				sozaiIV.setImageDrawable(null);
				sozaiTV.setText("");
				continue;
			}
			int sozaiId = list.get(i);
			resId = Util.getDrawableId(act, "syokuzai_item_" + String.valueOf(sozaiId));
			bm = mBitmapList.get(resId, null);
			if (bm == null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 3;
				bm = BitmapFactory.decodeResource(res, resId, opt);
				mBitmapList.put(resId, bm);
			}
			sozaiIV.setImageBitmap(bm);
			if (!mImageViewList.contains(sozaiIV)) {
				mImageViewList.add(sozaiIV);
			}
			Util.setImageSize(act, sozaiIV, 40, 40);
			Util.setPosition(act, sozaiIV, i * 145 + 190, 56);

			sozaiTV.setText(SyokuzaiCSV.getInstance(act).get(sozaiId).getName());
			Util.setImageSize(act, sozaiTV, 100, 40);
			Util.setPosition(act, sozaiTV, i * 145 + 235, 56);
		}

		return v;
	}
}
