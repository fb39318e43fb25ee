/*
 * Shows the splash screen and moves to the home scene once two conditions hold. setup draws the
 * background, requests five ad icons, plays the splash sound, starts init on a background thread
 * and starts a timer. init loads the CSV tables into MainActivity, initialises sound, prepares
 * first-boot preferences and clears the image cache, then sets mInitialized. The timer sets
 * mTimePast after five seconds. Each path calls checkFinish, which posts to the UI thread; there
 * askReview counts the boot and may show a review dialog, and then the parent switches to
 * SCENE_HOME.
 */
package com.selnovo.game.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.StoryMainCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.util.Timer;
import java.util.TimerTask;

import jp.myem.lib.Util;
import jp.myem.lib.img.ImageCache;
import jp.myem.lib.img.UrlImageView;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

/**
 * スプラッシュ画面
 *
 */
public class SplashView extends ViewBase{
    /**
     * Created in setup and started only if creation returned non-null; destroy resets, releases
     * and clears it.
     */
    private MediaPlayer mBgm;

    /** 初期化完了フラグ */
    private boolean mInitialized = false;

    /** 時間経過フラグ */
    private boolean mTimePast = false;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * view, so checkFinish can leave the timer and init threads through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Fires first after 5000 ms and then every 1000 ms; the repeat lets checkFinish run again on
     * later ticks, so the switch does not hinge on one tick. destroy cancels it.
     */
    private Timer mTimer= new Timer();

    /**
     * スプラッシュ画面を構築
     *
	 * @param act 親アクティビティ
	 * @param viewGroup 親のViewGroup
     * @param container 親のレイアウト
     */
    @Override
    public void setup(Activity act, IViewGroup viewGroup, ViewGroup container){
    	this.mActivity = act;
    	this.mParent = viewGroup;
    	this.mContainer = container;
    	View.inflate(act, _layout("splash"), container);

    	//----------------------
    	// 背景

    	//bitmapオブジェクト生成
    	Resources res = act.getResources();
    	BitmapFactory.Options opt = new BitmapFactory.Options();
    	// RGB_565 has no alpha channel and uses 2 bytes per pixel instead of 4, which halves the
    	// memory of the full-screen background.
    	opt.inPreferredConfig= Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("common_splash"), opt);
		this.mBitmapList.put(_drawable("common_splash"), bm);

		ImageView iv = (ImageView)act.findViewById(__("splash"));
		iv.setImageBitmap(bm);
		this.mImageViewList.add(iv);

		Util.setImageSize(act, iv, Util.SUPPORTSIZEX, Util.SUPPORTSIZEY);

		//先に広告アイコンをキャッシュする
		for (int i = 1; i <= 5; i++) {
			UrlImageView v = new UrlImageView(act);
			v.setImageUrl(act.getString(_string("ad_icon_img_base")) +String.valueOf(i) +".png");
		}

    	// Loading runs off the UI thread, so the splash can draw and play sound meanwhile. init
    	// ends by setting mInitialized and calling checkFinish.
    	new Thread(new Runnable(){
    		@Override
    		public void run(){
    	    	init();
    		}
    	}).start();

    	mBgm = MediaPlayer.create(act, _resource("sound_splash", "raw"));
		try{
			if(mBgm != null){
				mBgm.start();
			}
		}
    	catch(Exception ex){
    	}

		// The first tick comes after 5000 ms; each tick sets mTimePast before checking.
		mTimer.schedule(new TimerTask(){
		    @Override
		    public void run() {
		    	mTimePast = true;
		    	checkFinish();
		    }
		}, 5000,1000);
    }

    /**
     * このViewに紐づく資源を解放し、自分自身を破棄する
     */
    @Override
    public void destroy(){
    	// Stops further ticks, so the timer no longer calls checkFinish after this view is
    	// destroyed.
    	mTimer.cancel();
    	try{
			if(mBgm != null){
				mBgm.reset();
				mBgm.release();
				// Setting the field to null makes a second destroy skip the player.
				mBgm = null;
			}
    	}
    	catch(Exception ex){
    	}
    	super.destroy();
    }

    /**
     * 初期化処理
     */
    private void init(){
		//CSV読み込み
		loadCSV();

		Sound.init(mActivity);

		// Runs on the init thread before askReview raises the boot count, so on the first launch
		// it still reads 0.
		initSyokuzai();

		try {
			//キャッシュを削除
			ImageCache.deleteAll(mActivity.getCacheDir());
		} catch (Exception e) {
		}

		// Set only after every step above, so the scene change waits until the CSV tables are
		// stored on MainActivity.
		mInitialized = true;

		checkFinish();
    }

    /**
     * CSVファイルを読み込む
     */
    private void loadCSV(){
    	MainActivity act = (MainActivity)this.mActivity;
		act.ekibenCSV = ProductCSV.getInstance(act);
		act.frequencyCSV = FrequencyCSV.getInstance(act);
		act.kippuCSV = KippuCSV.getInstance(act);
		act.stationCSV = StationCSV.getInstance(act);
		act.syokuzaiCSV = SyokuzaiCSV.getInstance(act);
		act.zakkaCSV = ZakkaCSV.getInstance(act);
		act.storyCSV = StoryMainCSV.getInstance(act);
    }

    /**
     * 初回起動時に進化開始時刻を初期化する
     */
    private void initSyokuzai(){
    	if ( ! this.mDestroyed) {
			// A count of 0 means no earlier splash reached askReview, because only askReview
			// increments it.
			int bootCount = PrefDAO.getBootCount(mActivity);
			if (bootCount == 0) {
				PrefDAO.setLastEvoStartTime(mActivity, 100L);
			}
    	}
    }

    /**
     * 処理を完了してよいかチェック
     * OKの場合は次に遷移先に遷移
     */
    private void checkFinish(){
    	// Both flags are needed: the init thread and the timer each call this, and both may get
    	// through; on the UI thread only the first post switches, as it destroys this view.
    	if(!mDestroyed && mInitialized && mTimePast){
	    	// UIスレッド上でViewを切り替える
	    	mHandler.post(new Runnable(){
	    		public void run(){
	    			// The view may be destroyed between the post and this run, for example by an
	    			// earlier post from the other caller.
	    			if(mDestroyed){
	    				return;
	    			}
	    			try{
	    				// The boot is counted and the dialog shown before the view switch, so the
	    				// dialog opens on top of the home scene.
	    				askReview();
	    				mParent.changeToView(MainActivity.SCENE_HOME, SplashView.this);
	    			}
	    			catch(Exception ex){
	    			}
	    		}
	    	});
    	}
    }

    /**
     * レビューを依頼する。
     */
    private void askReview(){
    	final Context act = mActivity;
    	int bootCount = PrefDAO.getBootCount(act);
    	// The count goes up once per finished splash. For example, the first run stores 1, and the
    	// third run stores 3, which is the first value that can show the dialog.
    	bootCount++;
    	PrefDAO.setBootCount(act, bootCount);

		// The dialog needs both a count of at least 3 and the ask flag still set. Either of the
		// two buttons that clear the flag stops every later prompt; "後で" leaves the flag set, so
		// the dialog returns on the next run.
		if (bootCount >= 3 && PrefDAO.getAskReview(act)) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
	    		builder.setMessage(_string("REVIEW_REQUEST"));

	    		builder.setNegativeButton("後で", null);
	    		builder.setNeutralButton("以後表示しない", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							PrefDAO.setAskReview(act, false);
						} catch (Exception e) {
						}
					}
	    		});
	    		builder.setPositiveButton("実行", new DialogInterface.OnClickListener() {
	    		  @Override
	    		  public void onClick(DialogInterface dialog, int which) {
	    			  try {
						// The store link is looked up by the resource name GOOGLE_PLAY_LINK.
						Uri uri = Uri.parse(act.getString(Util.getId(act, "GOOGLE_PLAY_LINK", "string")));
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						act.startActivity(intent);
						// The flag is cleared only if startActivity returned without throwing, so
						// a failed launch keeps asking.
						PrefDAO.setAskReview(act, false);
					} catch (Exception e) {
					}
	    		  }
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    	catch(Exception ex){
	    	}
		}
    }
}
