/*
 * Ingredient list whose contents depend on the list type set before setup. Type 2 lists every
 * ingredient ID; any other type lists only those the player holds at least one of. The ID list is
 * built when the adapter is created and rebuilt on every notifyUpdate, before the adapter is told
 * to redraw.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.listview.adapter.SyokuzaiArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.view.AdapterBase;

/**
 * 食材のリスト
 * 0: 手持ちの食材（所持数つき）、1: 開発に使う手持ちの食材、2: 市場の食材（値段つき）
 * 行（市場では購入ボタン）のタップで食材IDをリスナに渡す。
 */
public final class SyokuzaiListView extends ItemListViewBase {

	/** リストの種類 */
	private int mListType = 0;

	/** リストアイテム（食材ID） */
	private List<Integer> mItems = new ArrayList<Integer>();

	/**
	 * リストの種類をセットする（setupの前に）
	 * @param type 0: 手持ち、1: 開発用の手持ち、2: 市場
	 */
	public void setListType(int type) {
		mListType = type;
	}

	@Override
	protected AdapterBase<Integer> createAdapter(Activity act) {
		setupItems();
		return new SyokuzaiArrayAdapter(act, _layout("listview_syokuzai"), mItems, mListType);
	}

	@Override
	public void notifyUpdate() {
		// 手持ちの食材は増減するので、リストを作り直す
		setupItems();
		super.notifyUpdate();
	}

	/**
	 * 表示する食材IDを集める（市場は全部、それ以外は所持しているもの）
	 */
	private void setupItems() {
		mItems.clear();
		SparseArray<SyokuzaiCSV._Syokuzai> all = SyokuzaiCSV.getInstance(mActivity).getAll();
		for (int i = 0; i < all.size(); i++) {
			int id = all.keyAt(i);
			// For example, with amounts {1: 2, 2: 0}, type 0 gives [1] and type 2 gives [1, 2].
			// mActivity is already set here, because setup assigns it before calling
			// createAdapter.
			if (mListType == 2 || PrefDAO.getSyokuzaiAmount(mActivity, id) > 0) {
				mItems.add(id);
			}
		}
	}
}
