/*
 * Ingredient field screen: the field can be harvested once SYOKUZAI_EVO_TIME seconds have passed
 * since the start time stored in PrefDAO. A tap on a ready field picks PICK_NUM ingredients at
 * weighted random from FrequencyCSV and raises each owned amount by one, up to PICKED_ITEM_MAX. It
 * appends them to a recent-harvest list capped at LATEST_MAX, restarts the timer and shows the
 * names. A Handler redraws the field image and countdown every second until destroy removes the
 * callback. While isPause is true, the field and both list buttons ignore taps.
 */
package com.selnovo.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 食材トップ（畑）。育つ時間が過ぎていれば畑のタップで収穫する
 */
public final class SyokuzaiTopView extends ViewBase {

	// 一度に収穫する数
	private static final int PICK_NUM = 3;
	// 最近の収穫物として残す数
	private static final int LATEST_MAX = 30;

	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs this object,
	 * and mTick runs there.
	 */
	private final Handler mHandler = new Handler();
	private final Random mRandom = new Random();

	/** trueの間はタップを受け付けない */
	public boolean isPause = false;

	// 残り時間の表示を毎秒更新する
	private final Runnable mTick = new Runnable() {
		// Re-posts itself every second; both the mDestroyed check and removeCallbacks in destroy
		// end the loop.
		public void run() {
			if(!mDestroyed) {
				setupField();
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("syokuzai_top"), container);

		Resources res = act.getResources();

		// 背景
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four, halving the memory of the full-screen
		// opaque background.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_bg_syokuzai"), opts);
		mBitmapList.put(_drawable("syokuzai_bg_syokuzai"), bm);
		ImageView iv = (ImageView)act.findViewById(__("background_syokuzai_top"));
		iv.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
		mImageViewList.add(iv);

		// 畑（育ち中と収穫できる時の二枚）
		mBitmapList.put(_drawable("syokuzai_field"), BitmapFactory.decodeResource(res, _drawable("syokuzai_field")));
		// Both field bitmaps are cached before the first setupField call, which only looks them up
		// by ID.
		mBitmapList.put(_drawable("syokuzai_field_ripe"), BitmapFactory.decodeResource(res, _drawable("syokuzai_field_ripe")));
		iv = (ImageView)act.findViewById(__("field_button"));
		mImageViewList.add(iv);
		Util.setImageSize(act, iv, 500, 400);
		Util.setPosition(act, iv, 70, 110);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isPause == false) {
					onClickField();
				}
			}
		});

		TextView label = (TextView)act.findViewById(__("syukaku_time_label"));
		Util.setImageSize(act, label, 600, 60);
		Util.setPosition(act, label, 20, 30);

		label = (TextView)act.findViewById(__("syukaku_result_label"));
		Util.setImageSize(act, label, 600, 100);
		Util.setPosition(act, label, 20, 520);

		// 収穫物リストボタン
		setupButton("syokuzai_btn_syukakubutsu", "syukaku_list_button", 20, SyokuzaiViewGroup.SCENE_SYUKAKU);
		// 手持ち食材ボタン
		setupButton("syokuzai_btn_temochi", "temochi_list_button", 330, SyokuzaiViewGroup.SCENE_TEMOCHI);

		// Draws the current state at once, then the tick keeps it current every second.
		setupField();
		mHandler.postDelayed(mTick, 1000);
	}

	@Override
	public void destroy() {
		mHandler.removeCallbacks(mTick);
		super.destroy();
	}

	/**
	 * 収穫する。育つ時間が過ぎていなければ何もしない
	 * @return 収穫した食材IDのリスト
	 */
	private List<Integer> syukaku() {
		List<Integer> picked = new ArrayList<Integer>();
		// An empty list tells the caller the field was not ready.
		if(getRestTime() > 0) {
			return picked;
		}
		FrequencyCSV frequency = FrequencyCSV.getInstance(mActivity);
		int max = mActivity.getResources().getInteger(_integer("PICKED_ITEM_MAX"));
		List<Integer> latest = PrefDAO.getLatestSyukakuList(mActivity);
		for(int i = 0; i < PICK_NUM; i++) {
			// 重みに従って選ぶ
			int id = frequency.choose(mRandom.nextInt(frequency.getTotal()));
			int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
			// Caps the stock: at the cap the amount stays unchanged, but the harvest still counts
			// in latest and picked.
			PrefDAO.setSyokuzaiAmount(mActivity, id, Math.min(amount + 1, max));
			latest.add(id);
			picked.add(id);
		}
		// 古いものから消す
		while(latest.size() > LATEST_MAX) {
			latest.remove(0);
		}
		PrefDAO.setLatestSyukakuList(mActivity, latest);
		// Restarting the start time makes getRestTime positive again until the growth time has
		// passed once more.
		PrefDAO.setLastEvoStartTime(mActivity, new Date().getTime());
		return picked;
	}

	/**
	 * 次の収穫までの秒数（0以下なら収穫できる）
	 */
	private long getRestTime() {
		long evoTime = mActivity.getResources().getInteger(_integer("SYOKUZAI_EVO_TIME"));
		long past = new Date().getTime() - PrefDAO.getLastEvoStartTime(mActivity);
		// Elapsed milliseconds are cut to whole seconds. Example: evoTime 600 with 125400 ms
		// elapsed gives 600 - 125 = 475 seconds left; a negative result means the field has been
		// ready for a while.
		return evoTime - past / 1000;
	}

	private void onClickField() {
		List<Integer> picked = syukaku();
		if(picked.size() == 0) {
			return;
		}
		Sound.itemBuy.start();
		StringBuilder names = new StringBuilder();
		for(int id : picked) {
			names.append(SyokuzaiCSV.getInstance(mActivity).get(id).getName()).append(" ");
		}
		TextView label = (TextView)mActivity.findViewById(__("syukaku_result_label"));
		// The names are joined with spaces, the trailing space is trimmed, and the result fills
		// the format argument of the result string.
		label.setText(mActivity.getString(_string("syokuzai_syukaku_result"), names.toString().trim()));
		setupField();
	}

	/**
	 * 畑の画像と残り時間を表示する
	 */
	private void setupField() {
		long rest = getRestTime();
		ImageView iv = (ImageView)mActivity.findViewById(__("field_button"));
		TextView label = (TextView)mActivity.findViewById(__("syukaku_time_label"));
		if(rest <= 0) {
			iv.setImageBitmap(mBitmapList.get(_drawable("syokuzai_field_ripe")));
			label.setText(_string("syokuzai_syukaku_ok"));
		}
		else {
			iv.setImageBitmap(mBitmapList.get(_drawable("syokuzai_field")));
			// Splits the remaining time into minutes and seconds: 475 shows as 7 and 55.
			label.setText(mActivity.getString(_string("syokuzai_syukaku_rest"), rest / 60, rest % 60));
		}
	}

	/**
	 * Decodes and caches the button image, sizes it 290x100 at y=640 and the given x, and opens
	 * the given scene on tap unless paused; the two buttons use x=20 and x=330.
	 */
	private void setupButton(String drawable, String id, int x, final int scene) {
		Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), _drawable(drawable));
		mBitmapList.put(_drawable(drawable), bm);
		ImageView iv = (ImageView)mActivity.findViewById(__(id));
		iv.setImageBitmap(bm);
		mImageViewList.add(iv);
		Util.setImageSize(mActivity, iv, 290, 100);
		Util.setPosition(mActivity, iv, x, 640);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isPause == false) {
					Sound.buttonTouch.start();
					mParent.changeToView(scene, SyokuzaiTopView.this);
				}
			}
		});
	}
}
