/*
 * Wires the harvest list's "close_button" to play the close sound and ask the parent view group
 * for SyokuzaiViewGroup.SCENE_TOP, and destroy clears it again. The class is left non-final so a
 * subclass can add handling on top of this setup.
 */
package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 収穫物リストのコントローラ。閉じるボタンで食材トップへ戻る
 * 手持ち食材リストのコントローラ(TemochiListViewController)もこれを使う
 */
public class SyukakuListViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupCloseButton();
	}

	@Override
	public void destroy() {
		releaseCloseButton();
		super.destroy();
	}

	private void setupCloseButton() {

		// Used without a null check, so "close_button" must exist in the layout when setup runs.
		View v = mActivity.findViewById(__("close_button"));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// View遷移
				mParent.changeToView(SyokuzaiViewGroup.SCENE_TOP, mView);
			}
		});
	}

	private void releaseCloseButton() {

		View v = mActivity.findViewById(__("close_button"));

		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
}
