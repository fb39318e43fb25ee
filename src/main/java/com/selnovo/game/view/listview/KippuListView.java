/*
 * Ticket-counter list: shows every ticket ID from KippuCSV, in ascending order, as listview_store
 * rows built by KippuArrayAdapter.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;

import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.view.listview.adapter.KippuArrayAdapter;

import jp.myem.lib.view.AdapterBase;

/**
 * 切符売り場のリスト。全ての切符を並べ、購入ボタンのタップで切符IDをリスナに渡す。
 */
public final class KippuListView extends ItemListViewBase {

	@Override
	protected AdapterBase<Integer> createAdapter(Activity act) {
		return new KippuArrayAdapter(act, _layout("listview_store"), keys(KippuCSV.getInstance(act).getAll()));
	}
}
