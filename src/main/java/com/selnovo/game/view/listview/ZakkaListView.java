/*
 * General-store list: shows every item ID from ZakkaCSV, in ascending order, as listview_store
 * rows built by ZakkaArrayAdapter.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;

import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.listview.adapter.ZakkaArrayAdapter;

import jp.myem.lib.view.AdapterBase;

/**
 * 雑貨屋のリスト。全ての雑貨を並べ（持っているものは購入済み）、購入ボタンのタップで雑貨IDをリスナに渡す。
 */
public final class ZakkaListView extends ItemListViewBase {

	@Override
	protected AdapterBase<Integer> createAdapter(Activity act) {
		return new ZakkaArrayAdapter(act, _layout("listview_store"), keys(ZakkaCSV.getInstance(act).getAll()));
	}
}
