/*
 * Shows a popup for the ingredient in syokuzaiId, which must be set before setup because the icon,
 * name and held amount are all read from it then. setup inflates popup_syokuzai into the
 * container, places the background, icon and close button, fills the labels and plays popup_open
 * on the background view. Tapping close plays popup_close on the whole container and destroys the
 * popup only when that animation ends.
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

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 食材のポップアップ（アイコン、名前、所持数）。syokuzaiIdはsetupの前にセットする
 */
public final class SyokuzaiPopup extends ViewBase {

    //========================================================================================================
    // Public
    //========================================================================================================

    public int syokuzaiId;

    //========================================================================================================
    // Method <<Override>>
    //========================================================================================================

    public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {

        mActivity = act;
        mParent = parent;
        mContainer = container;

        View.inflate(act, _layout("popup_syokuzai"), mContainer);

        Resources res = act.getResources();
        Bitmap bitmap;
        ImageView imageView;
        int resId;

        // Background
        resId = _drawable("syokuzai_popup");
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        // Views are looked up through the activity rather than the container, so each of these IDs
        // must occur only once in the activity's view tree for the right view to be found.
        imageView = (ImageView)act.findViewById(__("background_popup"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 500, 500);
        // The 500-wide background at x = 70 is centred on x = 320, the middle of the 640-wide
        // layout. The icon (220 + 200 / 2), labels (100 + 440 / 2) and close button (182 + 276 /
        // 2) all share that centre.
        Util.setPosition(act, imageView, 70, 180);

        // Icon
        resId = Util.getDrawableId(act, "syokuzai_item_" + String.valueOf(syokuzaiId));
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("popup_icon"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 200, 200);
        Util.setPosition(act, imageView, 220, 220);

        // Label
        TextView label = (TextView)act.findViewById(__("popup_name_label"));
        // Needs a row for syokuzaiId in SyokuzaiCSV, since get returns null for an unknown ID.
        label.setText(SyokuzaiCSV.getInstance(act).get(syokuzaiId).getName());
        Util.setImageSize(act, label, 440, 54);
        Util.setPosition(act, label, 100, 440);

        label = (TextView)act.findViewById(__("popup_amount_label"));
        // The held amount is passed as a format argument to the syokuzai_popup_amount string, so
        // that resource decides the wording.
        label.setText(act.getString(_string("syokuzai_popup_amount"), PrefDAO.getSyokuzaiAmount(act, syokuzaiId)));
        Util.setImageSize(act, label, 440, 54);
        Util.setPosition(act, label, 100, 500);

        // Button
        resId = _drawable("syokuzai_btn_popup_close");
        bitmap = BitmapFactory.decodeResource(res, resId);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("close_popup_button"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 276, 76);
        Util.setPosition(act, imageView, 182, 580);

        // 閉じるアニメーションの終わりで破棄する
        imageView.setOnClickListener(new View.OnClickListener() {
            // The popup stays on screen while popup_close runs, and destroy is called only from
            // onAnimationEnd.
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
                // The close animation runs on the whole container, while the open animation below
                // runs only on the background view.
                mContainer.startAnimation(closeAnim);
            }
        });

        View popupBack = act.findViewById(__("background_popup"));
        Animation startAnim = AnimationUtils.loadAnimation(act, _resource("popup_open", "anim"));
        popupBack.startAnimation(startAnim);
    }
}
