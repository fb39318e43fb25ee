/*
 * Runs the town screen: setup draws the map and three shop buttons, and changeToView swaps the
 * single front view shown above it. A shop button opens that shop's entrance, and the entrance's
 * SCENE_SHOP opens the matching shop list. Any other scene, such as SCENE_MAP, just closes the
 * front view. Each call first destroys the view it replaces and then records the scene in
 * mCurrentScene.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * 街の画面。地図の上の店舗ボタンで店舗入口（101: 切符売り場、102: 市場、103: 雑貨屋）を、
 * 入口の「入る」で店舗の商品リストを最前面に開く。シーン10で地図に戻る。
 */
public final class MachiViewGroup extends ViewGroupBase {

	/** シーンID（店舗入口は店舗タイプをそのままシーンIDに使う） */
	public static final int SCENE_MAP = 10;
	public static final int SCENE_SHOP = 20;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("machi_group"), container);

		// 背景
		{
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(act.getResources(), _drawable("machi_bg_machi"), opt);
			mBitmapList.put(_drawable("machi_bg_machi"), bm);
			ImageView v = (ImageView) act.findViewById(__("background_machi"));
			// The decoded bitmap is cached, and the view shows the result of scaling it to 640x960
			// with Util.setBitmapSize.
			v.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
			mImageViewList.add(v);
		}

		// 店舗ボタン
		setupShopButton("machi_btn_kippu", 101, 30, 120);
		setupShopButton("machi_btn_ichiba", 102, 350, 120);
		setupShopButton("machi_btn_zakka", 103, 190, 420);
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// 表示中の店舗を閉じる
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}

		switch (scene) {
		case 101:
		case 102:
		case 103:
			mFrontView = new MachiEntranceView();
			((MachiEntranceView) mFrontView).setShopType(scene);
			break;
		case SCENE_SHOP:
			// 入口と同じ店舗に入る
			mFrontView = new MachiShopView();
			((MachiShopView) mFrontView).setShopType(((MachiEntranceView) fromView).getShopType());
			break;
		}

		// SCENE_MAPは店舗を閉じるだけ
		if (mFrontView != null) {
			mFrontView.setup(mActivity, this, getFrontContainer());
		}
		mCurrentScene = scene;
	}

	@Override
	public ViewGroup getChildContainer() {
		return mContainer;
	}

	@Override
	public ViewGroup getFrontContainer() {
		// Front views are placed in the parent's front container. Without a parent this returns
		// null.
		return mParent == null ? null : mParent.getFrontContainer();
	}

	/**
	 * 地図の店舗ボタン（ボタンのIDと画像は同じ名前）
	 */
	private void setupShopButton(String name, final int shopType, int x, int y) {
		Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), _drawable(name));
		mBitmapList.put(_drawable(name), bm);
		ImageView v = (ImageView) mActivity.findViewById(__(name));
		v.setImageBitmap(bm);
		mImageViewList.add(v);
		Util.setImageSize(mActivity, v, 260, 260);
		Util.setPosition(mActivity, v, x, y);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				// The group itself is passed as fromView; the entrance cases ignore fromView.
				changeToView(shopType, MachiViewGroup.this);
			}
		});
	}
}
