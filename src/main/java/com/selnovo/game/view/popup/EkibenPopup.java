/*
 * Builds a detail popup for one ekiben product and tears it down again. setup reads the public
 * ekibenId, which must be assigned before setup is called, and uses it to look up the product and
 * then the product's station. It inflates the popup layout into the given container and decodes
 * each bitmap, registering it in the inherited mBitmapList and mImageViewList. It then sizes and
 * places every view with Util and starts the open animation. The close button plays a sound and
 * animates the whole container out, and destroy runs only when that animation ends.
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
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class EkibenPopup extends ViewBase {

    //========================================================================================================
    // Member
    //========================================================================================================

    private ControllerBase mController;

    //========================================================================================================
    // Public
    //========================================================================================================

    public int ekibenId;

    //========================================================================================================
    // Method <<Override>>
    //========================================================================================================

    public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {

        // These inherited fields must be set before anything else, because the close listener
        // later reads mActivity and mContainer and the base class's destroy works on this state.
        mActivity = act;
        mParent = parent;
        mContainer = container;

        // Inflating into mContainer attaches the popup views to the activity's hierarchy, which is
        // why the activity-wide findViewById calls below can find them.
        View.inflate(act, _layout("popup"), mContainer);

        Resources res = act.getResources();

        // Only the background uses sX and sY; every other view below is placed with its own
        // absolute coordinates, not offsets from this origin.
        int sX = 20;
        int sY = 180;
        // The product is dereferenced below for its name, description, station id and price, so
        // ekibenId must name an existing product.
        ProductCSV._Product product = ProductCSV.getInstance(act).get(ekibenId);
        Bitmap bitmap;
        ImageView imageView;
        int resId;

        // Background
        resId = _drawable("zukan_popup2");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // ALPHA_8 is only the preferred config; BitmapFactory treats it as a hint when decoding.
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bitmap = BitmapFactory.decodeResource(res, resId, opts);
        // Bitmaps are keyed by resource id, so decoding the same resource twice would replace the
        // earlier entry in the map.
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("background_popup"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 600, 486);
        Util.setPosition(act, imageView, sX, sY);

        // Label
        TextView numberLabel = (TextView)act.findViewById(__("popup_number_label"));
        // An ekibenId of 12, for example, shows as "No. 12".
        numberLabel.setText("No. " + String.valueOf(ekibenId));
        Util.setImageSize(act, numberLabel, 150, 54);
        Util.setPosition(act, numberLabel, 71, 212);

        // Label
        TextView nameLabel = (TextView)act.findViewById(__("popup_name_label"));
        nameLabel.setText(product.getName());
        Util.setImageSize(act, nameLabel, 422, 54);
        Util.setPosition(act, nameLabel, 254, 212);

        // Icon
        resId = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + String.valueOf(ekibenId));
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        // A sample size of 2 decodes the icon at half its width and height, a quarter of the
        // pixels, before it is sized to 250x170.
        opts.inSampleSize = 2;
        bitmap = BitmapFactory.decodeResource(res, resId, opts);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("popup_icon"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 250, 170);
        Util.setPosition(act, imageView, 75, 335);

        // Label
        String desc = product.getDescZukan();
        TextView descLabel = (TextView)act.findViewById(__("detail_label1"));
        descLabel.setText(desc);
        Util.setImageSize(act, descLabel, 225, 400);
        Util.setPosition(act, descLabel, 358, 288);

        // The station is found through the product's station id, not through ekibenId.
        StationCSV._Station station = StationCSV.getInstance(act).get(product.getStationId());
        TextView stationLabel = (TextView)act.findViewById(__("detail_label2"));
        stationLabel.setText(station.getName());
        Util.setImageSize(act, stationLabel, 211, 45);
        Util.setPosition(act, stationLabel, 358, 518);

        int price = product.getPrice();
        TextView priceLabel = (TextView)act.findViewById(__("detail_label3"));
        // The price goes through Util.toMoneyFormat and then gets the yen sign appended.
        priceLabel.setText(Util.toMoneyFormat(price) + "円");
        Util.setImageSize(act, priceLabel, 211, 45);
        Util.setPosition(act, priceLabel, 358, 566);

        // Buttons
        resId = _drawable("zukan_btn_zukan_close");
        opts = new BitmapFactory.Options();
        // The close button is decoded as RGB_565, which has no alpha channel, unlike the ALPHA_8
        // images above.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(res, resId, opts);
        mBitmapList.put(resId, bitmap);
        imageView = (ImageView)act.findViewById(__("close_popup_button"));
        imageView.setImageBitmap(bitmap);
        mImageViewList.add(imageView);
        Util.setImageSize(act, imageView, 276, 76);
        Util.setPosition(act, imageView, 75, 560);

        // The popup is not destroyed right away; the views stay on screen while the close
        // animation plays on the container.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Sound.closeTouch.start();
                Animation closeAnim = AnimationUtils.loadAnimation(mActivity, _resource("popup_close", "anim"));
                closeAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) { }
                    public void onAnimationRepeat(Animation animation) { }
                    public void onAnimationEnd(Animation animation) {
                        // Runs once the container's close animation finishes, which releases the
                        // popup through the guarded destroy below.
                        destroy();
                    }
                });
                mContainer.startAnimation(closeAnim);
            }
        });

        // The open animation plays only on the background image, while the close animation plays
        // on the whole container.
        View popupBack = act.findViewById(__("background_popup"));
        Animation startAnim = AnimationUtils.loadAnimation(act, _resource("popup_open", "anim"));
        popupBack.startAnimation(startAnim);
    }

    public void destroy() {

        // The mDestroyed guard makes repeated calls harmless, so the controller and base resources
        // are released only once.
        if(!mDestroyed) {

            if(mController != null) {
                mController.destroy();
                mController = null;
            }

            super.destroy();
        }
    }
}
