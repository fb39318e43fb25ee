/*
 * Second step of prototype development: six cooking-method buttons sit in a two-by-three grid. A
 * tap plays that method's sound, records the method on the parent KaihatsuViewGroup and looks for
 * a product whose recipe matches the ingredients chosen in step one (syokuzaiId1..3) and that
 * method. A match marks the product as developed in PrefDAO, stores its ID on the parent and
 * switches to the success scene. No match switches to the failure scene.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 試作品開発 ステップ2：六つの調理方法から一つ選び、結果（成功／失敗）へ進む。
 * 調理ID 1:そのまま 2:ごはんとコラボ 3:焼く・炒める 4:煮込む 5:揚げる 6:蒸す
 */
public final class KaihatsuSelectCookView extends ViewBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("kaihatsu_select_cook"), container);

		Resources res = act.getResources();
		int resId;
		Bitmap bitmap;
		ImageView imageView;

		// タイトルバー
		resId = _drawable("kaihatsu_header_step2");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("title_bar_kaihatsu"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 86);

		TextView message = (TextView) act.findViewById(__("kaihatsu_message"));
		message.setText(_string("MSG_KAIHATSU_STEP2"));
		Util.setImageSize(act, message, 600, 50);
		Util.setPosition(act, message, 20, 90);

		// 調理ボタン（2列×3段）
		for (int i = 1; i <= 6; i++) {
			// Copies the loop variable so each listener captures its own ID from 1 to 6, which
			// onCook uses both as the cook ID and as the sound index.
			final int cookId = i;
			resId = _drawable("kaihatsu_btn_chouri" + String.valueOf(i));
			bitmap = BitmapFactory.decodeResource(res, resId);
			mBitmapList.put(resId, bitmap);
			imageView = (ImageView) act.findViewById(__("cook_button" + String.valueOf(i)));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);
			Util.setImageSize(act, imageView, 280, 120);
			// Odd IDs go in the left column at x=30 and even IDs at x=330; rows start at y=170 and
			// step by 160, so ID 6 lands at (330, 490).
			Util.setPosition(act, imageView, (i - 1) % 2 * 300 + 30, (i - 1) / 2 * 160 + 170);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onCook(cookId);
				}
			});
		}

		// レシピへ戻るボタン
		resId = _drawable("kaihatsu_btn_back");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("kaihatsu_back_button"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 80);
		Util.setPosition(act, imageView, 0, 780);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				mParent.changeToView(RecipeViewGroup.SCENE_RECIPE, KaihatsuSelectCookView.this);
			}
		});
	}

	/**
	 * 調理する。レシピに合う商品があれば開発済みにして成功へ、無ければ失敗へ。
	 */
	private void onCook(int cookId) {
		// The array order must follow cook IDs 1 to 6, because sounds[cookId - 1] picks the sound;
		// an ID outside that range would throw ArrayIndexOutOfBoundsException.
		MediaPlayer[] sounds = { Sound.cookSonomama, Sound.cookCollaboRice, Sound.cookYakuItameru,
				Sound.cookNikomu, Sound.cookAgeru, Sound.cookMusu };
		sounds[cookId - 1].start();

		KaihatsuViewGroup group = (KaihatsuViewGroup) mParent;
		// cookId is stored before the search, so the parent has it whether the result is success
		// or failure.
		group.cookId = cookId;
		int ekibenId = findEkiben(mActivity, cookId, group.syokuzaiId1, group.syokuzaiId2, group.syokuzaiId3);

		if (ekibenId == 0) {
			mParent.changeToView(KaihatsuViewGroup.SCENE_FAILED, this);
			return;
		}
		// The product is marked as developed before the scene change, so the success screen reads
		// it already set; ekibenId on the parent changes only on success.
		PrefDAO.setEkibenCreated(mActivity, ekibenId, true);
		group.ekibenId = ekibenId;
		mParent.changeToView(KaihatsuViewGroup.SCENE_SUCCESS, this);
	}

	/**
	 * 食材（0は空き）と調理方法がレシピに合う商品のIDを返す。無ければ0。
	 * 食材は順不同、同じ食材はレシピと同じ数だけ要る。
	 */
	static int findEkiben(Context context, int cookId, int... syokuzaiIds) {
		// Zero marks an empty slot and is dropped; sorting makes the match ignore order. Example:
		// slots (5, 0, 3) give [3, 5], and so does a recipe listing 5 then 3; slots (3, 3, 0) give
		// [3, 3], which matches only a recipe with ingredient 3 twice.
		List<Integer> chosen = new ArrayList<Integer>();
		for (int id : syokuzaiIds) {
			if (id != 0) {
				chosen.add(id);
			}
		}
		Collections.sort(chosen);

		SparseArray<ProductCSV._Product> products = ProductCSV.getInstance(context).getAll();
		for (int i = 0; i < products.size(); i++) {
			ProductCSV._Product product = products.valueAt(i);
			// The recipe is copied before sorting so the product's own list keeps its order; the
			// first product in key order whose cook ID and sorted ingredients both match is
			// returned.
			List<Integer> recipe = new ArrayList<Integer>(product.getRecipeSyokuzai());
			Collections.sort(recipe);
			if (product.getRecipeCook() == cookId && recipe.equals(chosen)) {
				return product.getId();
			}
		}
		return 0;
	}
}
