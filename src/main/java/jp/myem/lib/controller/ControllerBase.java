/*
 * Base for controllers that handle screen input. A subclass's setup receives the activity, parent
 * group and view, destroy drops all three references, and the helpers resolve resource ids by name
 * and type through Util.getId.
 */
package jp.myem.lib.controller;

import android.app.Activity;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 画面のボタンなどの操作を受け持つコントローラの基底クラス
 */
public abstract class ControllerBase {

	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewBase mView;

	public abstract void setup(Activity activity, IViewGroup parent, ViewBase view);

	public void destroy() {
		mActivity = null;
		mParent = null;
		mView = null;
	}

	/**
	 * Resolves against mActivity, which destroy sets to null.
	 */
	protected int _resource(String name, String type) {
		return Util.getId(mActivity, name, type);
	}

	protected int __(String name) {
		return _resource(name, "id");
	}

	protected int _drawable(String name) {
		return _resource(name, "drawable");
	}
}
