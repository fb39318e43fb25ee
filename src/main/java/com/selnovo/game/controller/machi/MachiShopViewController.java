/*
 * Wires the single "exit_button" of the shop item list: a tap plays the close sound and asks the
 * parent view group for scene 10, and destroy clears that listener before the base teardown.
 */
package com.selnovo.game.controller.machi;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 店舗の商品リスト画面のコントローラ。「出ます」で10（街では地図、駅別レシピでは閉じる）へ。
 */
public final class MachiShopViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		// Used without a null check, so the layout must contain "exit_button" when setup runs.
		View v = act.findViewById(__("exit_button"));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// View遷移
				mParent.changeToView(10, mView);
			}
		});
	}

	@Override
	public void destroy() {
		View v = mActivity.findViewById(__("exit_button"));
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
		super.destroy();
	}
}
