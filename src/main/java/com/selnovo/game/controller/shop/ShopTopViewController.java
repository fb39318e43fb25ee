/*
 * Handles taps on the shop top screen. The make and story buttons each play a touch sound and ask
 * the parent view group to switch to the make or story select scene, but only while the
 * ShopTopView is not paused. setup stores the activity, parent and view before adding the
 * listeners, because the click handlers read them later. destroy removes the listeners before the
 * base cleanup runs.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.shop.ShopTopView;
import com.selnovo.game.view.shop.ShopViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class ShopTopViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		
		// These must be set before the setup helpers run, because the helpers look up views
		// through mActivity.
		mActivity = act;
		mParent = parent;
		mView = view;

		setupMakeButton();
		setupAdIcons();
		setupStoryButton();
	}
	
	@Override
	public void destroy() {
		
		releaseStoryButton();
		releaseMakeButton();
		releaseAdIcons();
		super.destroy();
	}

	private void setupAdIcons() {
	}

	private void releaseAdIcons() {
	}

	private void setupMakeButton() {

		// The layout must contain this view, since the result is used without a null check.
		View v = mActivity.findViewById(__("make_button"));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps while isPause is true are ignored, with no sound and no transition; the
				// cast requires mView to be a ShopTopView.
				if( ((ShopTopView)mView).isPause == false ) {

					Sound.buttonTouch.start();
					// View遷移
					mParent.changeToView(ShopViewGroup.SCENE_MAKE, mView);
				}
			}
		});
	}
	
	private void releaseMakeButton() {

		// A missing view or an exception from clearing the listener is tolerated, so destroy still
		// reaches super.destroy.
		View v = mActivity.findViewById(__("make_button"));
		
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
	
	private void setupStoryButton() {

		View v = mActivity.findViewById(__("story_board"));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if( ((ShopTopView)mView).isPause == false ) {

					Sound.buttonTouch.start();
					// View遷移
					mParent.changeToView(ShopViewGroup.SCENE_STORY_SELECT, mView);
				}
			}
		});
	}
	
	private void releaseStoryButton() {

		View v = mActivity.findViewById(__("story_board"));
		
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
}
