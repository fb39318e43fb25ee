/*
 * Hosts the ingredient screens. Setup puts a SyokuzaiTopView in container_syokuzai, starts looping
 * BGM and sets overlay scene 1. changeToView swaps in a front view (the harvest list or the
 * held-items list) in the parent's front container. It pauses the top view while a front view is
 * open and unpauses it on return to SCENE_TOP.
 */
package com.selnovo.game.view.syokuzai;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

public final class SyokuzaiViewGroup extends ViewGroupBase {


	public static final int SCENE_TOP = 10;
	public static final int SCENE_SYUKAKU = 20;
	public static final int SCENE_TEMOCHI = 30;


	@Override
	public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("syokuzai_group"), container);

		mCurrentView = new SyokuzaiTopView();
		mCurrentView.setup(act, this, getChildContainer());

		mBgm = MediaPlayer.create(act, _raw("sound_syokuzai_bgm"));
		try {
			if(mBgm != null) {
				mBgm.setLooping(true);
				mBgm.start();
			}
		} catch(Exception e) {}

        _XnosOverlayView.setScene(1);
	}


	@Override
	public void changeToView(final int scene, final ViewBase fromView) {
		// 表示中のViewの削除
		if(mFrontView != null) {
			// Any open front view is destroyed first, so at most one exists at a time; an unknown
			// scene code leaves none open and the top view paused.
			mFrontView.destroy();
			mFrontView = null;
		}

		// 後ろのVIEwを一時停止にする
		if(mCurrentView != null) {
			((SyokuzaiTopView)mCurrentView).isPause = true;
		}

		switch(scene) {
		case SCENE_TOP:
			// トップへ戻った時だけ復帰
			if(mCurrentView != null) {
				((SyokuzaiTopView)mCurrentView).isPause = false;
				_XnosOverlayView.setScene(1);
			}
			break;
		case SCENE_SYUKAKU:
			// Overlay scene -1 is set for both list screens, and it is restored to 1 only on
			// SCENE_TOP.
			_XnosOverlayView.setScene(-1);
			mFrontView = new SyukakuListView();
			break;
		case SCENE_TEMOCHI:
			_XnosOverlayView.setScene(-1);
			mFrontView = new TemochiListView();
			break;
		}

		// Front views go into getFrontContainer, which belongs to the parent group, not into this
		// group's child container.
		if(mFrontView != null)
			mFrontView.setup(mActivity, this, getFrontContainer());
	}


	@Override
	public void onResume() {
		super.onResume();

		try {
			if(mBgm != null) {
				try {
					mBgm.prepare();
				} catch(Exception e) {}
				mBgm.start();
			}
		} catch(Exception e) {}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			if(mBgm != null) {
				mBgm.pause();
			}
		} catch(Exception e) {}
	}

	@Override
	public void destroy() {
		try {
			if(mBgm != null) {
				mBgm.reset();
				mBgm.release();
				mBgm = null;
			}
		} catch(Exception e) {}

		super.destroy();
	}


	@Override
	public ViewGroup getChildContainer() {
		// Returns null until setup has stored the activity.
		return (mActivity == null)
				? null
				: (ViewGroup)mActivity.findViewById(__("container_syokuzai"));
	}


	@Override
	public ViewGroup getFrontContainer() {
		return (mParent == null)
				? null
				: mParent.getFrontContainer();
	}


	// BGM
	private MediaPlayer mBgm;
}
