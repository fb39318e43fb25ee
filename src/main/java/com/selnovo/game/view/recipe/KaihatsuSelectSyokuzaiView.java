/*
 * First step of prototype development: each tap on an owned ingredient in the SyokuzaiListView
 * fills the first empty slot of three, kept as syokuzaiId1..3 on the parent KaihatsuViewGroup with
 * 0 meaning empty. Slots fill in the order 1, 2, 3, so slot 1 is non-zero exactly when something
 * has been chosen, and the Next button checks just that before moving to step two. Reset empties
 * all three slots. setupSlots redraws the slot icons and names from the parent fields after every
 * change.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.listview.SyokuzaiListView;

import jp.myem.lib.Util;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 試作品開発 ステップ1：持っている食材から三つまで選ぶ（同じ食材を重ねてもよい）。
 * 選んだ食材は親(KaihatsuViewGroup)の syokuzaiId1..3 に入れる（0は空き）。
 */
public final class KaihatsuSelectSyokuzaiView extends ViewBase {

	/** 持っている食材のリスト */
	private SyokuzaiListView mListView;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("kaihatsu_select_syokuzai"), container);

		Resources res = act.getResources();
		int resId;
		Bitmap bitmap;
		ImageView imageView;

		// タイトルバー
		resId = _drawable("kaihatsu_header_step1");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("title_bar_kaihatsu"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 86);

		TextView message = (TextView) act.findViewById(__("kaihatsu_message"));
		message.setText(_string("MSG_KAIHATSU_STEP1"));
		Util.setImageSize(act, message, 600, 50);
		Util.setPosition(act, message, 20, 90);

		// 選び直しは空の枠から始める
		clearSlots();

		// 「やり直し」ボタン
		resId = _drawable("kaihatsu_btn_reset");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("kaihatsu_reset_button"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 280, 70);
		Util.setPosition(act, imageView, 20, 300);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				clearSlots();
			}
		});

		// 「次へ」ボタン（一つも選んでいなければ進まない）
		resId = _drawable("kaihatsu_btn_next");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("kaihatsu_next_button"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 280, 70);
		Util.setPosition(act, imageView, 340, 300);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checking slot 1 alone is enough because onSelect never fills slot 2 or 3 while
				// slot 1 is empty; with nothing chosen the tap does nothing and plays no sound.
				if (((KaihatsuViewGroup) mParent).syokuzaiId1 != 0) {
					Sound.buttonTouch.start();
					mParent.changeToView(KaihatsuViewGroup.SCENE_STEP2, KaihatsuSelectSyokuzaiView.this);
				}
			}
		});

		// 食材リスト（タイプ1：開発に使える持っている食材）
		View contents = act.findViewById(__("container_kaihatsu_syokuzai_list"));
		Util.setImageSize(act, contents, 640, 400);
		Util.setPosition(act, contents, 0, 380);
		mListView = new SyokuzaiListView();
		mListView.setListType(1);
		mListView.setOnListViewClickListener(new IListViewClickListener() {
			public void onClickListView(View v, Object item) {
				// The list passes the ingredient ID as the item, which is unboxed for onSelect.
				onSelect((Integer) item);
			}
		});
		mListView.setup(act, mParent, (ViewGroup) contents);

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
				mParent.changeToView(RecipeViewGroup.SCENE_RECIPE, KaihatsuSelectSyokuzaiView.this);
			}
		});
	}

	@Override
	public void destroy() {
		// The flag turns a second destroy into a no-op; the child list is destroyed and cleared
		// first, then the base class releases its own bitmaps and views.
		if (!mDestroyed) {
			if (mListView != null) {
				mListView.destroy();
				mListView = null;
			}
			super.destroy();
		}
	}

	/**
	 * 食材を空いている枠へ順に入れる。三つ埋まっていれば入れない。
	 */
	private void onSelect(int syokuzaiId) {
		KaihatsuViewGroup group = (KaihatsuViewGroup) mParent;
		// The same ID may fill several slots, since the other slots are not checked. Example: with
		// slots (4, 0, 0), tapping 4 gives (4, 4, 0); a tap when all three are set plays the close
		// sound and changes nothing.
		if (group.syokuzaiId1 == 0) {
			group.syokuzaiId1 = syokuzaiId;
		} else if (group.syokuzaiId2 == 0) {
			group.syokuzaiId2 = syokuzaiId;
		} else if (group.syokuzaiId3 == 0) {
			group.syokuzaiId3 = syokuzaiId;
		} else {
			Sound.closeTouch.start();
			return;
		}
		Sound.buttonTouch.start();
		setupSlots();
	}

	/**
	 * 枠を全て空にする
	 */
	private void clearSlots() {
		KaihatsuViewGroup group = (KaihatsuViewGroup) mParent;
		group.syokuzaiId1 = 0;
		group.syokuzaiId2 = 0;
		group.syokuzaiId3 = 0;
		setupSlots();
	}

	/**
	 * 選んだ食材を枠に表示する
	 */
	private void setupSlots() {
		KaihatsuViewGroup group = (KaihatsuViewGroup) mParent;
		int[] ids = { group.syokuzaiId1, group.syokuzaiId2, group.syokuzaiId3 };

		for (int i = 0; i < 3; i++) {
			int resId = _drawable(ids[i] == 0 ? "kaihatsu_icon_empty" : "syokuzai_item_" + String.valueOf(ids[i]));
			// Bitmaps are cached by resource ID, so an icon shown before is reused instead of
			// being decoded again.
			Bitmap bitmap = mBitmapList.get(resId, null);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(mActivity.getResources(), resId);
				mBitmapList.put(resId, bitmap);
			}
			ImageView imageView = (ImageView) mActivity.findViewById(__("syokuzai_slot" + String.valueOf(i + 1)));
			imageView.setImageBitmap(bitmap);
			// setupSlots runs after every selection and reset, so this check keeps each slot view
			// in the list only once.
			if (!mImageViewList.contains(imageView)) {
				mImageViewList.add(imageView);
			}
			Util.setImageSize(mActivity, imageView, 120, 120);
			// Icons 120 wide sit at x = 60, 260, 460, and the 180-wide labels at x = 30, 230, 430
			// share the same centre (for slot 1, 60+60 = 30+90 = 120).
			Util.setPosition(mActivity, imageView, i * 200 + 60, 140);

			TextView label = (TextView) mActivity.findViewById(__("syokuzai_slot_label" + String.valueOf(i + 1)));
			// An empty slot gets an empty label; otherwise the name comes from SyokuzaiCSV by ID.
			label.setText(ids[i] == 0 ? "" : SyokuzaiCSV.getInstance(mActivity).get(ids[i]).getName());
			Util.setImageSize(mActivity, label, 180, 40);
			Util.setPosition(mActivity, label, i * 200 + 30, 260);
		}
	}
}
