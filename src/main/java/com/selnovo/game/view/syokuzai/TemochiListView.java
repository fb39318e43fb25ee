/*
 * Shows the player's held ingredients. The screen has a background, a title bar, a
 * SyokuzaiListView of list type 0 inside temochi_contents, a close button and an ad strip, all at
 * fixed positions in a 640-by-960 frame. popup opens a SyokuzaiPopup for one ingredient in
 * container_popup, and getListView exposes the embedded list. Setup ends by creating a
 * TemochiListViewController; destroy tears down the controller and the embedded list only once.
 */
package com.selnovo.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnovo.game.controller.syokuzai.TemochiListViewController;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.listview.SyokuzaiListView;
import com.selnovo.game.view.popup.SyokuzaiPopup;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

public final class TemochiListView extends ViewBase {


	@Override
	public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("temochi"), container);

		Resources res = act.getResources();

		// 背景
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inSampleSize = 2;	// 1/2
		// The background is decoded at half width and half height, then scaled back up to 640 by
		// 960 by setBitmapSize; SyukakuListView decodes the same background at full size.
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_bg_syokuzai"), opts);
		mBitmapList.put(_drawable("syokuzai_bg_syokuzai"), bm);
		ImageView bgImg = (ImageView)act.findViewById(__("background_temochi"));
		bgImg.setImageBitmap(Util.setBitmapSize(act, bm, map_width, map_height));
		mImageViewList.add(bgImg);
		Util.setPosition(act, bgImg, 0, 0);

		// タイトルバー
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_header_temochisyokuzai"), opts);
		mBitmapList.put(_drawable("syokuzai_header_temochisyokuzai"), bm);
		ImageView titleImg = (ImageView)act.findViewById(__("title_bar_temochi"));
		titleImg.setImageBitmap(Util.setBitmapSize(act, bm, map_width, bar_height));
		mImageViewList.add(titleImg);
		Util.setPosition(act, titleImg, 0, 0);

		RelativeLayout contents = (RelativeLayout)act.findViewById(__("temochi_contents"));
		mSyokuzaiList = new SyokuzaiListView();
		mSyokuzaiList.setListType(0);
		// The embedded list is set up with this view's parent group, not with this view. It fills
		// temochi_contents, which is 702 high and sits below the 86-high bar.
		mSyokuzaiList.setup(act, parent, contents);
		Util.setImageSize(act, contents, map_width, list_height);
		Util.setPosition(act, contents, 0, bar_height);

		// 閉じるボタン
	    opts = new BitmapFactory.Options();
	    opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_btn_close_syokuzai"), opts);
		mBitmapList.put(_drawable("syokuzai_btn_close_syokuzai"), bm);
		ImageView closeBtn = (ImageView)act.findViewById(__("close_button"));
		closeBtn.setImageBitmap(Util.setBitmapSize(act, bm, map_width, closebtn_height));
		mImageViewList.add(closeBtn);
		Util.setPosition(act, closeBtn, 0, bar_height+list_height);

		View popupParent = act.findViewById(__("container_popup"));
		// The popup area spans y 0 to 860, everything above the 100-high ad strip: 86 + 702 + 72 =
		// 860.
		Util.setImageSize(act, popupParent, map_width, 860);
		Util.setPosition(act, popupParent, 0, 0);

		setWebView(__("webview_temochi"), _string("ad01"), 640, 100);
		WebView webView = (WebView)act.findViewById(__("webview_temochi"));
		Util.setPosition(act, webView, 0, 860);
		MainActivity.admobPosition(true);

		mController = new TemochiListViewController();
    	mController.setup(act, parent, this);
	}


	@Override
	public void destroy() {
		// admobPosition(false) runs on every call; the controller and list cleanup happen only
		// while mDestroyed is still false.
		MainActivity.admobPosition(false);
		if(!mDestroyed) {
			if(mController != null) {
				mController.destroy();
				mController = null;
			}

			if(mSyokuzaiList != null) {
				mSyokuzaiList.destroy();
				mSyokuzaiList = null;
			}
			super.destroy();
		}
	}


	public void popup(final int id) {
		// Each call plays the touch sound and builds a new SyokuzaiPopup. syokuzaiId is set before
		// setup, so the id is in place when setup runs; mActivity and mParent must already have
		// been stored by this view's setup.
		Sound.buttonTouch.start();

		RelativeLayout container = (RelativeLayout)mActivity.findViewById(__("container_popup"));
		SyokuzaiPopup pp = new SyokuzaiPopup();
		pp.syokuzaiId = id;
		pp.setup(mActivity, mParent, container);
	}


	/**
	 * These sizes are the same as the fixed values in SyukakuListView and should be kept in step
	 * with them.
	 */
	private static final int map_width = 640;
	private static final int map_height = 960;
	private static final int bar_height = 86;
	private static final int closebtn_height = 72;
	private static final int list_height = 702;


	/**
	 * Returns null before setup and again after destroy.
	 */
	public SyokuzaiListView getListView() {
		return mSyokuzaiList;
	}


	private ControllerBase mController;
	private SyokuzaiListView mSyokuzaiList;
}
