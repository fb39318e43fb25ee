/*
 * Base for screens whose subclasses implement setup with a target container. destroy empties the
 * recorded image views, drops cached bitmaps, removes every child of mContainer and sets
 * mDestroyed. BitmapList keys bitmaps by resource id, onResume, onPause and notifyUpdate do
 * nothing unless overridden, and the underscore helpers resolve resource ids by name and type
 * through Util.getId against mActivity.
 */
package jp.myem.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.myem.lib.Util;

/**
 * 画面の基底クラス。setupで与えられたコンテナにレイアウトを展開し、destroyで空に戻す。
 */
public abstract class ViewBase {

	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewGroup mContainer;
	protected BitmapList mBitmapList = new BitmapList();
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	/**
	 * Becomes true in destroy and is never reset here.
	 */
	protected boolean mDestroyed = false;

	/**
	 * リソースIDをキーにした画像の一覧
	 */
	public static final class BitmapList extends HashMap<Integer, Bitmap> {
		private static final long serialVersionUID = 1L;

		/** 無い時はvalueIfKeyNotFoundを返す */
		public Bitmap get(int key, Bitmap valueIfKeyNotFound) {
			// Calls HashMap.get with the int boxed to Integer; a key mapped to null also yields
			// the fallback.
			Bitmap bitmap = get(key);
			return (bitmap == null) ? valueIfKeyNotFound : bitmap;
		}
	}

	/**
	 * 画面を構築する
	 * @param activity アクティビティ
	 * @param parent 親
	 * @param container 表示先のコンテナ
	 */
	public abstract void setup(Activity activity, IViewGroup parent, ViewGroup container);

	/**
	 * 画像とレイアウトを解放する。二度呼んでもよい。
	 */
	public void destroy() {
		// Views are cleared before the bitmaps are dropped so none keeps drawing a released image.
		for (ImageView imageView : mImageViewList) {
			imageView.setImageDrawable(null);
		}
		mImageViewList.clear();
		mBitmapList.clear();
		// mContainer stays null unless a subclass sets it; on a second call the lists are already
		// empty, so repeating destroy only repeats these steps.
		if (mContainer != null) {
			mContainer.removeAllViews();
		}
		mDestroyed = true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** 表示内容を更新する */
	public void notifyUpdate() {
	}

	public BitmapList getBitmapList() {
		return mBitmapList;
	}

	/**
	 * 広告のWebViewを大きさをセットして読み込む
	 */
	protected void setWebView(int viewId, int urlStringId, int width, int height) {
		// Searches the activity's whole layout, not only mContainer, and casts the result to
		// WebView before sizing it through Util.setImageSize.
		WebView webView = (WebView) mActivity.findViewById(viewId);
		Util.setImageSize(mActivity, webView, width, height);
		webView.loadUrl(mActivity.getString(urlStringId));
	}

	/**
	 * Needs mActivity in place; the helpers below only fix the resource type, e.g. "id" or
	 * "drawable".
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

	protected int _layout(String name) {
		return _resource(name, "layout");
	}

	protected int _string(String name) {
		return _resource(name, "string");
	}

	protected int _integer(String name) {
		return _resource(name, "integer");
	}

	protected int _raw(String name) {
		return _resource(name, "raw");
	}
}
