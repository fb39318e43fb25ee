/*
 * Handles the story list screen's two buttons. One plays a touch sound and hands the activity to
 * NetworkActivity.call. The other plays the close sound and switches the parent view group back to
 * the shop top scene. The listeners are set in setup after the activity, parent and view are
 * stored, and destroy clears them in reverse order before the base cleanup.
 */
package com.selnovo.game.controller.story;

import add.xnos.util.NetworkActivity;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.shop.ShopViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class StoryListViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		
		mActivity = act;
		mParent = parent;
		mView = view;

		setupShimaiButton();
		setupCloseButton();
	}
	
	@Override
	public void destroy() {
		
		releaseCloseButton();
		releaseShimaiButton();
		super.destroy();
	}

	private void setupShimaiButton() {

		View v = mActivity.findViewById(__("shimai_button"));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the shop top buttons, this handler has no pause check and makes no scene
				// change.
				Sound.buttonTouch.start();
				NetworkActivity.call(mActivity);
			}
		});
	}
	
	private void releaseShimaiButton() {

		View v = mActivity.findViewById(__("shimai_button"));
		
		// A missing view is skipped and exceptions are swallowed, so destroy always reaches
		// super.destroy.
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}

	private void setupCloseButton() {

		View v = mActivity.findViewById(__("close_story_button"));
		
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Closing returns to the shop top, as the story screen does when the boot
				// count is below 2.
				Sound.closeTouch.start();
				// View遷移.
				mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
			}
		});
	}
	
	private void releaseCloseButton() {

		View v = mActivity.findViewById(__("close_story_button"));
		
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
}
