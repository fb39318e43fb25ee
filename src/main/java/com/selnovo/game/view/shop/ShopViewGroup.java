/*
 * Hosts the shop screens: a ShopTopView stays as the current view in the child container, while
 * changeToView swaps one front view at a time (story list, make screen or story) into the parent's
 * front container. Each switch destroys the old front view and pauses the top view. It then sets
 * the overlay scene and the background music, and records the scene so the next switch knows where
 * it came from.
 */
package com.selnovo.game.view.shop;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.view.listview.StoryListView;
import com.selnovo.game.view.story.StoryView;

import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

public final class ShopViewGroup extends ViewGroupBase {
	/** シーンID */
	static public final int SCENE_TOP          = 10;
	static public final int SCENE_MAKE         = 20;
	static public final int SCENE_STORY        = 40;
	static public final int SCENE_STORY_SELECT = 50;
	
	/** ストーリーのID */
	public int storyId = 0;
	
	/**
	 * 呼び出し処理を開始する
	 * @param activity アクティビティクラス
	 * @param parent 親となるクラス
	 * @param container コンテナ
	 */
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		
		// ViewにXML定義を割り当てる
		View.inflate(activity, _layout("shop_group"), container);
		
		// メインシーンの設定
		if (PrefDAO.isStoryRead(mActivity, 0)) {
			_XnosOverlayView.setScene(0);
		}
		
		// 最初のページの設定
		mCurrentView = new ShopTopView();
		mCurrentView.setup(activity, this, getChildContainer());
	}
	
	/**
	 * シーンを切り替える
	 * @param scene シーン
	 * @param fromView 呼び出し元
	 */
	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// フロントビューを破棄
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		
		// トップ画面を一時停止状態にする
		((ShopTopView) mCurrentView).isPause = true;
		
		// シーン遷移を実行
		switch (scene) {
			case SCENE_TOP: {
				if (mCurrentView != null) {
					((ShopTopView) mCurrentView).setupEkiben();
					((ShopTopView) mCurrentView).setupMoney();
					((ShopTopView) mCurrentView).isPause = false;
					
					if (!PrefDAO.isStoryRead(mActivity, 0)) {
						_XnosOverlayView.setScene(-1);
					} else {
						_XnosOverlayView.setScene(0);
					}
					
					// Music restarts only when returning from a story scene, because SCENE_STORY
					// stops it.
					if ((mCurrentScene == SCENE_STORY || mCurrentScene == SCENE_STORY_SELECT) && mCurrentView instanceof ShopTopView) {
						((ShopTopView) mCurrentView).startBgm();
					}
				}
				break;
			}
			case SCENE_STORY_SELECT: {
				mFrontView = new StoryListView();
				
				// Moving from a story to the story list restarts the music that SCENE_STORY
				// stopped.
				if (mCurrentScene == SCENE_STORY && mCurrentView instanceof ShopTopView) {
					((ShopTopView) mCurrentView).startBgm();
				}
				_XnosOverlayView.setScene(-1);
				break;
			}
			case SCENE_MAKE: {
				mFrontView = new ShopMakeView();
				_XnosOverlayView.setScene(9);
				break;
			}
			case SCENE_STORY: {
				// storyId must be set before switching to SCENE_STORY, since the view reads it
				// when it is built.
				mFrontView = new StoryView(storyId);
				
				if (mCurrentView != null && mCurrentView instanceof ShopTopView) {
					((ShopTopView) mCurrentView).stopBgm();
				}
				_XnosOverlayView.setScene(-1);
				break;
			}
		}
		// The new front view is set up in the parent's front container rather than in this group's
		// child container.
		if (mFrontView != null) {
			mFrontView.setup(mActivity, this, getFrontContainer());
		}
		
		// カレント情報に記録
		mCurrentScene = scene;
	}
	
	/**
	 * 廃棄処理
	 */
	@Override
	public void destroy() {
		// 基本設定
		super.destroy();
	}
	
	/**
	 * 従属するコンポーネントを表示するためのコンテナ
	 * @return コンテナのインスタンスを取得
	 */
	@Override
	public ViewGroup getChildContainer() {
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(__("container_shop"));
	}
	
	/**
	 * 最前面に表示されるコンポーネントを表示するためのコンテナ
	 * @return コンテナのインスタンスを取得
	 */
	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null : mParent.getFrontContainer();
	}
}
