/*
 * Shows the list of harvested items as a full screen over the ingredient group. The screen stacks
 * a background, a title bar, a ListView fed by SyukakubutsuArrayAdapter, a close button and an ad
 * strip at fixed heights. Setup ends by creating a SyukakuListViewController. Destroy tears down
 * the controller, the adapter and the list's adapter binding only once.
 */
package com.selnovo.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnovo.game.controller.syokuzai.SyukakuListViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.view.listview.adapter.SyukakubutsuArrayAdapter;

import java.util.Collections;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

public final class SyukakuListView extends ViewBase {


	@Override
	public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("syokuzai_syukaku_list"), container);

		Resources res = act.getResources();

		// 背景
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// The background is decoded at full size in RGB_565 and then scaled to 640 by 960; each
		// decoded bitmap is kept in mBitmapList under its resource id.
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_bg_syokuzai"), opts);
		mBitmapList.put(_drawable("syokuzai_bg_syokuzai"), bm);
		ImageView bgImg = (ImageView)act.findViewById(__("background_syukaku_list"));
		bgImg.setImageBitmap(Util.setBitmapSize(act, bm, map_width, map_height));
		mImageViewList.add(bgImg);
		Util.setPosition(act, bgImg, 0, 0);

		// タイトルバー
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_header_syukakubutsu"), opts);
		mBitmapList.put(_drawable("syokuzai_header_syukakubutsu"), bm);
		ImageView titleImg = (ImageView)act.findViewById(__("title_bar_syukaku_list"));
		titleImg.setImageBitmap(Util.setBitmapSize(act, bm, map_width, bar_height));
		mImageViewList.add(titleImg);
		Util.setPosition(act, titleImg, 0, 0);

		// リスト
		ListView list = (ListView)act.findViewById(__("listview_syukaku"));
		Util.setImageSize(act, list, map_width, list_height);
		Util.setPosition(act, list, 0, bar_height);

		// 新しい順に表示
		List<Integer> l = PrefDAO.getLatestSyukakuList(act);
		// Collections.reverse reorders, in place, the list object PrefDAO returned, so the adapter
		// receives it with its last element first.
		Collections.reverse(l);
		mAdapter = new SyukakubutsuArrayAdapter(act, _layout("listview_syukakubutsu"), l);
		list.setAdapter(mAdapter);

		// 閉じるボタン
	    opts = new BitmapFactory.Options();
	    opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_btn_close_syokuzai"), opts);
		mBitmapList.put(_drawable("syokuzai_btn_close_syokuzai"), bm);
		ImageView closeBtn = (ImageView)act.findViewById(__("close_button"));
		closeBtn.setImageBitmap(Util.setBitmapSize(act, bm, map_width, closebtn_height));
		mImageViewList.add(closeBtn);
		// The close button's y is the sum of the bar and list heights: 86 + 702 = 788.
		Util.setPosition(act, closeBtn, 0, bar_height+list_height);

		setWebView(__("webview_syukaku"), _string("ad01"), 640, 100);
		WebView webView = (WebView)act.findViewById(__("webview_syukaku"));
		Util.setPosition(act, webView, 0, 860);
		MainActivity.admobPosition(true);

		mController = new SyukakuListViewController();
    	mController.setup(act, parent, this);
	}


	@Override
	public void destroy() {
		// admobPosition(false) runs on every call, while the rest is guarded by mDestroyed, so a
		// second destroy does nothing more.
		MainActivity.admobPosition(false);
		if(!mDestroyed) {
			if(mController != null) {
				mController.destroy();
				mController = null;
			}

			if(mAdapter != null) {
				mAdapter.destroy();
				mAdapter = null;
			}
			// The adapter is destroyed before the ListView is unbound from it; the lookup goes
			// through mActivity, so destroy depends on setup having run.
			ListView v = (ListView)mActivity.findViewById(__("listview_syukaku"));
			if(v != null) {
				v.setAdapter(null);
			}
			super.destroy();
		}
	}


	// 画面サイズ
	private static final int map_width = 640;
	private static final int map_height = 960;
	/**
	 * Heights in the 640-by-960 frame are 86 + 702 + 72 = 860, which leaves y 860 to 960 for the
	 * 100-high ad strip placed in setup.
	 */
	private static final int closebtn_height = 72;
	private static final int bar_height = 86;
	private static final int list_height = 702;


	private ControllerBase mController;

	// 集めたものをリスト
	private SyukakubutsuArrayAdapter mAdapter;

}
