/*
 * Runs the shop top screen of the game: it inflates the layout, places the item slots, counters
 * and buttons at fixed coordinates, and then simulates sales over time. Each slot's state is read
 * from PrefDAO as a long that is -1 for an empty slot, and setupEkiben draws these states. A
 * repeating timer calls onTick, which hands off to checkSaleTime. checkSaleTime asks
 * getSalableList which items have been on sale long enough, randomly sells some of them, adds
 * their price to money and earnings, clears their slots, and plays a coin animation at the slot
 * rectangle that setup recorded in mPosList. Each sale is followed by levelUpCheck, which may
 * advance the story level and open a StoryPopup, while the music and the timer follow the
 * onResume, onPause and destroy calls.
 */
package com.selnovo.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopTopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StoryMainCSV;
import com.selnovo.game.view.popup.StoryPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.img.UrlImageView;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public class ShopTopView extends ViewBase {
	/**
	 * Created with the view; the timer thread posts through it so that onTick and checkSaleTime
	 * run on this handler's looper thread rather than on the timer thread.
	 */
	private Handler		mHandler	= new Handler();
	/**
	 * Replaced by setupTimer and set back to null by releaseTimer, so it is null between onPause
	 * and the next onResume and after destroy.
	 */
	private Timer		mTimer;
	/**
	 * Created lazily by startBgm; it is only paused on pause and stop so it can resume, and is
	 * released only in destroy.
	 */
	private MediaPlayer	mBgm;
	/**
	 * Created at the end of setup after all views are in place, and destroyed first in destroy.
	 */
	private ControllerBase mController;
	
	/**
	 * These slot counts match the loops in setup: three rows of three for instant, drink and hot,
	 * one row of six for bento and snack. The position map must exist before setup fills it.
	 */
	public ShopTopView(){
		mInstantMax = 9;
		mDrinkMax = 9;
		mHotMax = 9;
		mBentoMax = 6;
		mSnackMax = 6;
		mPosList = new HashMap<String, Rect>();
	}
	
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// Inflating into the container with attachToRoot true lets every findViewById below
		// resolve against the newly added shop views.
		activity.getLayoutInflater().inflate(_layout("shop_top"), container, true);
		final Resources resources = activity.getResources();

        this.startBgm();
		
		{
			// money
	    	final BitmapFactory.Options ops = new BitmapFactory.Options();
	    	// Sample size 2 decodes at half width and height. The bitmap is cached under its
	    	// drawable id and reused by the three money icons below and by every coin that
	    	// checkSaleTime animates, which reads it back by the same key.
	    	ops.inSampleSize = 2;
			final Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("ekiben_icon_money"), ops);
			mBitmapList.put(_drawable("ekiben_icon_money"), bitmap);
		}
		
		{
	    	// background
			final BitmapFactory.Options ops = new BitmapFactory.Options();
			// RGB_565 stores no alpha and uses two bytes per pixel, which is enough for an opaque
			// background.
			ops.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("ekiben_bg_ekiben"), ops);
			mBitmapList.put(_drawable("ekiben_bg_ekiben"), bitmap);
			
			final ImageView imageView = (ImageView)activity.findViewById(__("shop_top_background"));
			// The scaled bitmap replaces only the local reference; mBitmapList keeps the bitmap
			// decoded above.
			bitmap = Util.setBitmapSize(activity, bitmap, 640, 960);
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);
		}
	
		{
	    	// point	
			final Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("ekiben_icon_point"));
			mBitmapList.put(_drawable("ekiben_icon_point"), bitmap);
			final ImageView imageView = (ImageView)activity.findViewById(__("money_background"));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);
			
			// All sizes and positions in this method go to Util in one shared coordinate system;
			// this panel gets a 321 by 72 box at (320, 5).
			final int width = 321;
			final int height = 72;
			Util.setImageSize(activity, imageView, width, height);
			Util.setPosition(activity, imageView, 320, 5);
		}
		
		{
			// money icon1	
			final Bitmap bitmap = mBitmapList.get(_drawable("ekiben_icon_money"));			
			final ImageView imageView = (ImageView)activity.findViewById(__("money_icon_1"));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);

			final int width = 79;
			final int height = 34;
			Util.setImageSize(activity, imageView, width, height);
			Util.setPosition(activity, imageView, 320, 35);
		}

		{
			// money icon2	
			final Bitmap bitmap = mBitmapList.get(_drawable("ekiben_icon_money"));			
			final ImageView imageView = (ImageView)activity.findViewById(__("money_icon_2"));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);

			final int width = 79;
			final int height = 34;
			Util.setImageSize(activity, imageView, width, height);
			Util.setPosition(activity, imageView, 300, 25);
		}

		{
			// money icon3	
			final Bitmap bitmap = mBitmapList.get(_drawable("ekiben_icon_money"));			
			final ImageView imageView = (ImageView)activity.findViewById(__("money_icon_3"));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);

			final int width = 79;
			final int height = 34;
			Util.setImageSize(activity, imageView, width, height);
			Util.setPosition(activity, imageView, 320, 15);
		}
		
		{
			// money label	
			final View label = activity.findViewById(__("money_label"));

			final int width = 280;
			final int height = 60;
			Util.setImageSize(activity, label, width, height);
			Util.setPosition(activity, label, 330, 10);
		}

		// setupMoney needs the money_label view sized above. It runs again after each sale tick
		// and after each coin animation ends.
		this.setupMoney();
		
		{
	    	// story board	
			final Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("story_btn_storyall"));
			final ImageView imageView = (ImageView)activity.findViewById(__("story_board"));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);
			
			final int width = 296;
			final int height = 92;
			Util.setImageSize(activity, imageView, width, height);
			Util.setPosition(activity, imageView, 0, 0);
		}

		{
			// total earnings
			final TextView textView = (TextView)activity.findViewById(__("total_earnings_label"));
			
			final int width = 80;
			final int height = 30;
			Util.setImageSize(activity, textView, width, height);
			Util.setPosition(activity, textView, 175, 25);
		}

		// Fills the label just sized with the earnings still needed for the next level;
		// checkSaleTime refreshes it after every sale.
		this.setupEarnings();
		
		{
			// 次のレベルアップで発明せねばならんえき弁の数	
			final TextView textView = (TextView)activity.findViewById(__("recipe_achievement_label"));
			
			final int width = 55;
			final int height = 30;
			Util.setImageSize(activity, textView, width, height);
			Util.setPosition(activity, textView, 175, 57);
		}

		{
			// Computed once here; unlike the earnings label, nothing in this view refreshes it
			// after setup.
			final int recipeAchievement = getNextRecipeAchievement();
			final TextView textView = (TextView)activity.findViewById(__("recipe_achievement_label"));
			textView.setText(String.valueOf(recipeAchievement));
		}
		
		{
	    	// ad banner
			final int resId = __("ad_icon_5");
			final UrlImageView imageView = (UrlImageView)activity.findViewById(resId);
	    	final Random rand = new Random();
	    	// nextInt(3) + 1 gives 1, 2 or 3, which picks one of three image names built from the
	    	// base string in resources, for example base + "2.png".
	    	final int r = rand.nextInt(3) + 1;
			imageView.setImageUrl(activity.getString(_string("ad_icon_img_base"))+String.valueOf(r)+".png");
			mImageViewList.add(imageView);
			
			final int width = 102;
			final int height = 102;
			Util.setImageSize(activity, imageView, width, height);
			Util.setPosition(activity, imageView, 520, 657);
		}

		// Cleared before the slot loops so that the map holds only rectangles from this layout
		// pass; checkSaleTime looks up coin positions here by slot id.
		mPosList.clear();
		
		{
			// instant	0
			int sellSize = resources.getInteger(_integer("INSTANT_SELL_SIZE"));
			// Slot boxes keep a 5 to 3.4 ratio of the configured sell size, so a sell size of 20
			// gives a 100 by 68 slot. Instant ids 1 to 3 sit at y 160, 4 to 6 at y 230 and 7 to 9
			// at y 90, each row at x 20, 90 and 160.
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "instant_" + String.valueOf(i + 1);
				
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);

				int x = (70 * i) + 20;
				int y = 160;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);
				
				// The rectangle uses the same coordinates given to Util, so coin positions
				// computed from it line up with the slot.
				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);
			}
		}

		{
			// instant	1
			int sellSize = resources.getInteger(_integer("INSTANT_SELL_SIZE"));
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "instant_" + String.valueOf(i + 4);
				
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);

				int x = (70 * i) + 20;
				int y = 230;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);
				
				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);
			}
		}

		{
			// instant	2
			int sellSize = resources.getInteger(_integer("INSTANT_SELL_SIZE"));
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "instant_" + String.valueOf(i + 7);
				
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);

				int x = (70 * i) + 20;
				int y = 90;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);
				
				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);
			}
		}
		
		{
			// drink	0
			int sellSize = resources.getInteger(_integer("DRINK_SELL_SIZE"));
			// Drink slots are 50 apart from x 265 (265, 315, 365); ids 1 to 3 sit at y 265, 4 to 6
			// at y 355 and 7 to 9 at y 175.
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "drink_" + String.valueOf(i + 1);
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				int x = (50 * i) + 265;
				int y = 265;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);
				
				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);
			}
		}
		
		{
			// drink	1
			int sellSize = resources.getInteger(_integer("DRINK_SELL_SIZE"));
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "drink_" + String.valueOf(i + 4);
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				int x = (50 * i) + 265;
				int y = 355;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);

				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);
			}
		}
		
		{
			// drink	2
			int sellSize = resources.getInteger(_integer("DRINK_SELL_SIZE"));
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "drink_" + String.valueOf(i + 7);				
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				int x = (50 * i) + 265;
				int y = 175;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);

				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);
			}
		}
		
		{
			// hot	0
			int sellSize = resources.getInteger(_integer("HOT_SELL_SIZE"));
			// Hot slots repeat the drink row layout at x 455, 505 and 555 with the same three y
			// values.
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "hot_" + String.valueOf(i + 1);
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				int x = (50 * i) + 455;
				int y = 265;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);
				
				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);				
			}
		}
		
		{
			// hot	1
			int sellSize = resources.getInteger(_integer("HOT_SELL_SIZE"));
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "hot_" + String.valueOf(i +4);
				final int resId = Util.getId(mActivity, id, "id");
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				int x = (50 * i) + 455;
				int y = 355;
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);

				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);			
			}
		}
		
		{
			// hot	2
			int sellSize = resources.getInteger(_integer("HOT_SELL_SIZE"));
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 3;i++){
				final String id = "hot_" + String.valueOf(i + 7);				
				final int resId = Util.getId(mActivity, id, "id");
				int x = (50 * i) + 455;
				int y = 175;				
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);

				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);			
			}
		}
		
		{
			// bento
			int sellSize = resources.getInteger(_integer("BENTO_SELL_SIZE"));
			// Six bento slots form one row at y 470, 100 apart from x 20 to x 520. The snack block
			// below uses the same x values at y 580.
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 6;i++){
				final String id = "bento_" + String.valueOf(i + 1);
				final int resId = Util.getId(mActivity, id, "id");
				int x = (100 * i) + 20;
				int y = 470;				
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);

				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);			
			}
		}
		
		{
			// snack
			int sellSize = resources.getInteger(_integer("SNACK_SELL_SIZE"));
			int width = (int)(5.0f * sellSize);
			int height = (int)(3.4f * sellSize);
			
			for(int i = 0;i < 6;i++){
				final String id = "snack_" + String.valueOf(i + 1);
				final int resId = Util.getId(mActivity, id, "id");
				int x = (100 * i) + 20;
				int y = 580;
				final ImageView imageView = (ImageView)activity.findViewById(resId);
				Util.setImageSize(activity, imageView, width, height);
				Util.setPosition(activity, imageView, x, y);

				Rect rect = new Rect(x, y, x + width, y + height);
				mPosList.put(id, rect);
			}
		}

		{
			// make
			final Bitmap bitmap = BitmapFactory.decodeResource(resources, _drawable("ekiben_btn_ekibenmakes"));
			mBitmapList.put(_drawable("ekiben_btn_ekibenmakes"), bitmap);
			
			final ImageView imageView = (ImageView)activity.findViewById(__("make_button"));
			imageView.setImageBitmap(bitmap);
			mImageViewList.add(imageView);

			final int width = 350;
			final int height = 80;
			Util.setImageSize(activity, imageView, width, height);
			Util.setPosition(activity, imageView, 145, 680);
		}
		
		// The controller receives this view only after all the views and cached bitmaps above are
		// in place.
		mController = new ShopTopViewController();
		mController.setup(activity, parent, this);

		// Slots are drawn from saved state and the sale timer is started before levelUpCheck,
		// which on first run may switch to the story scene.
		this.setupEkiben();
		this.setupTimer();

		this.levelUpCheck();
	}

    /**
     * Resumes the existing player if it is not playing; otherwise it creates a looping one from
     * the raw resource. MediaPlayer.create returns null on failure, and then nothing plays.
     * Clearing stopBgm lets onResume restart the music later, and any exception is ignored.
     */
    public void startBgm() {
        try {
        	stopBgm = false;
            if (mBgm != null){
                if(!mBgm.isPlaying()){
                    mBgm.start();
                }
            } else {
                mBgm = MediaPlayer.create(mActivity, _raw("sound_bgm_yatai"));
                if (mBgm != null) {
                    mBgm.setLooping(true);
                    mBgm.start();
                }
            }
        } catch (Exception e) {
        	
        }
    }
    
    /**
     * Sets stopBgm so that onResume leaves the music off, and pauses the player without releasing
     * it so that startBgm can resume it.
     */
    public void stopBgm() {
        try {
        	stopBgm = true;
            if (mBgm != null){
           		mBgm.pause();
            }
        } catch (Exception e) {

        }
    }
	
	@Override
	public void onResume(){
		super.onResume();

		this.setupEkiben();
		try{
			if(mBgm != null && stopBgm == false){
				try
				{
					// An exception from prepare has its own catch, so start is still attempted
					// afterwards.
					mBgm.prepare();
				}catch(Exception ex){				
				}
				mBgm.start();
			}
		}catch(Exception ex){			
		}
		// A new Timer is created on each resume; the previous one was cancelled by onPause.
		this.setupTimer();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		try{
			if(mBgm != null){				
					mBgm.pause();
			}
		}catch(Exception ex){			
		}
		this.releaseTimer();
	}	
	
	@Override
	public void destroy() {
		// Returns at once if mDestroyed is already set. Otherwise the controller, timer and player
		// are released before super.destroy runs last.
		if (mDestroyed) return;

		if (mController != null) {
			mController.destroy();
			mController = null;
		}
		
		this.releaseTimer();
		try{
			if (mBgm != null) {                
				// reset puts the player back to idle before release. Setting the field to null
				// keeps startBgm and onResume from reaching a released player.
				mBgm.reset();
				mBgm.release();
				mBgm = null;
			}
		}catch(Exception ex){
		}
		
		super.destroy();
	}
	
	/**
	 * Draws each category's slots from PrefDAO, where slot index i maps to the view id with suffix
	 * i + 1. A value of -1 clears the image. Decoded bitmaps are cached in mBitmapList by resource
	 * id, so an item shown in several slots or over several calls is decoded only once.
	 */
	public void setupEkiben(){
		// instant
		for(int i = 0;i < mInstantMax;i++){
			final long salingData = PrefDAO.getSalingInstant(mActivity, i);
			final int resId = Util.getId(mActivity, "instant_" + String.valueOf(i + 1), "id");
			final ImageView imageView = (ImageView)mActivity.findViewById(resId);
			
			if(salingData == -1){
				imageView.setImageDrawable(null);
				continue;
			}
			
			// The last three digits pick the item drawable: 5000042 shows ekiben_item_ekiben_42.
			// The digits above them hold the time the item went on sale, which getSalableList
			// reads.
			final String ekibenId = String.valueOf(salingData % 1000);
			final int ekibenResId = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + ekibenId);
			
			Bitmap bitmap = mBitmapList.get(ekibenResId, null);
			if(bitmap == null){				
		    	final BitmapFactory.Options opt = new BitmapFactory.Options();
		    	// Item images are decoded at one third of their size to keep memory use low.
		    	// ALPHA_8 is only a preference: colour images still decode in colour (ARGB_8888).
		    	opt.inSampleSize = 3;
		    	opt.inPreferredConfig = Bitmap.Config.ALPHA_8;

		        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ekibenResId, opt);
				mBitmapList.put(ekibenResId, bitmap);
			}
			imageView.setImageBitmap(bitmap);
		}
		
		// drink
		for(int i = 0;i < mDrinkMax;i++){
			final long salingData = PrefDAO.getSalingDrink(mActivity, i);
			final int resId = Util.getId(mActivity, "drink_" + String.valueOf(i + 1), "id");
			final ImageView imageView = (ImageView)mActivity.findViewById(resId);
			
			if(salingData == -1){
				imageView.setImageDrawable(null);
				continue;
			}
			
			final String ekibenId = String.valueOf(salingData % 1000);
			final int ekibenResId = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + ekibenId);
			
			Bitmap bitmap = mBitmapList.get(ekibenResId, null);
			if(bitmap == null){				
		    	final BitmapFactory.Options opt = new BitmapFactory.Options();
		    	opt.inSampleSize = 3;
		    	opt.inPreferredConfig = Bitmap.Config.ALPHA_8;

		        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ekibenResId, opt);
				mBitmapList.put(ekibenResId, bitmap);
			}
			imageView.setImageBitmap(bitmap);
		}
		
		// hot
		for(int i = 0;i < mHotMax;i++){
			final long salingData = PrefDAO.getSalingHot(mActivity, i);
			final int resId = Util.getId(mActivity, "hot_" + String.valueOf(i + 1), "id");
			final ImageView imageView = (ImageView)mActivity.findViewById(resId);
			
			if(salingData == -1){
				imageView.setImageDrawable(null);
				continue;
			}
			
			final String ekibenId = String.valueOf(salingData % 1000);
			final int ekibenResId = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + ekibenId);
			
			Bitmap bitmap = mBitmapList.get(ekibenResId, null);
			if(bitmap == null){				
		    	final BitmapFactory.Options opt = new BitmapFactory.Options();
		    	opt.inSampleSize = 3;
		    	opt.inPreferredConfig = Bitmap.Config.ALPHA_8;

		        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ekibenResId, opt);
				mBitmapList.put(ekibenResId, bitmap);
			}
			imageView.setImageBitmap(bitmap);			
		}
		
		// bento
		for(int i = 0;i < mBentoMax;i++){
			final long salingData = PrefDAO.getSalingBento(mActivity, i);
			final int resId = Util.getId(mActivity, "bento_" + String.valueOf(i + 1), "id");
			final ImageView imageView = (ImageView)mActivity.findViewById(resId);
			
			if(salingData == -1){
				imageView.setImageDrawable(null);
				continue;
			}
			
			final String ekibenId = String.valueOf(salingData % 1000);
			final int ekibenResId = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + ekibenId);
			
			Bitmap bitmap = mBitmapList.get(ekibenResId, null);
			if(bitmap == null){				
		    	final BitmapFactory.Options opt = new BitmapFactory.Options();
		    	opt.inSampleSize = 3;
		    	opt.inPreferredConfig = Bitmap.Config.ALPHA_8;

		        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ekibenResId, opt);
				mBitmapList.put(ekibenResId, bitmap);
			}
			imageView.setImageBitmap(bitmap);
		}
		
		// snack
		for(int i = 0;i < mSnackMax;i++){
			final long salingData = PrefDAO.getSalingSnack(mActivity, i);
			final int resId = Util.getId(mActivity, "snack_" + String.valueOf(i + 1), "id");
			final ImageView imageView = (ImageView)mActivity.findViewById(resId);
			
			if(salingData == -1){
				imageView.setImageDrawable(null);
				continue;
			}
			
			final String ekibenId = String.valueOf(salingData % 1000);
			final int ekibenResId = Util.getDrawableId(mActivity, "ekiben_item_ekiben_" + ekibenId);
			
			Bitmap bitmap = mBitmapList.get(ekibenResId, null);
			if(bitmap == null){				
		    	final BitmapFactory.Options opt = new BitmapFactory.Options();
		    	opt.inSampleSize = 3;
		    	opt.inPreferredConfig = Bitmap.Config.ALPHA_8;

		        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ekibenResId, opt);
				mBitmapList.put(ekibenResId, bitmap);
			}
			imageView.setImageBitmap(bitmap);			
		}
	}
	
	/**
	 * Reads the current money from PrefDAO and shows it through Util.toMoneyFormat followed by the
	 * yen sign.
	 */
	public void setupMoney(){
		final TextView label = (TextView)mActivity.findViewById(__("money_label"));
		final int money = PrefDAO.getMoney(mActivity);
		label.setText(Util.toMoneyFormat(money) + "円");
	}
	
	/**
	 * Shows the earnings still needed for the next level, which getNextEarnings floors at zero.
	 */
	public void setupEarnings(){
		final TextView label = (TextView)mActivity.findViewById(__("total_earnings_label"));
		final int earnings = getNextEarnings();
		label.setText(Util.toMoneyFormat(earnings));
	}
	
	/**
	 * The first tick fires 1500 ms after scheduling and then every 1500 ms. TimerTask runs on the
	 * timer's own thread, so it only posts onTick to mHandler. mTimer is overwritten here without
	 * cancelling any earlier Timer; onPause releases the old one before onResume calls this again.
	 */
	private void setupTimer(){
		mTimer = new Timer();
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						onTick();
					}
				});
			}
        }, 1500, 1500);
	}
	
	/**
	 * cancel stops future runs and purge drops cancelled tasks. Nulling the field turns a second
	 * call into a no-op, since destroy can follow onPause.
	 */
	private void releaseTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	private void onTick(){
		// Ticks that arrive while paused or after destroy are dropped.
		if(isPause == true || mDestroyed){
			return;
		}
		
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				// Checked again because isPause or mDestroyed can change between the post and the
				// moment this runnable runs.
				if(isPause == true || mDestroyed){
					return;
				}
				checkSaleTime();
			}
		});
	}
	
	private void checkSaleTime(){
		// Each entry encodes category, slot and item as built by getSalableList; an empty list
		// ends the tick without redrawing anything.
		List<Integer> list = getSalableList();
		if(list.size() == 0){
			return;
		}
		
		// at most three items are sold per tick
		while(true){
			if(list.size() <= 3){
				break;				
			}
			// Random entries are removed until three or fewer remain. With eight candidates, five
			// are dropped for this tick and stay eligible on a later one.
			final int index = new Random().nextInt(list.size());
			list.remove(index);
		}
		
		boolean bSale = false;
		for(int i = 0;i < list.size();i++){
			// nextInt(10) gives 0 to 9 and values up to 7 sell, so each candidate sells with a
			// chance of 8 in 10. Unsold candidates are checked again on the next tick.
			int n = new Random().nextInt(10);
			if(n <= 7){
				// Decoding reverses getSalableList: 20342 gives type 2 (hot), slot index 3 and
				// item 42, whose slot view is hot_4.
				int typeId = list.get(i) / 10000;
				int listId = (list.get(i) % 10000) / 100;
				int ekibenId = list.get(i) % 100;

				bSale = true;
				final int money = PrefDAO.getMoney(mActivity);
				// The item id is the two lowest digits. Its ProductCSV price is added to both
				// money and the cumulative uriage total, which getNextEarnings compares with the
				// next level's target.
				final ProductCSV._Product product = ProductCSV.getInstance(mActivity).get(ekibenId);
				PrefDAO.setMoney(mActivity, money + product.getPrice());
				final int uriage = PrefDAO.getUriage(mActivity);
				PrefDAO.setUriage(mActivity, uriage + product.getPrice());
				// Earnings and level are checked after every single sale, so one tick can call
				// levelUpCheck up to three times.
				this.setupEarnings();
				this.levelUpCheck();
				
				final ImageView iView = new ImageView(mActivity);
				final Bitmap bitmap = mBitmapList.get(_drawable("ekiben_icon_money"));

				// The tag joins the current time in ms with the loop index, so coins made in the
				// same millisecond during one tick still differ. The end listener finds its coin
				// by this tag.
				final String tag = "coin"+ String.valueOf(new Date().getTime()) + String.valueOf(i);
				iView.setImageBitmap(bitmap);
				iView.setTag(tag);
				mContainer.addView(iView);
		        
				final int width = 79;
				final int height = 34;
				Util.setImageSize(mActivity, iView, width, height);

				String slotId = "";
				// Selling writes -1 to the slot, which setupEkiben shows as empty at the end of
				// this method and getSalableList then skips. Type codes match getSalableList: 1
				// bento, 2 hot, 3 instant, 4 snack, and any other value is handled as drink.
				switch(typeId){
				case 1: // bento
					PrefDAO.setSalingBento(mActivity, listId, -1);
					slotId = "bento_" + String.valueOf(listId + 1);					
					break;
				case 2: // hot
					PrefDAO.setSalingHot(mActivity, listId, -1);
					slotId = "hot_" + String.valueOf(listId + 1);
					break;
				case 3: // instant
					PrefDAO.setSalingInstant(mActivity, listId, -1);
					slotId = "instant_" + String.valueOf(listId + 1);
					break;
				case 4: // snack
					PrefDAO.setSalingSnack(mActivity, listId, -1);
					slotId = "snack_" + String.valueOf(listId + 1);
					break;
				default: // drink
					PrefDAO.setSalingDrink(mActivity, listId, -1);
					slotId = "drink_" + String.valueOf(listId + 1);
					break;
				}

				final Rect pos = mPosList.get(slotId);

				int coin_x = 0;
				int coin_y = 0;
				if(pos != null){
					// The coin is centred on the slot horizontally and its bottom is aligned with
					// the slot's bottom. For a rect with left 265, top 265 and size 100 by 68, x =
					// 265 + 50 - 39 = 276 and y = 333 - 34 = 299. Without a recorded rect it stays
					// at (0, 0).
					coin_x = (pos.left + (pos.width() >> 1)) - (width >> 1);
					coin_y = pos.bottom - height;
				}

				Util.setPosition(mActivity, iView, coin_x, coin_y);

				// Draws the coin sliding 20 units down from its placed position over 800 ms; as a
				// view animation, it leaves the view's layout position unchanged.
				TranslateAnimation anime = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 20);
				anime.setDuration(800);
				anime.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						// Removal is posted to mHandler instead of being done inside the animation
						// callback. The coin is found again by its tag, cleared and removed, then
						// the money label is refreshed, and any exception here is ignored.
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								try{
									if(mContainer != null){
										final ImageView imageView = (ImageView)mContainer.findViewWithTag(tag);
										if(imageView != null){
											imageView.setImageDrawable(null);
											mContainer.removeView(imageView);
										}
									}
									setupMoney();
								}catch(Exception ex){
									
								}
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						
					}
				});
				iView.startAnimation(anime);
			}
		}
		
		// The sold sound plays once per tick, however many items sold.
		if(bSale == true){
			Sound.ekibenSold.start();
		}
		
		// Redraws the slots so that sold ones appear empty, and shows the new money total right
		// away, before the coin animations end.
		this.setupEkiben();
		this.setupMoney();
	}
	
	/**
	 * Collects every occupied slot whose item has been on sale longer than EKIBEN_SOLD_TIME
	 * seconds. salingData / 1000 gives the sale start time in ms, and the limit is multiplied by
	 * 1000 to compare in ms, so an item exactly at the limit is not yet included. Each hit is
	 * encoded as type * 10000 + slot * 100 + item id mod 100, with type 1 bento, 2 hot, 3 instant,
	 * 4 snack and 5 drink. Hot slot 3 holding item 42 gives 20342.
	 */
	private List<Integer> getSalableList(){
		final long time = new Date().getTime();
		final long saleTime = mActivity.getResources().getInteger(_integer("EKIBEN_SOLD_TIME"));
		
		List<Integer> list = new ArrayList<Integer>();

		// The fixed bounds of 6 and 9 here match the slot counts set in the constructor.
		for(int i = 0;i < 6;i++){
			final long salingData = PrefDAO.getSalingBento(mActivity, i);
			if(salingData == -1){
				continue;
			}
			
			final long salingTime = salingData / 1000;
			if(time - salingTime > saleTime * 1000){
				list.add(10000 + (i * 100) + (int)(salingData % 100));
			}
		}
		
		for(int i = 0;i < 9;i++){
			final long salingData = PrefDAO.getSalingHot(mActivity, i);
			if(salingData == -1){
				continue;
			}
			
			final long salingTime = salingData / 1000;
			if(time - salingTime > saleTime * 1000){
				list.add(20000 + (i * 100) + (int)(salingData % 100));
			}			
		}
		
		for(int i = 0;i < 9;i++){
			final long salingData = PrefDAO.getSalingInstant(mActivity, i);
			if(salingData == -1){
				continue;
			}
			
			final long salingTime = salingData / 1000;
			if(time - salingTime > saleTime * 1000){
				list.add(30000 + (i * 100) + (int)(salingData % 100));
			}	
		}
		
		for(int i = 0;i < 6;i++){
			final long salingData = PrefDAO.getSalingSnack(mActivity, i);
			if(salingData == -1){
				continue;
			}
			
			final long salingTime = salingData / 1000;
			if(time - salingTime > saleTime * 1000){
				list.add(40000 + (i * 100) + (int)(salingData % 100));
			}	
		}
		
		for(int i = 0;i < 9;i++){
			final long salingData = PrefDAO.getSalingDrink(mActivity, i);
			if(salingData == -1){
				continue;
			}
			
			final long salingTime = salingData / 1000;
			if(time - salingTime > saleTime * 1000){
				list.add(50000 + (i * 100) + (int)(salingData % 100));
			}
		}
		
		return list;
	}
	
	/**
	 * Returns the next level's total earnings target minus cumulative uriage, floored at zero: a
	 * target of 5000 with 3200 earned gives 1800. With no record for the next level it returns 0.
	 */
	private int getNextEarnings(){
		final int nextLevelId = StoryMainCSV.getInstance(mActivity).getNextLevel(mActivity);
		final StoryMainCSV._StoryMain storyNext = StoryMainCSV.getInstance(mActivity).get(nextLevelId);
		int earnings = 0;
		
		if(storyNext == null){
			earnings = 0;
		}else{
			earnings = storyNext.getTotalEarnings() - PrefDAO.getUriage(mActivity);
			if(earnings < 0){
				earnings = 0;
			}
		}
		return earnings;
	}
	
	/**
	 * Returns the next level's recipe target minus the number of products created, floored at
	 * zero, or 0 when there is no record for the next level.
	 */
	private int getNextRecipeAchievement(){
		final int nextLevelId = StoryMainCSV.getInstance(mActivity).getNextLevel(mActivity);
		final StoryMainCSV._StoryMain storyNext = StoryMainCSV.getInstance(mActivity).get(nextLevelId);
		int achievement = 0;
		
		if(storyNext == null){
			achievement = 0;
		}else{
			achievement = storyNext.getRecipeAchievement() - ProductCSV.getInstance(mActivity).getCreated(mActivity);
			if(achievement < 0){
				achievement = 0;
			}
		}
		return achievement;
	}
	
	/**
	 * Compares the saved story level with the next level that StoryMainCSV reports, and records at
	 * most one level-up per call.
	 */
	private void levelUpCheck(){
		final int nextLevelId_tmp = StoryMainCSV.getInstance(mActivity).getNextLevel(mActivity);
		final int maxLevelId = StoryMainCSV.getInstance(mActivity).mMap.size();
		
		// getNextLevel returns -1 once every level is reached. The map size plus one then stands in
		// as the next level id.
		final int nextLevelId = (nextLevelId_tmp == -1) ? maxLevelId + 1 : nextLevelId_tmp;
		final int levelId = PrefDAO.getStoryLevel(mActivity);
		
		// A level of -1 means the story has not started. It is set to 0, marked as read, and the
		// screen switches to SCENE_STORY.
		if(levelId == -1){
			((ShopViewGroup)mParent).storyId = 0;
			PrefDAO.setStoryLevel(mActivity, 0);
			PrefDAO.setStoryRead(mActivity, 0, true);
			mParent.changeToView(ShopViewGroup.SCENE_STORY, this);
		}else{
			if(levelId >= 0){
				// A gap of more than one means the saved level is behind. Only one step is taken:
				// with level 2 saved and next level 4, it saves 3 and shows the popup for 3, and a
				// later call can advance again.
				if(nextLevelId > levelId + 1){ // levelup
					PrefDAO.setStoryLevel(mActivity, levelId + 1);
					popupStoryUpdated(levelId + 1);
				}
			}
		}
	}
	
	/**
	 * Last StoryPopup opened; popupStoryUpdated drops it once it reports destroyed.
	 */
	private StoryPopup  mPopup = null;
	/**
	 * Read by onTick and its posted runnable; while true, sale ticks are skipped.
	 */
	public boolean isPause = false;
	/**
	 * Set by stopBgm and cleared by startBgm; onResume restarts the music only while it is false.
	 */
	public boolean stopBgm = false;
	/**
	 * Opens a popup for the given story id in container_popup only when no live popup exists.
	 * While one is still open, a further call shows nothing new, although levelUpCheck has already
	 * saved the new level.
	 */
	private void popupStoryUpdated(int storyId){
		if(mPopup != null){
			if(mPopup.isDestroyed() == true){
				mPopup = null;
			}
		}
		
		if(mPopup == null){
			final RelativeLayout container = (RelativeLayout)mActivity.findViewById(__("container_popup"));
			mPopup = new StoryPopup();
			mPopup.mStoryId = storyId;
			mPopup.setup(mActivity, mParent, container);
		}
	}
	
	/**
	 * Slot counts per category, fixed in the constructor and used as loop bounds in setupEkiben.
	 */
	private final int mInstantMax;
	private final int mDrinkMax;
	private final int mHotMax;
	private final int mBentoMax;
	private final int mSnackMax;
	/**
	 * Maps slot view ids such as drink_4 to their rectangle in layout coordinates; setup fills it
	 * and checkSaleTime reads it to place coins.
	 */
	private	HashMap<String ,Rect> mPosList ;
}
