/*
 * Callback receiving the tapped row's view and its item as an untyped object.
 */
package jp.myem.lib.view;

import android.view.View;

/**
 * リストの行がタップされた時の通知先
 */
public interface IListViewClickListener {

	void onClickListView(View view, Object item);
}
