/*
 * Adds a row tap handler to the harvest-list controller: after the inherited setup wires the close
 * button, the list view's click listener hands the tapped row's Integer item to
 * TemochiListView.popup.
 */
package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.view.syokuzai.TemochiListView;

import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 手持ち食材リストのコントローラ。行のタップで食材のポップアップ、閉じるボタンで食材トップへ戻る
 */
public final class TemochiListViewController extends SyukakuListViewController {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// super.setup must run first because it stores mView, which setupListView casts and reads.
		super.setup(act, parent, view);
		setupListView();
	}

	private void setupListView() {

		((TemochiListView)mView).getListView().setOnListViewClickListener(new IListViewClickListener() {

			// Each row's item must be an Integer; any other type fails the cast and throws.
			@Override
			public void onClickListView(View v, Object item) {
				((TemochiListView)mView).popup((Integer)item);
			}
		});
	}
}
