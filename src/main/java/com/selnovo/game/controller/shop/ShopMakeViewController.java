/*
 * Wires the three buttons of the product-making screen: next and prev play the button sound and
 * page the cooking list through ShopMakeView, while exit plays the close sound and asks the parent
 * view group for ShopViewGroup.SCENE_TOP. Each button has a matching release method that clears
 * its listener, and destroy calls them in the reverse order of setup before the base teardown.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.shop.ShopMakeView;
import com.selnovo.game.view.shop.ShopViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 商品作成画面のコントローラ。調理リストの切り替えと閉じるボタンを受け持つ
 */
public final class ShopMakeViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		
		// Fields are assigned before the setup helpers, which look up views through mActivity
		// right away.
		mActivity = act;
		mParent = parent;
		mView = view;

		setupNextButton();
		setupPrevButton();
		setupExitButton();
	}
	
	@Override
	public void destroy() {
		
		releaseExitButton();
		releasePrevButton();
		releaseNextButton();
		super.destroy();
	}

	private void setupNextButton() {

		View v = mActivity.findViewById(__("next_button"));
		// The handler casts mView, so the view given to setup must be a ShopMakeView; the prev
		// button relies on the same.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Sound.buttonTouch.start();
				// 次の調理リストへ
				((ShopMakeView) mView).next();
			}
		});
	}
	
	private void releaseNextButton() {

		View v = mActivity.findViewById(__("next_button"));
		
		// A missing view is skipped and an exception from clearing the listener is swallowed, so
		// the later releases and super.destroy() still run.
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}

	private void setupPrevButton() {

		View v = mActivity.findViewById(__("prev_button"));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Sound.buttonTouch.start();
				// 前の調理リストへ
				((ShopMakeView) mView).prev();
			}
		});
	}
	
	private void releasePrevButton() {

		View v = mActivity.findViewById(__("prev_button"));
		
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}

	private void setupExitButton() {

		View v = mActivity.findViewById(__("exit_button"));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Sound.closeTouch.start();
				// View遷移
				mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
			}
		});
	}
	
	private void releaseExitButton() {

		View v = mActivity.findViewById(__("exit_button"));
		
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
}
