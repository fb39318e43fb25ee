/*
 * Builds the home screen: a content area that swaps between five child screens and a tab bar with
 * five buttons below an ad WebView. setup inflates the layout, decodes every tab button image into
 * mBitmapList, sizes and places the containers and buttons, creates the HomeViewController and
 * starts on the shop screen. changeToView destroys the current child, builds the one for the
 * chosen scene inside container_home_contents and loads that scene's ad URL. Preferences are saved
 * through CaverPreferences on pause and on destroy.
 */
package com.selnovo.game.view;

import add.xnos.util.CaverPreferences;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnovo.game.controller.HomeViewController;
import com.selnovo.game.view.machi.MachiViewGroup;
import com.selnovo.game.view.recipe.RecipeViewGroup;
import com.selnovo.game.view.shop.ShopViewGroup;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;
import com.selnovo.game.view.zukan.ZukanViewGroup;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;
import jp.recipe.conbini.MainActivity;

/**
 * ホーム
 */
public final class HomeViewGroup extends ViewGroupBase {

	/**
	 * Scene codes passed to changeToView and kept in mCurrentScene.
	 */
	public static final int SCENE_SYOKUZAI = 10;
	public static final int SCENE_RECIPE = 20;
	public static final int SCENE_SHOP = 30;
	public static final int SCENE_MACHI = 40;
	public static final int SCENE_ZUKAN = 50;
	
	
	private HomeViewController mController;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {

		// 各パラメータのセット
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウトをセット
		View.inflate(activity, _resource("home_group", "layout"), container);

		// 画像ファイルは最初にこのクラスであらかじめすべてのViewGroup共通に読み込んでおく
		final Resources res = activity.getResources();
		Bitmap bitmap;
		// Each bitmap is stored under its drawable id, the same key the buttons below look it up
		// with.
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_syokuzai"));
		mBitmapList.put(_drawable("common_btn_syokuzai"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_syokuzai_highlighted"));
		mBitmapList.put(_drawable("common_btn_syokuzai_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_recipe"));
		mBitmapList.put(_drawable("common_btn_recipe"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_recipe_highlighted"));
		mBitmapList.put(_drawable("common_btn_recipe_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_ekiben"));
		mBitmapList.put(_drawable("common_btn_ekiben"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_ekiben_highlighted"));
		mBitmapList.put(_drawable("common_btn_ekiben_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_machi"));
		mBitmapList.put(_drawable("common_btn_machi"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_machi_highlighted"));
		mBitmapList.put(_drawable("common_btn_machi_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_zukan"));
		mBitmapList.put(_drawable("common_btn_zukan"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("common_btn_zukan_highlighted"));
		mBitmapList.put(_drawable("common_btn_zukan_highlighted"), bitmap);

		// 必要な Viewに拡大・縮小をあてる
		View view = activity.findViewById(__("container_home_group"));
		// All three containers get the same 640 by 960 figures, so they line up with each other.
		Util.setImageSize(activity, view, 640, 960);
		
		view = activity.findViewById(__("container_home_contents"));		
		Util.setImageSize(activity, view, 640, 960);

		view = activity.findViewById(__("container_home_front_contents"));
		Util.setImageSize(activity, view, 640, 960);
		
		//タブ
		view = activity.findViewById(__("tab_container_home"));
		Util.setImageSize(activity, view, 640, 100);

		bitmap = BitmapFactory.decodeResource(res, _drawable("common_bg_tab"));
		mBitmapList.put(_drawable("common_bg_tab"), bitmap);
		final ImageView imageView = (ImageView) activity.findViewById(__("tab_background"));
		// The tab background bitmap is resized with the same 640 by 100 figures as its container.
		imageView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 100));
		Util.setImageSize(activity, imageView, 640, 100);

		// 各種ボタン
		ImageView btn;
		btn = (ImageView) activity.findViewById(__("tab_syokuzai"));
		btn.setImageBitmap(mBitmapList.get(_drawable("common_btn_syokuzai")));
		mImageViewList.add(btn);
		Util.setImageSize(activity, btn, 112, 82);
		// The five buttons are 112 wide at x = 14, 139, 264, 389 and 514, a step of 125 that
		// leaves a 13 gap between them.
		Util.setPosition(activity, btn, 14, 9);

		btn = (ImageView) activity.findViewById(__("tab_recipe"));
		btn.setImageBitmap(mBitmapList.get(_drawable("common_btn_recipe")));
		mImageViewList.add(btn);
		Util.setImageSize(activity, btn, 112, 82);
		Util.setPosition(activity, btn, 139, 9);

		btn = (ImageView) activity.findViewById(__("tab_shop"));
		// The shop tab starts with its highlighted image because the shop is the first scene
		// shown.
		btn.setImageBitmap(mBitmapList.get(_drawable("common_btn_ekiben_highlighted")));
		mImageViewList.add(btn);
		Util.setImageSize(activity, btn, 112, 82);
		Util.setPosition(activity, btn, 264, 9);

		btn = (ImageView) activity.findViewById(__("tab_machi"));
		btn.setImageBitmap(mBitmapList.get(_drawable("common_btn_machi")));
		mImageViewList.add(btn);
		Util.setImageSize(activity, btn, 112, 82);
		Util.setPosition(activity, btn, 389, 9);

		btn = (ImageView) activity.findViewById(__("tab_zukan"));
		btn.setImageBitmap(mBitmapList.get(_drawable("common_btn_zukan")));
		mImageViewList.add(btn);
		Util.setImageSize(activity, btn, 112, 82);
		Util.setPosition(activity, btn, 514, 9);
		
		// Uses "ad03", the same string changeToView loads for the shop scene, matching the first
		// screen.
		setWebView( __( "webview" ),_string("ad03"),640,100);
		
		//admobの上補正をoff
		MainActivity.admobPosition(false);
		
		// コントローラをセット
		mController = new HomeViewController();
		// The controller is set up before the first child screen is built.
		mController.setup(activity, parent, this);

		// 最初のViewをセット
		mCurrentView = new ShopViewGroup();
		mCurrentView.setup(activity, this, getChildContainer());
		
		// Must agree with the view created just above, since onResume branches on it.
		mCurrentScene = SCENE_SHOP;
	}


	@Override
	public void changeToView(int nextScene, ViewBase callerView) {

		// 現在のViewを終了
		if (mCurrentView != null) {
			// The old screen is torn down before the new one is set up in the same container.
			mCurrentView.destroy();
		}
		
		WebView webview = (WebView) mActivity.findViewById( __( "webview" ) );
		
		// 次のViewをセットして画面遷移
		switch (nextScene) {
		case SCENE_SYOKUZAI:
			mCurrentView = new SyokuzaiViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad01")));
			break;
		case SCENE_RECIPE:
			mCurrentView = new RecipeViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad02")));
			break;
		case SCENE_SHOP:
			mCurrentView = new ShopViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad03")));
			break;
		case SCENE_MACHI:
			mCurrentView = new MachiViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad04")));
			break;
		case SCENE_ZUKAN:
			mCurrentView = new ZukanViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad05")));
			break;
		// For any other value no new screen is built and the ad URL is left unchanged.
		default:
			break;
		}
		
		// Runs after the switch for every case, so each new screen is set up in the same child
		// container.
		mCurrentView.setup(mActivity, this, getChildContainer());
		mCurrentScene = nextScene;
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		switch (mCurrentScene) {
		case SCENE_SYOKUZAI:
			_string("ad01");
			break;
		case SCENE_RECIPE:
			_string("ad02");
			break;
		case SCENE_MACHI:
			_string("ad04");
			break;
		case SCENE_SHOP:
			_string("ad03");
			break;
		case SCENE_ZUKAN:
			_string("ad05");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Saves preferences each time the screen leaves the foreground.
		CaverPreferences.saveAll(mActivity);
	}
	
	public void destroy() {
		// The body runs only while mDestroyed is false.
		if (!mDestroyed) {
			CaverPreferences.saveAll(mActivity);
			if (mController != null) {
				// The controller is released and cleared before the base class tears down the
				// rest.
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}

	@Override
	public ViewGroup getChildContainer() {
		// Null before setup has set mActivity.
		return (mActivity == null) ? null : (ViewGroup) mActivity.findViewById(__("container_home_contents"));
	}

	@Override
	public ViewGroup getFrontContainer() {
		return (mActivity == null) ? null : (ViewGroup) mActivity.findViewById(__("container_home_front_contents"));
	}
}
