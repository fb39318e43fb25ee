/*
 * Views that accept a row-click listener and can refresh their display.
 */
package jp.myem.lib.view;

/**
 * リストの行のタップを通知できるView
 */
public interface IListViewClickListenerSetter {

	void setOnListViewClickListener(IListViewClickListener listener);

	/** 表示内容を更新する */
	void notifyUpdate();
}
