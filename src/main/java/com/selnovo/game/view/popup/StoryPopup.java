/*
 * Shows a popup that announces one story, titled from StoryMainCSV by the public mStoryId, which
 * must be set before setup. The popup offers two buttons. Both play the close sound and animate
 * the container out, and each destroys the popup when its animation ends. The read button also
 * writes mStoryId into the parent and asks the parent to switch to ShopViewGroup.SCENE_STORY, so
 * this popup must be set up with a ShopViewGroup as its parent. The skip button only closes the
 * popup.
 */
package com.selnovo.game.view.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StoryMainCSV;
import com.selnovo.game.view.shop.ShopViewGroup;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class StoryPopup extends ViewBase {

    //========================================================================================================
    // Member
    //========================================================================================================

    private ControllerBase mController;

    //========================================================================================================
    // Public
    //========================================================================================================

    public int mStoryId;

    //========================================================================================================
    // Method <<Override>>
    //========================================================================================================

    public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {

        // Stored first because both click listeners read mActivity, mContainer and mParent long
        // after setup returns.
        mActivity = act;
        mParent = parent;
        mContainer = container;

        // The popup_story layout is inflated into mContainer, and the findViewById lookups below
        // depend on it being attached.
        View.inflate(act, _layout("popup_story"), mContainer);

        Resources res = act.getResources();
        int resId;
        Bitmap bitmap;
        ImageView imageView;

        // Background
        resId = _drawable("story_popup_newstory");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // ALPHA_8 is requested for the background only; the two buttons below are decoded with
        // default options.
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bitmap = BitmapFactory.decodeResource(res, resId, opts);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("popup_background"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 566, 358);
        Util.setPosition(act, imageView, 37, 200);

        // Button
        resId = _drawable("story_btn_storyread");
        // Decoded with no options, so the decoder's default config applies.
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("read_story_button"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 184, 84);
        Util.setPosition(act, imageView, 55, 450);

        // The read button closes the popup and also hands the chosen story to the parent.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Sound.closeTouch.start();
                Animation closeAnim = AnimationUtils.loadAnimation(mActivity, _resource("popup_close", "anim"));
                closeAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) { }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) {
                    destroy();
                    }
                });
                // The close animation starts before the parent switches scene, so destroy happens
                // later, when that animation ends.
                mContainer.startAnimation(closeAnim);

                ((ShopViewGroup)mParent).storyId = mStoryId;
                // storyId is written into the parent on the line above, before this call, so the
                // parent already has the id when it handles SCENE_STORY; the cast requires a
                // ShopViewGroup parent.
                mParent.changeToView(ShopViewGroup.SCENE_STORY, StoryPopup.this);
            }
        });

        // Button
        resId = _drawable("story_btn_storyskip");
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("close_popup_button"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 184, 84);
        Util.setPosition(act, imageView, 250, 450);

        // The skip button only closes the popup and leaves the parent's scene alone.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Sound.closeTouch.start();
                Animation closeAnim = AnimationUtils.loadAnimation(mActivity, _resource("popup_close", "anim"));
                closeAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) { }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) {
                    destroy();
                    }
                });
                mContainer.startAnimation(closeAnim);
            }
        });

        TextView label = (TextView)act.findViewById(__("story_label"));
        // The label shows the title of the story row for mStoryId.
        label.setText(StoryMainCSV.getInstance(act).get(mStoryId).getTitle());
        Util.setImageSize(act, label, 360, 50);
        Util.setPosition(act, label, 65, 260);

        // The open animation runs on the background image only.
        View popupBack = act.findViewById(__("popup_background"));
        Animation startAnim = AnimationUtils.loadAnimation(act, _resource("popup_open", "anim"));
        popupBack.startAnimation(startAnim);
    }

    /**
     * Lets code holding this popup check whether destroy has already run, for example after the
     * close animation.
     */
    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {

        // The mDestroyed guard makes destroy run its release steps once, even if it is called
        // again.
        if(!mDestroyed) {

            if(mController != null) {
                mController.destroy();
                mController = null;
            }

            super.destroy();
        }
    }
}
