package com.selnovo.game.view.listview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.listview.adapter.ZakkaArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 雑貨屋のリスト。全ての雑貨を並べ（持っているものは購入済み）、購入ボタンのタップで雑貨IDをリスナに渡す。
 */
public final class ZakkaListView extends ViewBase implements IListViewClickListenerSetter {

	/** リストビューのアダプター */
	private ZakkaArrayAdapter mAdapter;

	private IListViewClickListener mListener;

	/**
	 * OnListViewClickListenerをセットする。setupの前後どちらでもよい。
	 * @param listener OnClickListener
	 */
	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(mListener);
		}
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("item_list"), container);

		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < ZakkaCSV.getInstance(act).getAll().size(); i++) {
			items.add(ZakkaCSV.getInstance(act).getAll().keyAt(i));
		}
		mAdapter = new ZakkaArrayAdapter(act, _layout("listview_store"), items);
		mAdapter.setOnListViewClickListener(mListener);

		ListView listView = (ListView) container.findViewById(__("listview_items"));
		listView.setAdapter(mAdapter);
	}

	@Override
	public void notifyUpdate() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {
		if (!mDestroyed) {
			mListener = null;
			ListView listView = (ListView) mContainer.findViewById(__("listview_items"));
			if (listView != null) {
				listView.setAdapter(null);
			}
			if (mAdapter != null) {
				mAdapter.destroy();
				mAdapter = null;
			}
			super.destroy();
		}
	}
}
