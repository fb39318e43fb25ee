/*
 * Builds the story history screen. setup lays out the header, app-list and close images, shows the
 * share of stories read, fills a list with story ids from StoryMainCSV and attaches a
 * StoryListViewController. A row click goes to mListener. The default listener stores the story id
 * on the parent and switches to the story scene. destroy undoes setup: it resets the ad position,
 * releases the controller and drops the listener. It also detaches and destroys the adapter.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.controller.story.StoryListViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StoryMainCSV;
import com.selnovo.game.view.listview.adapter.StoryArrayAdapter;
import com.selnovo.game.view.shop.ShopViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

public final class StoryListView extends ViewBase implements IListViewClickListenerSetter{

	/** リストビューのアダプター */
	private StoryArrayAdapter mAdapter;
	/**
	 * Default listener; the parent must be a ShopViewGroup, because the chosen story id is stored
	 * there before switching to SCENE_STORY.
	 */
	private IListViewClickListener mListener = new IListViewClickListener() {
        public void onClickListView(View arg, Object param) {
        	// The adapter passes the row's story id boxed as an Integer.
        	int id = (Integer)param;
			if (mParent != null) {
				Sound.buttonTouch.start();
				((ShopViewGroup)mParent).storyId = id;
				mParent.changeToView(ShopViewGroup.SCENE_STORY, StoryListView.this);
			}
        }
    };

	private ControllerBase mController;

	/**
	 * OnListViewClickListenerをセットする。
	 * @param listener OnClickListener
	 */
	public void setOnListViewClickListener(IListViewClickListener listener){
		// The listener is stored even when no adapter exists yet. setup hands mListener to the
		// adapter it creates, so a listener set earlier still applies.
		this.mListener = listener;
		if(this.mAdapter != null){
			this.mAdapter.setOnListViewClickListener(this.mListener);
		}
	}

	@Override
	public void setup(Activity act, IViewGroup vg, ViewGroup container){
		this.mActivity = act;
		this.mParent = vg;
		this.mContainer = container;
		View.inflate(act, this._layout("story_list"), container);
		Resources res = act.getResources();

		Bitmap bm;

		/////////////////
		// タイトルバー
		bm = BitmapFactory.decodeResource(res, _drawable("story_header_txthistory"));
		ImageView iv = (ImageView)act.findViewById(__("title_bar_story_list"));
		iv.setImageBitmap(bm);
		Util.setPosition(act, iv, 0, 0);
		Util.setImageSize(act, iv, 640, 86);

		// 姉妹アプリボタン
		bm = BitmapFactory.decodeResource(res, _drawable("story_btn_header_applist"));
		iv = (ImageView)act.findViewById(__("shimai_button"));
		iv.setImageBitmap(bm);
		Util.setPosition(act, iv, 195, 10);
		Util.setImageSize(act, iv, 184, 64);

		//////////////
		// 閉じるボタン
		bm = BitmapFactory.decodeResource(res, _drawable("recipe_btn_close"));
		ImageView im = (ImageView)act.findViewById(__("close_story_button"));
		im.setImageBitmap(bm);

		Util.setImageSize(act, im, 640, 80);

		//完読率
		int readed = 0;
		// The rate is readed * 100 / all in integer arithmetic, with ids checked from 1 to all.
		// For example, 7 of 20 read gives 35, and 7 of 30 gives 700 / 30 = 23, truncated.
		int all = StoryMainCSV.getInstance(act).mMap.size();

		for (int i = 1; i <= all; i++) {
			if (PrefDAO.isStoryRead(act, i)) {
				readed ++;
			}
		}

		TextView txt = (TextView)act.findViewById(__("complete_rate_label"));
		txt.setText(String.valueOf(readed * 100 / all));
		Util.setPosition(act, txt, 515, 15);
		Util.setImageSize(act, txt, 85, 40);

		SparseArray<StoryMainCSV._StoryMain> list = StoryMainCSV.getInstance(act).mMap;

		int num = list.size();
		List<Integer> items = new ArrayList<Integer>();
		// SparseArray iterates its keys in ascending order, so the rows follow key order. Each row
		// holds the story's own id, not the key.
		for(int i = 0; i < num; i++){
			int key = list.keyAt(i);
			StoryMainCSV._StoryMain story = list.get(key);
			items.add(story.getId());
		}

		this.mAdapter = new StoryArrayAdapter(act, this._layout("listview_story"), items);
		this.mAdapter.setOnListViewClickListener(mListener);

		ListView listView = (ListView)act.findViewById(__("listview_story"));// ListViewオブジェクトの取得
		listView.setAdapter(mAdapter);
		Util.setImageSize(act, listView, 640, 700);

		setWebView(__("webview_story_list"), _string("ad02"), 640, 100);
		// Paired with admobPosition(false) in destroy.
		MainActivity.admobPosition(true);

		// The controller is set up after the list and its adapter exist, and it receives this
		// view.
		this.mController = new StoryListViewController();
		mController.setup(act, vg, this);
		this.setOnListViewClickListener(mListener);
	}

	@Override
	public void notifyUpdate(){
		// Relies on mAdapter, which only exists between setup and destroy.
		this.mAdapter.notifyDataSetChanged();
	}

	@Override
    public void destroy(){
		// Runs even on a repeated destroy; the release steps below run only the first time.
		MainActivity.admobPosition(false);
		if(!this.mDestroyed){
			if(this.mController != null){
				this.mController.destroy();
				this.mController = null;
			}
			this.mListener = null;
			this.cleanListView();
			super.destroy();
		}
	}

	/**
	 * ListViewを解放する。
	 */
	private void cleanListView(){
		ListView listView = (ListView)this.mActivity.findViewById(__("listview_story"));// ListViewオブジェクトの取得
		if(listView != null){
			// The adapter is detached from the list before it is destroyed, so the list no longer
			// asks it for rows.
			listView.setAdapter(null);
		}
		if(this.mAdapter != null){
			this.mAdapter.setOnListViewClickListener(null);
			this.mAdapter.destroy();
			this.mAdapter = null;
		}
	}
}
