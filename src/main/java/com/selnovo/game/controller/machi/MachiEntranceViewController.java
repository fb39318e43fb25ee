/*
 * Shows the saved money on the shop entrance and wires two buttons through the parent view group:
 * "back_button" goes to scene 10 with the close sound, "enter_button" to scene 20 with the button
 * sound. destroy clears both listeners before the base teardown.
 */
package com.selnovo.game.controller.machi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 店舗入口画面のコントローラ。「出る」で地図（10）へ、「入る」で店舗の商品リスト（20）へ。
 */
public final class MachiEntranceViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		// 所持金
		TextView money = (TextView) act.findViewById(__("money_label_entrance"));
		// With nothing saved yet, PrefDAO reports its starting amount of 3000.
		money.setText(Util.toMoneyFormat(PrefDAO.getMoney(act)) + " 円");

		setupButton("back_button", 10);
		setupButton("enter_button", 20);
	}

	@Override
	public void destroy() {
		releaseButton("back_button");
		releaseButton("enter_button");
		super.destroy();
	}

	private void setupButton(String name, final int scene) {
		View v = mActivity.findViewById(__(name));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scene 10 is the leave action, so only it gets the close sound.
				if (scene == 10) {
					Sound.closeTouch.start();
				} else {
					Sound.buttonTouch.start();
				}
				// View遷移
				mParent.changeToView(scene, mView);
			}
		});
	}

	private void releaseButton(String name) {
		View v = mActivity.findViewById(__(name));
		// A missing view is skipped and an exception from clearing the listener is ignored, so one
		// failed release doesn't stop the rest of destroy.
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
}
