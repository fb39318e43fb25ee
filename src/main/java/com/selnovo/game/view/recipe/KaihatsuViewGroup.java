/*
 * Hosts the steps of developing a trial product, swapping one child view at a time inside
 * container_kaihatsu_contents. setup inflates the group layout, places an ad WebView, shifts the
 * AdMob position and opens step 1. changeToView destroys the current child, sets the overlay scene
 * number that matches the new step and builds the new child with this group as its parent. A
 * request for RecipeViewGroup.SCENE_RECIPE is passed up to the parent instead. destroy restores
 * the AdMob position.
 */
package com.selnovo.game.view.recipe;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.myem.lib.view.ViewGroupBase;
import jp.recipe.conbini.MainActivity;

public final class KaihatsuViewGroup extends ViewGroupBase {

    //========================================================================================================
    // Member
    //========================================================================================================

    private ControllerBase mController;

    //========================================================================================================
    // SCENE
    //========================================================================================================

    public static final int SCENE_STEP1 = 100;
    /**
     * The scene values must stay distinct from each other and from RecipeViewGroup.SCENE_RECIPE,
     * which the switch in changeToView also matches.
     */
    public static final int SCENE_STEP2 = 200;
    public static final int SCENE_FAILED = 300;
    public static final int SCENE_SUCCESS = 400;

    //========================================================================================================
    // Public
    //========================================================================================================

    public int syokuzaiId1;
    public int syokuzaiId2;
    public int syokuzaiId3;
    public int cookId;
    public int ekibenId;

    //========================================================================================================
    // Method <<Override>>
    //========================================================================================================

    public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {

        mActivity = act;
        mParent = parent;
        mContainer = container;

        View.inflate(act, _layout("kaihatsu_group"), container);

        // 広告
        setWebView(__("webview_kaihatsu"), _string("ad06"), 640, 100);
        // The WebView is looked up again after setWebView, so it can be moved to y 860 at the
        // bottom of the layout.
        WebView web = (WebView)act.findViewById(__("webview_kaihatsu"));
        Util.setPosition(act, web, 0, 860);
        // Paired with admobPosition(false) in destroy.
        MainActivity.admobPosition(true);

        // 試作品開発ステップ
        changeToView(SCENE_STEP1, null);
    }

    public void changeToView(final int scene, final ViewBase currentView) {

        // The previous step is destroyed before the new one is built, so only one child view lives
        // in the container at a time.
        if(mCurrentView != null) {
            mCurrentView.destroy();
            mCurrentView = null;
        }

        switch(scene) {
            case SCENE_STEP1: _XnosOverlayView.setScene(4); mCurrentView = new KaihatsuSelectSyokuzaiView(); break;
            case SCENE_STEP2: _XnosOverlayView.setScene(5); mCurrentView = new KaihatsuSelectCookView(); break;
            case SCENE_FAILED: _XnosOverlayView.setScene(6); mCurrentView = new KaihatsuFailedView(); break;
            // The tweet id is set from ekibenId before switching to overlay scene 7; ekibenId must
            // be assigned before SCENE_SUCCESS is requested.
            case SCENE_SUCCESS: _XnosOverlayView.setTweetId(ekibenId); _XnosOverlayView.setScene(7); mCurrentView = new KaihatsuSuccessView(); break;

            // SCENE_RECIPE is passed up to the parent and returns early, leaving mCurrentView null
            // after it was destroyed above.
            case RecipeViewGroup.SCENE_RECIPE: {
                mParent.changeToView(scene, this);
                return;
            }

            default:
                break;
        }

        // Each new step is given this group as its parent and the kaihatsu contents container as
        // its root.
        mCurrentView.setup(mActivity, this, this.getChildContainer());
    }

    public void destroy() {

        // This runs before the mDestroyed check, so every call resets the AdMob position, even a
        // repeated one.
        MainActivity.admobPosition(false);

        if(!mDestroyed) {

            if(mController != null) {
                mController.destroy();
                mController = null;
            }

            super.destroy();
        }
    }

    public ViewGroup getChildContainer() {
        // Returns null once mActivity is null, for example before setup has run.
        return (mActivity == null) ? null : (ViewGroup)mActivity.findViewById(__("container_kaihatsu_contents"));
    }

    public ViewGroup getFrontContainer() {
        // Front views are delegated to the parent's front container.
        return (mParent == null) ? null : mParent.getFrontContainer();
    }
}
