package com.selnovo.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.listview.adapter.SyokuzaiArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 食材のリスト
 * 0: 手持ちの食材（所持数つき）、1: 開発に使う手持ちの食材、2: 市場の食材（値段つき）
 * 行（市場では購入ボタン）のタップで食材IDをリスナに渡す。
 */
public final class SyokuzaiListView extends ViewBase implements IListViewClickListenerSetter {

	/** リストの種類 */
	private int mListType = 0;

	/** リストアイテム（食材ID） */
	private List<Integer> mItems = new ArrayList<Integer>();

	/** リストビューのアダプター */
	private SyokuzaiArrayAdapter mAdapter;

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
	 * リストの種類をセットする（setupの前に）
	 * @param type 0: 手持ち、1: 開発用の手持ち、2: 市場
	 */
	public void setListType(int type) {
		mListType = type;
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("item_list"), container);

		setupItems();
		mAdapter = new SyokuzaiArrayAdapter(act, _layout("listview_syokuzai"), mItems, mListType);
		mAdapter.setOnListViewClickListener(mListener);

		ListView listView = (ListView) container.findViewById(__("listview_items"));
		listView.setAdapter(mAdapter);
	}

	@Override
	public void notifyUpdate() {
		// 手持ちの食材は増減するので、リストを作り直す
		setupItems();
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

	/**
	 * 表示する食材IDを集める（市場は全部、それ以外は所持しているもの）
	 */
	private void setupItems() {
		mItems.clear();
		SparseArray<SyokuzaiCSV._Syokuzai> all = SyokuzaiCSV.getInstance(mActivity).getAll();
		for (int i = 0; i < all.size(); i++) {
			int id = all.keyAt(i);
			if (mListType == 2 || PrefDAO.getSyokuzaiAmount(mActivity, id) > 0) {
				mItems.add(id);
			}
		}
	}
}
