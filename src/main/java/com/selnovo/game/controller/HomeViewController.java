/*
 * Wires the five home tabs: a tap plays the button sound, redraws every tab image so only the
 * tapped one shows its highlighted bitmap, then asks the current view, cast to IViewGroup, to
 * switch to that tab's scene. The three static arrays are read by the same index, so one tab's
 * view ID, image base name and scene sit at matching positions.
 */
package com.selnovo.game.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.HomeViewGroup;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * ホームのタブの操作。タップしたタブを強調表示し、そのシーンへ切り替える。
 */
public final class HomeViewController extends ControllerBase {

	/** タブのID名、画像名、シーンID */
	private static final String[] TAB_NAMES = { "tab_syokuzai", "tab_recipe", "tab_shop", "tab_machi", "tab_zukan" };
	/**
	 * Base image names; the highlighted variant appends "_highlighted", e.g.
	 * "common_btn_ekiben_highlighted" for the third tab.
	 */
	private static final String[] TAB_IMAGES = { "common_btn_syokuzai", "common_btn_recipe", "common_btn_ekiben", "common_btn_machi", "common_btn_zukan" };
	/**
	 * Scene IDs matched by index, so all three arrays must keep the same length and order.
	 */
	private static final int[] TAB_SCENES = { HomeViewGroup.SCENE_SYOKUZAI, HomeViewGroup.SCENE_RECIPE,
			HomeViewGroup.SCENE_SHOP, HomeViewGroup.SCENE_MACHI, HomeViewGroup.SCENE_ZUKAN };

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// The fields are set first because the loop below and every click handler read them.
		mActivity = act;
		mParent = parent;
		mView = view;

		for (int i = 0; i < TAB_NAMES.length; i++) {
			// Each listener captures its own copy of the loop index, since the anonymous class
			// can't capture the changing loop variable.
			final int index = i;
			// Used without a null check, so all five tab views must exist when setup runs.
			mActivity.findViewById(__(TAB_NAMES[i])).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Sound.buttonTouch.start();
					highlight(index);
					// View遷移
					((IViewGroup) mView).changeToView(TAB_SCENES[index], mView);
				}
			});
		}
	}

	/**
	 * index番目のタブだけを強調表示にする
	 */
	private void highlight(int index) {
		// Every tab is redrawn, not just the old and new ones, so the result doesn't depend on
		// which tab was highlighted before.
		for (int i = 0; i < TAB_NAMES.length; i++) {
			String name = (i == index) ? TAB_IMAGES[i] + "_highlighted" : TAB_IMAGES[i];
			ImageView tab = (ImageView) mActivity.findViewById(__(TAB_NAMES[i]));
			tab.setImageBitmap(mView.getBitmapList().get(_drawable(name)));
		}
	}

	@Override
	public void destroy() {
		for (String name : TAB_NAMES) {
			View v = mActivity.findViewById(__(name));
			if (v != null) {
				try { v.setOnClickListener(null); } catch (Exception e) {}
			}
		}
		super.destroy();
	}
}
