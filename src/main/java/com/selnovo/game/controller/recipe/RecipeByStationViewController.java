/*
 * Handles the per-station recipe screen's buttons. Previous and next walk the station table in
 * ascending ID order from the view's current station and pass the first reachable one to the
 * view's changeList; the list button switches the view's own scene to the station list rather than
 * going through the parent. notifyDataChanged lets other code make the view refresh.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.recipe.RecipeByStationView;

import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 駅ごとのレシピ画面の操作。前後の駅（行ける駅だけ）への移動と、駅一覧を開く。
 */
public final class RecipeByStationViewController extends ControllerBase {

	/** ボタンのID名 */
	private static final String[] BUTTON_NAMES = { "prev_station_button", "next_station_button", "station_list_button" };

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {

		mActivity = act;
		mParent = parent;
		mView = view;

		// Step -1 walks toward lower station IDs, +1 toward higher ones.
		setupStationButton("prev_station_button", -1);
		setupStationButton("next_station_button", 1);

		View v = mActivity.findViewById(__("station_list_button"));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				// 駅一覧はこの画面の前面に出す
				((RecipeByStationView) mView).changeToView(RecipeByStationView.SCENE_STATION_LIST, mView);
			}
		});
	}

	@Override
	public void destroy() {

		for (String name : BUTTON_NAMES) {
			View v = mActivity.findViewById(__(name));
			if (v != null) {
				try { v.setOnClickListener(null); } catch (Exception e) {}
			}
		}
		super.destroy();
	}

	/**
	 * 切符売り場が閉じた時にリストを更新する
	 */
	public void notifyDataChanged() {
		mView.notifyUpdate();
	}

	private void setupStationButton(String name, final int step) {

		View v = mActivity.findViewById(__(name));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				moveStation(step);
			}
		});
	}

	/**
	 * 駅の並び（ID順）でstepの向きにある、行ける駅のうち一番近い駅へ移る。無ければそのまま。
	 */
	private void moveStation(int step) {

		RecipeByStationView view = (RecipeByStationView) mView;
		SparseArray<StationCSV._Station> stations = StationCSV.getInstance(mActivity).getAll();

		// SparseArray keeps keys sorted, so indices follow ID order. Example with stations 1, 2,
		// 3, 4 where only 3 lacks its ticket: from 2 with step +1, index 2 (station 3) fails
		// canGo, index 3 (station 4) passes and is shown. The bounds check ends the walk at either
		// end, leaving the current station unchanged when nothing reachable is found.
		for (int i = stations.indexOfKey(view.currentStationId) + step; i >= 0 && i < stations.size(); i += step) {
			if (stations.valueAt(i).canGo()) {
				view.changeList(stations.keyAt(i));
				return;
			}
		}
	}
}
