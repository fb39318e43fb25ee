/*
 * Lays out the shop entrance screen for shop type 101, 102 or 103 and then hands event handling to
 * MachiEntranceViewController. setShopType must be called before setup, because setup reads
 * mShopType to choose the header image, the shop icon and the description string. Setup first
 * inflates the layout, then decodes and positions each image, sizes the labels and places the ad
 * WebView at the bottom. It also turns on the ad position flag in MainActivity. Each decoded
 * bitmap is stored in mBitmapList and each ImageView in mImageViewList. destroy resets the ad flag
 * and releases the controller before the base class teardown.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.machi.MachiEntranceViewController;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

/**
 * 店舗入口画面
 *
 */
public final class MachiEntranceView extends ViewBase {

	//--------------------------------------------------------
	// メンバ変数
	//--------------------------------------------------------

	/** 店舗を識別するためのタイプ */
	private int mShopType = 0;

	//--------------------------------------------------------
	// コントローラ
	//--------------------------------------------------------
	private ControllerBase mController;

	//--------------------------------------------------------
	// プロパティ
	//--------------------------------------------------------

	/**
	 * 店舗を識別するためのタイプ
	 * @return 店舗タイプ
	 */
	public int getShopType() {
		return mShopType;
	}

	/**
	 * 店舗を識別するためのタイプ
	 * @param shopType 店舗タイプ
	 */
	public void setShopType(int shopType) {
		// The value is read only inside setup, so changing it afterwards does not change a screen
		// that is already built.
		mShopType = shopType;
	}

	//--------------------------------------------------------
	// イベントハンドラ
	//--------------------------------------------------------
	@Override
	public void setup(Activity act, IViewGroup parent, final ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		// The layout must be inflated into the container before any of the findViewById calls
		// below can find their views.
		View.inflate(act, _layout("machi_entrance"), container);

		Resources res = act.getResources();

		// 背景
		{
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(res, _drawable("machi_bg_machi"), opt);
			mBitmapList.put(_drawable("machi_bg_machi"), bm);
			ImageView v = (ImageView) act.findViewById(__("background_machi_entrance"));
			// The background is scaled to 640 by 960, in the same units used by every other size
			// and position call on this screen.
			v.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
			mImageViewList.add(v);
		}

		// タイトルバー画像
		{
			final BitmapFactory.Options optTitle = new BitmapFactory.Options();
			optTitle.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bm;
			int id = 0;
			// Only types 101, 102 and 103 are mapped; for any other value id stays 0.
			switch (mShopType) {
			case 101:
				id = _drawable("machi_header_kippu");
				break;
			case 102:
				id = _drawable("machi_header_ichiba");
				break;
			case 103:
				id = _drawable("machi_header_zakka");
				break;
			}
			bm = BitmapFactory.decodeResource(res, id, optTitle);
			mBitmapList.put(id, bm);
			ImageView titleBar = (ImageView) act.findViewById(__("title_bar_entrance"));
			titleBar.setImageBitmap(Util.setBitmapSize(act, bm, 640, 86));
			mImageViewList.add(titleBar);
		}

		// 所持金ラベル
		{
			View moneyLabel = act.findViewById(__("money_label_entrance"));
			Util.setImageSize(act, moneyLabel, 280, 60);
			Util.setPosition(act, moneyLabel, 330, 10);
		}

		// 画面の上に乗っかる各店舗の画像
		{
			final BitmapFactory.Options optStore = new BitmapFactory.Options();
			optStore.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(res, _drawable("machi_bg_store"), optStore);
			mBitmapList.put(_drawable("machi_bg_store"), bm);
			ImageView shopBackground = (ImageView) act.findViewById(__("shop_background"));
			shopBackground.setImageBitmap(bm);
			mImageViewList.add(shopBackground);
			Util.setImageSize(act, shopBackground, 620, 580);
			Util.setPosition(act, shopBackground, 10, 120);
		}

		// 各店舗のアイコン画像
		{
			int id = 0;
			switch (mShopType) {
			case 101:
				id = _drawable("machi_btn_kippu");
				break;
			case 102:
				id = _drawable("machi_btn_ichiba");
				break;
			case 103:
				id = _drawable("machi_btn_zakka");
				break;
			}
			// Unlike the other images, this one is decoded without options, so it uses the default
			// bitmap config and keeps its alpha channel.
			Bitmap bm = BitmapFactory.decodeResource(res, id);
			mBitmapList.put(id, bm);
			ImageView shopIcon = (ImageView) act.findViewById(__("shop_icon"));
			shopIcon.setImageBitmap(Util.setBitmapSize(act, bm, 400, 400));
			mImageViewList.add(shopIcon);
			Util.setPosition(act, shopIcon, 120, 120);
		}

		// 店舗の説明文言
		{
			TextView shopLabel = (TextView) act.findViewById(__("shop_label"));
			String str = "";
			switch (mShopType) {
			case 101:
				str = res.getString(_string("MSG_KIPPU_URIBA_DESC"));
				break;
			case 102:
				str = res.getString(_string("MSG_ICHIBA_DESC"));
				break;
			case 103:
				str = res.getString(_string("MSG_ZAKKA_DESC"));
				break;
			}
			shopLabel.setText(str);
			Util.setImageSize(act, shopLabel, 480, 400);
			Util.setPosition(act, shopLabel, 80, 530);
		}

		// 出るボタン画像
		{
			final BitmapFactory.Options optShopOut = new BitmapFactory.Options();
			optShopOut.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopout"), optShopOut);
			mBitmapList.put(_drawable("machi_btn_shopout"), bm);
			ImageView backButton = (ImageView) act.findViewById(__("back_button"));
			backButton.setImageBitmap(bm);
			mImageViewList.add(backButton);
			Util.setImageSize(act, backButton, 320, 80);
			// The exit and enter buttons are each 320 wide and together fill the 640 row at y 782;
			// the enter button sits at x 320.
			Util.setPosition(act, backButton, 0, 782);
		}

		// 入るボタン画像
		{
			final BitmapFactory.Options optShopIn = new BitmapFactory.Options();
			optShopIn.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopin"), optShopIn);
			mBitmapList.put(_drawable("machi_btn_shopin"), bm);
			ImageView enterButton = (ImageView) act.findViewById(__("enter_button"));
			enterButton.setImageBitmap(bm);
			mImageViewList.add(enterButton);
			Util.setImageSize(act, enterButton, 320, 80);
			Util.setPosition(act, enterButton, 320, 782);
		}

		// 画面下部に広告を出すための準備（開始）
		setWebView(__("webview_entrance"), _string("ad04"), 640, 100);

		{
			// webviewの表示位置補正
			WebView webView = (WebView) act.findViewById(__("webview_entrance"));

			// Moves the ad to y 860, just below the button row that starts at 782 and is 80 tall.
			Util.setPosition(act, webView, 0, 860);
		}

		// Paired with admobPosition(false) in destroy.
		MainActivity.admobPosition(true);

		// The controller is created last, so every view it reaches through this view already
		// exists and is laid out.
		mController = new MachiEntranceViewController();
		mController.setup(act, parent, this);
	}

	@Override
	public void destroy() {
		// This runs before the mDestroyed check, so the ad flag is reset on every call, including
		// repeated ones.
		MainActivity.admobPosition(false);
		// The guard makes the controller and base teardown run only once.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}
}
