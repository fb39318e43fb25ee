/*
 * Encyclopedia tab: lists every product ID from ProductCSV in a ListView, showing names for
 * developed products and placeholders for the rest. Tapping a developed product's row opens an
 * EkibenPopup as a front view in container_popup. Opening a new popup destroys the previous one
 * first. This group has no scenes to switch between, so changeToView does nothing and the child
 * container is its own container.
 */
package com.selnovo.game.view.zukan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.view.popup.EkibenPopup;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;

/**
 * 図鑑。全商品のリストで、発明済みの商品は名前を出し、タップでポップアップ（EkibenPopup）を開く
 */
public final class ZukanViewGroup extends ViewGroupBase {

	// 全商品のリスト
	private ZukanArrayAdapter mAdapter;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("zukan"), container);

		Resources res = act.getResources();

		// 背景
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("zukan_bg_zukan"));
		mBitmapList.put(_drawable("zukan_bg_zukan"), bm);
		ImageView iv = (ImageView)act.findViewById(__("background_zukan"));
		iv.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
		mImageViewList.add(iv);

		// タイトルバー
		bm = BitmapFactory.decodeResource(res, _drawable("zukan_header_zukan"));
		mBitmapList.put(_drawable("zukan_header_zukan"), bm);
		iv = (ImageView)act.findViewById(__("title_bar_zukan"));
		iv.setImageBitmap(bm);
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 640, 86);
		Util.setPosition(act, iv, 0, 0);

		// リスト（ID順）
		SparseArray<ProductCSV._Product> all = ProductCSV.getInstance(act).getAll();
		List<Integer> items = new ArrayList<Integer>();
		for(int i = 0; i < all.size(); i++) {
			// keyAt walks the SparseArray in ascending key order, so the list is sorted by product
			// ID.
			items.add(all.keyAt(i));
		}
		mAdapter = new ZukanArrayAdapter(act, _layout("listview_zukan"), items);
		mAdapter.setOnListViewClickListener(new IListViewClickListener() {
			public void onClickListView(View v, Object item) {
				// 発明していない商品は開かない
				if(PrefDAO.isEkibenCreated(mActivity, (Integer)item)) {
					popup((Integer)item);
				}
			}
		});
		ListView listView = (ListView)act.findViewById(__("listview_zukan"));
		listView.setAdapter(mAdapter);
		Util.setImageSize(act, listView, 640, 674);
		Util.setPosition(act, listView, 0, 86);

		// ポップアップの置き場（広告の上まで）
		View popupparent = act.findViewById(__("container_popup"));
		Util.setImageSize(act, popupparent, 640, 760);
		Util.setPosition(act, popupparent, 0, 0);
	}

	/**
	 * 商品のポップアップを開く（開いているものは閉じる）
	 */
	public void popup(final int id) {
		Sound.buttonTouch.start();
		// The old popup is destroyed and mFrontView is then replaced, so only the newest popup
		// stays referenced.
		if(mFrontView != null) {
			mFrontView.destroy();
		}
		EkibenPopup pp = new EkibenPopup();
		pp.ekibenId = id;
		pp.setup(mActivity, this, getFrontContainer());
		mFrontView = pp;
	}

	@Override
	public void destroy() {
		if(!mDestroyed) {
			// The adapter is detached from the ListView before it is destroyed, so the list no
			// longer asks it for rows; mDestroyed makes repeat calls no-ops.
			ListView listView = (ListView)mActivity.findViewById(__("listview_zukan"));
			if(listView != null) {
				listView.setAdapter(null);
			}
			if(mAdapter != null) {
				mAdapter.destroy();
				mAdapter = null;
			}
			super.destroy();
		}
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// 図鑑には切り替える画面がない
	}

	@Override
	public ViewGroup getChildContainer() {
		return mContainer;
	}

	@Override
	public ViewGroup getFrontContainer() {
		return (mActivity == null) ? null : (ViewGroup)mActivity.findViewById(__("container_popup"));
	}

	/**
	 * 図鑑の行（番号と、発明済みなら名前）
	 */
	private static final class ZukanArrayAdapter extends AdapterBase<Integer> {

		public ZukanArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old text and listener, so both are set again for the
			// current position each time.
			View v = convertView;
			if(v == null) {
				v = this.mInflater.inflate(Util.getId(mContext, "listview_zukan", "layout"), null);
			}
			final int id = this.mItems.get(position);
			String name = PrefDAO.isEkibenCreated(mContext, id)
					? ProductCSV.getInstance(mContext).get(id).getName() : "？？？？";
			TextView txt = (TextView)v.findViewById(Util.getId(mContext, "zukan_label", "id"));
			// Example: product 12 not yet developed shows as No. 12 followed by the placeholder.
			txt.setText("No. " + String.valueOf(id) + "  " + name);
			Util.setImageSize(mContext, txt, 600, 70);
			Util.setPosition(mContext, txt, 20, 0);
			txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg) {
					if(mListener != null) {
						// The product ID, not the row position, is passed as the item, so the
						// click handler can check it directly.
						mListener.onClickListView(arg, id);
					}
				}
			});
			return v;
		}
	}
}
