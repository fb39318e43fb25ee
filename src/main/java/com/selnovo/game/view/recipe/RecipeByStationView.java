/*
 * Shows the recipes sold at one station. setup lays out a route bar, previous and next buttons, a
 * station name label, a product list and a station list button. It then fills the list from the
 * first station, in ascending SparseArray key order, whose canGo() is true. changeList rebuilds
 * the adapter and the label for any station. It is also the only place currentStationId changes
 * after construction. Overlays such as the station list or a shop go into the parent's front
 * container through changeToView, which keeps at most one overlay alive. A
 * RecipeByStationViewController is created last and attached to this view. Tapping any list row
 * asks the parent for RecipeViewGroup.SCENE_KAIHATSU.
 */
package com.selnovo.game.view.recipe;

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

import com.selnovo.game.controller.recipe.RecipeByStationViewController;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.RecipeArrayAdapter;
import com.selnovo.game.view.machi.MachiShopView;

import java.util.ArrayList;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * Implementing IViewGroup lets overlays created here take this view as their parent and call
 * changeToView on it to close themselves or switch.
 */
public final class RecipeByStationView extends ViewBase implements IViewGroup, IListViewClickListenerSetter {

    //========================================================================================================
    // Member
    //========================================================================================================

    private ViewBase mCurrentView;
    /**
     * mFrontView holds the current overlay; the destroy method also releases mCurrentView if it is
     * set.
     */
    private ViewBase mFrontView;
    private ControllerBase mController;
    /**
     * The adapter is replaced on every changeList call, so it always matches currentStationId.
     */
    private RecipeArrayAdapter mAdapter;

    //========================================================================================================
    // SCENE
    //========================================================================================================

    public static final int SCENE_RECIPE_BY_STATION = 10;
    public static final int SCENE_STATION_LIST      = 20;
    public static final int SCENE_SHOP              = 30;

    //========================================================================================================
    // Public
    //========================================================================================================

    public int  currentStationId;
    /**
     * Holds the scene from the last changeToView call; the next call reads it to notice that the
     * shop overlay is being left.
     */
    public int  currentScene;

    //========================================================================================================
    // Private
    //========================================================================================================

    private IListViewClickListener mListener;

    // Constructor
    public RecipeByStationView() {

        // Stays 0 until changeList selects a station.
        currentStationId = 0;
    }

    //========================================================================================================
    // Method <<Override>>
    //========================================================================================================

    /**
     * リスナーのセット
     * @param listener
     */
    public void setOnListViewClickListener(final IListViewClickListener listener) {

        // Keeping the listener means adapters created later by changeList receive it too.
        mListener = listener;

        // If an adapter already exists, the listener is applied to it right away.
        if(mAdapter != null) {
            mAdapter.setOnListViewClickListener(mListener);
        }
    }

    public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {

        mActivity = act;
        mParent = parent;
        mContainer = container;

        // The layout is inflated into mContainer, and every findViewById below depends on it being
        // attached.
        View.inflate(act, _layout("recipe_by_station"), mContainer);

        Resources res = act.getResources();
        int resId;
        Bitmap bitmap;
        ImageView imageView;

        // 路線バー
        resId = _drawable("recipe_icon_trainline");
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("background_recipe_train_line"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 640, 20);
        Util.setPosition(act, imageView, 0, 62);

        // 「前一駅」ボタン
        resId = _drawable("recipe_btn_ekiback");
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("prev_station_button"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 80, 80);
        Util.setPosition(act, imageView, 40, 33);

        // 「次一駅」ボタン
        resId = _drawable("recipe_btn_ekinext");
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("next_station_button"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 80, 80);
        Util.setPosition(act, imageView, 520, 33);

        // 駅名ラベル
        resId = _drawable("recipe_icon_ekiname");
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("station_name_background"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 340, 120);
        Util.setPosition(act, imageView, 150, 15);

        View stationLabel = act.findViewById(__("station_name_label"));
        Util.setImageSize(act, stationLabel, 300, 120);
        Util.setPosition(act, stationLabel, 170, 15);

        // リストビュー
        ListView listView = (ListView)mActivity.findViewById(__("listview_by_station"));
        // The list fills the band from y 150 to 606, between the station header and the station
        // list button at y 603.
        Util.setImageSize(act, listView, 640, 456);
        Util.setPosition(act, listView, 0, 150);

        // SparseArray orders its keys ascending, so the first station with canGo() true is chosen;
        // if none qualifies, changeList is not called, so the list stays empty and
        // currentStationId stays 0.
        SparseArray<StationCSV._Station> stations = StationCSV.getInstance(mActivity).getAll();
        int size = stations.size();

        for(int i=0; i < size; i++) {
            int key = stations.keyAt(i);
            StationCSV._Station station = stations.get(key);
            if(station.canGo()) {
                changeList(station.getId());
                break;
            }
        }

        resId = _drawable("recipe_btn_ekiichiran");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 is requested for the wide station list button, which needs no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(res, resId, opts);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("station_list_button"));
        // The bitmap shown is the one Util.setBitmapSize returns at 640x86, while mBitmapList
        // holds the decoded bitmap it was built from.
        imageView.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 86));
        mImageViewList.add(imageView);
        Util.setPosition(act, imageView, 0, 603);

        // Because changeList has already made an adapter above, this call attaches the listener to
        // that adapter at once.
        setOnListViewClickListener(new IListViewClickListener() {
            public void onClickListView(View view, Object data) {
                RecipeByStationView.this.onClickListView();
            }
        });

        // The controller is set up last, once all views and the list exist, and it receives the
        // parent along with this view.
        mController = new RecipeByStationViewController();
        mController.setup(act, parent, this);
    }

    /**
     * Redraws the current rows without rebuilding the adapter; it does nothing before a station
     * has been chosen.
     */
    public void notifyUpdate() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void destroy() {

        // Teardown order is controller, then list adapter, then overlay and child view, then the
        // child container's views, and only then the base class resources.
        if(!mDestroyed) {

            if(mController != null) {
                mController.destroy();
                mController = null;
            }
            cleanListView();

            if(mFrontView != null) {
                mFrontView.destroy();
                mFrontView = null;
            }

            if(mCurrentView != null) {
                mCurrentView.destroy();
                mCurrentView = null;
            }

            ViewGroup container = this.getChildContainer();
            if(container != null) {
                container.removeAllViews();
            }

            super.destroy();
        }
    }

    public void changeToView(final int scene, final ViewBase currentView) {

        // The existing overlay is always destroyed first, so at most one overlay is open at a
        // time; the currentView argument is not used.
        if(mFrontView != null) {
            mFrontView.destroy();
            mFrontView = null;
        }

        switch(currentScene) {
            // When the shop overlay is being left, the controller is told its data changed; the
            // cast holds because setup assigns a RecipeByStationViewController.
            case SCENE_SHOP: ((RecipeByStationViewController)mController).notifyDataChanged(); break;
        }

        switch(scene) {
            case SCENE_STATION_LIST: {
                mFrontView = new StationListView();
                ((StationListView)mFrontView).currentStationId = currentStationId;
                // The station list opens with the station currently shown, so it can mark it.
                mFrontView.setup(mActivity, this, this.getFrontContainer());
                break;
            }
            case SCENE_SHOP: {
                mFrontView = new MachiShopView();
                ((MachiShopView)mFrontView).setShopType(101);
                // The shop opens with shop type 101 in the parent's front container.
                mFrontView.setup(mActivity, this, this.getFrontContainer());
                break;
            }
            // Any other scene, such as SCENE_RECIPE_BY_STATION, just closes the overlay and is
            // recorded as the current scene.
            default:
                break;
        }
        currentScene = scene;
    }

    public void changeList(final int stationId) {

        if(mAdapter != null) {
            // The old adapter is destroyed but left in the field until the new one replaces it a
            // few lines below.
            mAdapter.destroy();
        }
        // The list holds only product ids; if a station sells products 5, 8 and 9, then items
        // becomes [5, 8, 9].
        List<ProductCSV._Product> productList = ProductCSV.getInstance(mActivity).getByStationId(stationId);
        List<Integer> items = new ArrayList<Integer>();

        for(ProductCSV._Product product : productList) {
            items.add(product.getId());
        }

        mAdapter = new RecipeArrayAdapter(mActivity, _layout("listview_recipe"), items);
        ListView listView = (ListView)mActivity.findViewById(__("listview_by_station"));
        listView.setAdapter(mAdapter);

        // The stored listener is reapplied because each new adapter starts without one.
        if(mListener != null) {
            mAdapter.setOnListViewClickListener(mListener);
        }

        // The header label shows the name of the newly selected station.
        String title = StationCSV.getInstance(mActivity).getName(stationId);
        TextView label = (TextView)mActivity.findViewById(__("station_name_label"));
        label.setText(title);

        // Updated last, after the list and label reflect the new station, so StationListView is
        // handed the station actually shown.
        currentStationId = stationId;
    }

    public ViewGroup getChildContainer() {
        // Returns null after mActivity is gone; destroy checks for this before clearing the
        // container.
        return (mActivity == null) ? null : (ViewGroup)mActivity.findViewById(__("container_recipe_contents"));
    }

    public ViewGroup getFrontContainer() {
        // Overlays use the parent's front container, so they draw above this view.
        return (mParent == null) ? null : mParent.getFrontContainer();
    }

    //========================================================================================================
    // Private
    //========================================================================================================

    private void cleanListView() {

        // The adapter is detached from the ListView before it is destroyed, so the list does not
        // keep using an adapter that has been torn down.
        ListView listview = (ListView)mActivity.findViewById(__("listview_by_station"));

        if(listview != null) {
            listview.setAdapter(null);
        }

        if(mAdapter != null) {
            // The listener is cleared before destroy, so a late row click cannot reach this view
            // after teardown.
            mAdapter.setOnListViewClickListener(null);
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    //========================================================================================================
    // Event
    //========================================================================================================

    private void onClickListView() {
        // Plays the tap sound, then hands the scene change to the parent.
        Sound.buttonTouch.start();
        // Every row leads to the parent's SCENE_KAIHATSU; the tapped row's data is not passed on.
        mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, this);
    }
}
