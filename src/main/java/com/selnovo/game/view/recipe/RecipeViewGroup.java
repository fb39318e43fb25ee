/*
 * Recipe tab container: setup shows the per-station recipe list as the current view, and
 * changeToView opens the development screen as a front view in the parent's front container, above
 * the tab. Every scene change first destroys any front view. Returning with SCENE_RECIPE therefore
 * only removes the development screen and leaves the list on the station it already showed. The
 * scene passed in is recorded even when no case matches it.
 */
package com.selnovo.game.view.recipe;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * レシピタブ。駅ごとのレシピ一覧(mCurrentView)の上に、試作品開発(mFrontView)を重ねる。
 */
public final class RecipeViewGroup extends ViewGroupBase {
	/** シーンID：開発から一覧へ戻る */
	static public final int SCENE_RECIPE   = 30;
	/** シーンID：試作品開発 */
	static public final int SCENE_KAIHATSU = 110;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// ViewにXML定義を割り当てる
		View.inflate(activity, _layout("recipe_group"), container);

		// 最初のページの設定
		mCurrentView = new RecipeByStationView();
		mCurrentView.setup(activity, this, getChildContainer());
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// フロントビューを破棄
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}

		switch (scene) {
			case SCENE_KAIHATSU: {
				// 開発画面はタブも覆う前面に出す
				mFrontView = new KaihatsuViewGroup();
				mFrontView.setup(mActivity, this, getFrontContainer());
				break;
			}
			case SCENE_RECIPE: {
				// 一覧は開く前の駅のまま残っている
				_XnosOverlayView.setScene(-1);
				break;
			}
		}

		// カレント情報に記録
		mCurrentScene = scene;
	}

	@Override
	public ViewGroup getChildContainer() {
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(__("container_recipe_contents"));
	}

	@Override
	public ViewGroup getFrontContainer() {
		// Delegates to the parent so the development screen is placed over the whole tab, not
		// inside this tab's contents; returns null before setup.
		return mParent == null ? null : mParent.getFrontContainer();
	}
}
