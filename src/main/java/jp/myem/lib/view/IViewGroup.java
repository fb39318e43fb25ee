package jp.myem.lib.view;

import android.view.ViewGroup;

/**
 * 子のViewを切り替えるViewの親
 */
public interface IViewGroup {

	/**
	 * シーンを切り替える
	 * @param scene シーン
	 * @param fromView 呼び出し元
	 */
	void changeToView(int scene, ViewBase fromView);

	/** 子のViewを表示するコンテナ */
	ViewGroup getChildContainer();

	/** 最前面のViewを表示するコンテナ */
	ViewGroup getFrontContainer();
}
