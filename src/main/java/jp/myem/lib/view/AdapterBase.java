/*
 * Base list adapter that keeps the context, an inflater, the item list and the row-click listener.
 * It also shares decoded resource bitmaps among rows: setImage decodes each resource id once into
 * mBitmapList and records each image view it filled so destroy can detach them.
 */
package jp.myem.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * リストビューのアダプタの基底クラス。行のタップはmListenerへ渡す。
 */
public abstract class AdapterBase<T> extends ArrayAdapter<T> {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mItems;
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected IListViewClickListener mListener;

	public AdapterBase(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = objects;
	}

	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
	}

	/**
	 * 画像をセットする。一度読んだ画像はリソースIDで使い回し、destroyで解放する
	 */
	protected void setImage(ImageView imageView, int resId) {
		// On a miss, decodes from resources and stores the result under resId; a null result is
		// stored too but reads back as a miss, so it is decoded again next time.
		Bitmap bm = mBitmapList.get(resId, null);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(mContext.getResources(), resId);
			mBitmapList.put(resId, bm);
		}
		imageView.setImageBitmap(bm);
		// contains is a linear scan, so each view is listed once however often rows are rebound.
		if (!mImageViewList.contains(imageView)) {
			mImageViewList.add(imageView);
		}
	}

	/**
	 * 画像を解放する
	 */
	public void destroy() {
		mListener = null;
		// Views are emptied before the cache is dropped so none keeps showing a bitmap the adapter
		// no longer holds.
		for (ImageView imageView : mImageViewList) {
			imageView.setImageDrawable(null);
		}
		mImageViewList.clear();
		mBitmapList.clear();
	}
}
