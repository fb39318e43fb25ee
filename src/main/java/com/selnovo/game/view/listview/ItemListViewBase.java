/*
 * Base for the ticket, general-store and ingredient lists. setup inflates item_list, asks the
 * subclass for an adapter over item IDs and attaches it to listview_items, and row taps go to
 * whatever listener is stored. The listener lives in a field, so it can be set before or after
 * setup. destroy clears it, detaches the adapter and destroys it.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.view.AdapterBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * item_listのリストビューに、IDを並べたアダプターをセットするリストの基底クラス（切符・雑貨・食材）。
 * 行のタップはリスナに渡す。
 */
public abstract class ItemListViewBase extends ViewBase implements IListViewClickListenerSetter {

	/** リストビューのアダプター */
	private AdapterBase<Integer> mAdapter;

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

	/**
	 * リストのアダプターを作る
	 * @param act アクティビティ
	 * @return アダプター
	 */
	protected abstract AdapterBase<Integer> createAdapter(Activity act);

	/**
	 * 全てのIDを並べる
	 * @param all CSVの全データ
	 * @return IDのリスト
	 */
	protected static List<Integer> keys(SparseArray<?> all) {
		// SparseArray keeps its keys sorted, so the IDs come out ascending: keys {3, 1, 7} give
		// [1, 3, 7].
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < all.size(); i++) {
			items.add(all.keyAt(i));
		}
		return items;
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("item_list"), container);

		mAdapter = createAdapter(act);
		// Hands over the listener stored earlier, which is still null if none was set. A later
		// setOnListViewClickListener call passes the new one on directly.
		mAdapter.setOnListViewClickListener(mListener);

		ListView listView = (ListView) container.findViewById(__("listview_items"));
		listView.setAdapter(mAdapter);
	}

	@Override
	public void notifyUpdate() {
		// Needs setup to have run first, because the adapter is only created there.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {
		// Everything is skipped once mDestroyed is set.
		if (!mDestroyed) {
			mListener = null;
			ListView listView = (ListView) mContainer.findViewById(__("listview_items"));
			if (listView != null) {
				// The list is detached from the adapter before the adapter is destroyed and
				// dropped.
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
