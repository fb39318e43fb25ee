package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.syokuzai.TemochiListView;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 手持ち食材リストのコントローラ。行のタップで食材のポップアップ、閉じるボタンで食材トップへ戻る
 */
public final class TemochiListViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupListView();
		setupCloseButton();
	}

	@Override
	public void destroy() {
		releaseCloseButton();
		super.destroy();
	}

	private void setupListView() {

		((TemochiListView)mView).getListView().setOnListViewClickListener(new IListViewClickListener() {

			@Override
			public void onClickListView(View v, Object item) {
				((TemochiListView)mView).popup((Integer)item);
			}
		});
	}

	private void setupCloseButton() {

		View v = mActivity.findViewById(__("close_button"));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// View遷移
				mParent.changeToView(10, mView);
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
