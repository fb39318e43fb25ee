/*
 * Station picker: builds one row per station from StationCSV. Rows for stations that cannot be
 * visited are dimmed and ignore taps, and the current station gets a marker. A row tap switches
 * the parent RecipeByStationView to that station's recipes; a row tap and the close button both
 * request SCENE_RECIPE_BY_STATION to close this list. The ticket button requests SCENE_SHOP. Row
 * taps cast mParent to RecipeByStationView, so the parent must be one.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 駅一覧。行ける駅を選ぶとその駅のレシピを表示して閉じる。切符売り場も開ける。
 * 親はRecipeByStationView。
 */
public final class StationListView extends ViewBase {

	/** 表示中の駅ID */
	public int currentStationId;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("station_list"), container);

		Resources res = act.getResources();
		int resId;
		Bitmap bitmap;
		ImageView imageView;

		// タイトルバー
		resId = _drawable("recipe_header_ekiichiran");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("title_bar_station_list"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 86);

		View scroll = act.findViewById(__("scroll_station_list"));
		Util.setImageSize(act, scroll, 640, 600);
		Util.setPosition(act, scroll, 0, 96);

		// 駅（行けない駅は薄く表示し、選べない）
		LinearLayout list = (LinearLayout) act.findViewById(__("container_station_list"));
		SparseArray<StationCSV._Station> stations = StationCSV.getInstance(act).getAll();

		// Rows follow SparseArray order, which is ascending station ID.
		for (int i = 0; i < stations.size(); i++) {
			final StationCSV._Station station = stations.valueAt(i);
			final boolean canGo = station.canGo();

			// Inflated with attachToRoot false and then added, so the row has the list's layout
			// params before setImageSize resizes it.
			View row = act.getLayoutInflater().inflate(_layout("station_list_item"), list, false);
			list.addView(row);
			Util.setImageSize(act, row, 640, 150);
			// Locked rows still receive taps, but their listener does nothing; the 0.4 alpha shows
			// this.
			row.setAlpha(canGo ? 1.0f : 0.4f);

			resId = Util.getDrawableId(act, "eki_item_eki_" + String.valueOf(station.getId()));
			bitmap = BitmapFactory.decodeResource(res, resId);
			mBitmapList.put(resId, bitmap);
			imageView = (ImageView) row.findViewById(__("station_icon"));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);
			Util.setImageSize(act, imageView, 120, 120);
			Util.setPosition(act, imageView, 20, 15);

			String name = station.getName();
			// The locked check comes first, so a station that cannot be visited never shows the
			// current marker even if its ID equals currentStationId; both formats take the station
			// name as their argument.
			if (!canGo) {
				name = String.format(act.getString(_string("MSG_STATION_LOCKED")), name);
			} else if (station.getId() == currentStationId) {
				name = String.format(act.getString(_string("MSG_STATION_CURRENT")), name);
			}
			TextView label = (TextView) row.findViewById(__("station_item_label"));
			label.setText(name);
			Util.setImageSize(act, label, 460, 120);
			Util.setPosition(act, label, 160, 15);

			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (canGo) {
						// The list is switched before the close request, so the parent already
						// shows the chosen station when this view goes away.
						Sound.buttonTouch.start();
						((RecipeByStationView) mParent).changeList(station.getId());
						// 閉じる
						mParent.changeToView(RecipeByStationView.SCENE_RECIPE_BY_STATION, StationListView.this);
					}
				}
			});
		}

		// 切符売り場ボタン
		resId = _drawable("recipe_btn_kippu");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("kippu_button"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 86);
		// Positions stack down the 960-high base screen: title at the top, station list from 96 to
		// 696, ticket button at 700, close button at 790.
		Util.setPosition(act, imageView, 0, 700);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				mParent.changeToView(RecipeByStationView.SCENE_SHOP, StationListView.this);
			}
		});

		// 閉じるボタン
		resId = _drawable("recipe_btn_close");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("close_station_list_button"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 80);
		Util.setPosition(act, imageView, 0, 790);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				mParent.changeToView(RecipeByStationView.SCENE_RECIPE_BY_STATION, StationListView.this);
			}
		});
	}
}
