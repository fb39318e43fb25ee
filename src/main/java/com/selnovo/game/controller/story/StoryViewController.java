/*
 * Plays a story from a StoryCSV row by row. Each forward tap either completes the text still being
 * typed or shows the next row's voice, background, speaker, text and up to two characters. A Timer
 * posts to a Handler every 50 ms to reveal one more character by raising mCurrentSubstring;
 * forwardStory resets that counter to 0 for a new row or jumps it to 10000 to finish the text.
 * When no next row exists, the story is marked read and the scene changes; destroy removes
 * listeners, releases the voice and stops the timer.
 */
package com.selnovo.game.controller.story;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StoryCSV;
import com.selnovo.game.view.shop.ShopViewGroup;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

public final class StoryViewController extends ControllerBase {

	/**
	 * Must be assigned before setup, because setup calls forwardStory, which reads a row from it
	 * at once; destroy sets it to null.
	 */
	public StoryCSV mStoryCSV = null;
	
	// ストーリー再生状態を管理する変数群.
	private int mStoryId = 0;
	
	/**
	 * The value "0" means no character; these hold the previous row's values so setCharacter can
	 * tell whether only the expression changed.
	 */
	private String mCurrentChara1 = "0";
	private String mCurrentChara1Exp = "0";

	private String mCurrentChara2 = "0";
	private String mCurrentChara2Exp = "0";
	
	/**
	 * A row whose background equals this value leaves the background image unchanged, including
	 * the first row when its value is "1".
	 */
	private String mCurrentBackground = "1";
	
	private final long mExpDuration = 1000;
	private Handler mHandler = new Handler();

	// テキスト表示アニメーション再生用変数群.
	private int mCurrentSubstring = 100;
	/**
	 * With mCurrentSubstring starting at 100 and this text empty, isTextShown is true, so the
	 * first forwardStory call shows row 1 instead of finishing text.
	 */
	private String mCurrentText = "";
	/**
	 * Milliseconds between character reveals, also used as the first delay.
	 */
	private final int mMessageSpeed = 50;
	private Timer mTimer; // テキスト表示アニメーション再生用タイマー.
	private MediaPlayer mSound; // 音声再生オブジェクト.
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		
		mActivity = act;
		mParent = parent;
		mView = view;

		// ボタン設定.
		setupSoundButton();
		setupSkipButton();
		// ストーリーをめくる.
		setupForwardTap();

		// テキスト表示アニメーション再生用初期処理.
		mTimer = new Timer();
		// mTextAnimation is a field initializer, so it already exists here although it is declared
		// below; a TimerTask can be scheduled only once, so setup must not run twice on one
		// instance.
		mTimer.schedule( mTextAnimation, mMessageSpeed, mMessageSpeed);

		// 最初のコマを表示する.
		this.forwardStory();
	}
	
	// テキスト表示アニメーション定義.
	private TimerTask mTextAnimation = new TimerTask() {
		// Runs on the Timer thread, so the view update is posted to mHandler, which is bound to
		// the thread that constructed this controller.
		public void run() {
			// destroy sets mHandler and mActivity to null, so ticks that are already queued after
			// destroy do nothing. mHandler is read once, as destroy may clear it between reads.
			Handler handler = mHandler;
			if(handler != null) {
				handler.post(new Runnable() {
					public void run() {
						if(mActivity != null) {
							// The counter rises before the check: for "abc" the ticks show "a",
							// "ab", "abc", and from the fourth tick on the whole text. substring
							// stays in range because it is used only while the counter is at most
							// the length.
							mCurrentSubstring++;

		        			TextView v = (TextView) mActivity.findViewById(__("serif_label"));
		    				
		    				if( isTextShown() == false ) {
		    					String text = mCurrentText.substring(0, mCurrentSubstring);
			    				v.setText(text);
		    				} else {
		    					v.setText(mCurrentText);
		    				}
						}
					}
				});
			}
		}
	};

	@Override
	public void destroy() {
		
		releaseForwardTap();
		releaseSkipButton();
		releaseSoundButton();

		mStoryCSV = null;

		try {
			// 再生中のストーリー音声を出さないようにする.
			if( mSound != null ) {
	        	mSound.reset();
	        	mSound.release();
	        	mSound = null;
	        }
		} catch (Exception e) {}

		// テキスト表示アニメーション停止.
		if( mTimer != null ) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		mHandler = null;

		super.destroy();
	}

	private void setupSoundButton() {
		final View v = mActivity.findViewById(__("sound_button"));
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles the stored preference: 0 becomes 1 with the voice-on image, and any
				// other value becomes 0 with the voice-off image and stops the current voice.
				int value = PrefDAO.getSoundPref(mActivity);

		    	Sound.naviButtonTouch.start();

				if (value == 0) {
					PrefDAO.setSoundPref(mActivity, 1);
					// 音声オンの画像に変更する.
					Bitmap bmp = mView.getBitmapList().get(
							_drawable("story_btn_voice_on"));
					// Casts the clicked view passed to onClick, which shadows the outer v; both
					// are the sound button.
					final ImageView imageView = (ImageView) v;
					imageView.setImageBitmap(bmp);
				} else {
					PrefDAO.setSoundPref(mActivity, 0);
					// 音声オフの画像に変更する.
					Bitmap bmp = mView.getBitmapList().get(
							_drawable("story_btn_voice_off"));
					final ImageView imageView = (ImageView) v;
					imageView.setImageBitmap(bmp);

					// 再生中のストーリー音声を出さないようにする.
					try {
						if( mSound != null ) {
				        	mSound.reset();
				        	mSound.release();
				        	mSound = null;
				        }
					} catch (Exception e) {}
				}
			}
		});
	}
	
	private void releaseSoundButton() {

		View v = mActivity.findViewById(__("sound_button"));
		
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
	
	private void setupSkipButton() {
		final View v = mActivity.findViewById(__("skip_serif_button"));
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

		    	Sound.naviButtonTouch.start();

		    	// The story ends here only if mStoryCSV.get(1001) returns null; otherwise that row
		    	// is shown.
		    	mStoryId = 1000; // 極端に大きい値をセットした上で
										// forwardStory()でストーリー終了判定をさせる.
				forwardStory();
			}
		});
	}
	
	private void releaseSkipButton() {

		View v = mActivity.findViewById(__("skip_serif_button"));
		
		if (v != null) {
			try { v.setOnClickListener(null); } catch (Exception e) {}
		}
	}
	
	private void setupForwardTap() {
		// Taps on the background or on the text box both advance the story, with the close sound.
		String names[] = { "background_story", "textbox_serif" };

		for (String name : names) {
			View v = mActivity.findViewById(__(name));

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Sound.closeTouch.start();
					forwardStory();
				}
			});
		}
	}
	
	private void releaseForwardTap() {

		String names[] = {"background_story", "textbox_serif"};
		
		for (String name : names) {
			try {
				View v = mActivity.findViewById(__(name));
				
				if (v != null) {
					v.setOnClickListener(null);
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Each call that shows a row moves mStoryId forward by one; a tap that only completes the text
	 * keeps it. The next row is mStoryId+1.
	 */
	private void forwardStory() {

		// A null row is the only end condition, and both the skip button and the last tap rely on
		// it.
		StoryCSV._Story s = mStoryCSV.get(mStoryId + 1);
		// ストーリー終了判定.
		if(s == null) {
			// ストーリーを既読にする.
			PrefDAO.setStoryRead( mActivity, mStoryCSV.mStoryId, true);

			int bootCount = PrefDAO.getBootCount( mActivity);

			// After the story is marked read, a boot count below 2 goes back to the shop top, and
			// anything else goes to the story list.
			if( bootCount < 2 ) {
				// View遷移.
				mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
			} else {
				// View遷移.
				mParent.changeToView(ShopViewGroup.SCENE_STORY_SELECT, mView);
			}

		}
		// テキスト表示完了判定.
		else if(isTextShown()) {
			// 再生中のストーリー音声を出さないようにする.
			if( mSound != null ) {
	        	// The previous row's voice is stopped first so voices never overlap, even when the
	        	// new row has no voice.
	        	mSound.reset();
	        	mSound.release();
	        	mSound = null;
	        }

			// 音声再生.
			if( PrefDAO.getSoundPref(mActivity) > 0 && s.getSound().equals("0") == false ) {
				String soundName = s.getSound();
				
				mSound = MediaPlayer.create(mActivity, _resource( soundName, "raw"));
				if(mSound != null) { mSound.start(); }
			}

			// 背景を変える.
			if( mCurrentBackground.equals( s.getBackground() ) == false ) {

				mCurrentBackground = s.getBackground();

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				// Decoded at half width and half height in RGB_565, then cached under the resource
				// id so a later row with the same background reuses it.
				opts.inSampleSize = 2;
				Bitmap bitmap = null;
				
				String name = "story_bg_" + mCurrentBackground;
				// Any exception is swallowed, leaving bitmap null or the cached value, and that
				// bitmap is still passed on below.
				try {
					int id = _drawable(name);
					bitmap = mView.getBitmapList().get(id);
	
					if(bitmap == null){
						bitmap = BitmapFactory.decodeResource(
								mActivity.getResources(), id,
								opts);
	
						mView.getBitmapList().put(id, bitmap);
					}
				} catch(Exception e) {}
		
				ImageView v = (ImageView) mActivity.findViewById(__("background_story"));
				
				// Scaled to 640 by 960, the same size used for the character layers.
				v.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 960));
			}

			// 名前表示変更.
			TextView v = (TextView) mActivity.findViewById(__("name_label"));
			String text = s.getWho();
			v.setText( text);

			View textBox = mActivity.findViewById(__("textbox_name"));
			// The label text is set even for "0", but the name box is hidden when the speaker is
			// null, empty or "0".
			if ( text != null && !text.equals("") && !text.equals("0")) {
				textBox.setVisibility(View.VISIBLE);
			} else {
				textBox.setVisibility(View.INVISIBLE);
			}
			
			// テキスト表示変更.
			mCurrentText = s.getTalk();
			// Resetting to 0 restarts the typing animation and keeps isTextShown false until the
			// timer passes the text length.
			mCurrentSubstring = 0;

			ImageView chara1View = (ImageView) mActivity.findViewById(__("chara1"));
			ImageView chara1ExpView = (ImageView) mActivity.findViewById(__("chara1exp"));
			ImageView chara1TransitionView = (ImageView) mActivity.findViewById(__("chara1exp_transition"));
			
			ImageView chara2View = (ImageView) mActivity.findViewById(__("chara2"));
			ImageView chara2ExpView = (ImageView) mActivity.findViewById(__("chara2exp"));
			ImageView chara2TransitionView = (ImageView) mActivity.findViewById(__("chara2exp_transition"));

			// 一人しか登場しない時は中央に.
			if (s.getChara1().equals("0") || s.getChara2().equals("0")) {
				// Chara1.
				Util.setPosition(mActivity, chara1View, 0, 0);
				Util.setPosition(mActivity, chara1ExpView, 0, 0);
				Util.setPosition(mActivity, chara1TransitionView, 0, 0);
				
				// Chara2.
				Util.setPosition(mActivity, chara2View, 0, 0);
				Util.setPosition(mActivity, chara2ExpView, 0, 0);
				Util.setPosition(mActivity, chara2TransitionView, 0, 0);
			}
			// 二人登場する時は左右に分けて表示する.
			else {
				// Chara1.
				Util.setPosition(mActivity, chara1View, -160, 0);
				Util.setPosition(mActivity, chara1ExpView, -160, 0);
				Util.setPosition(mActivity, chara1TransitionView, -160, 0);
				
				// Chara2.
				Util.setPosition(mActivity, chara2View, 160, 0);
				Util.setPosition(mActivity, chara2ExpView, 160, 0);
				Util.setPosition(mActivity, chara2TransitionView, 160, 0);
			}

			// Chara1.
			setCharacter(chara1View, chara1ExpView, chara1TransitionView,
					s.getChara1(), s.getChara1Expression(),
					mCurrentChara1, mCurrentChara1Exp);
			// Chara2.
			setCharacter(chara2View, chara2ExpView, chara2TransitionView,
					s.getChara2(), s.getChara2Expression(),
					mCurrentChara2, mCurrentChara2Exp);

			// 表示中Resourceの保持する変数群のデータを更新する.
			mCurrentChara1 = s.getChara1();
			// These updates come after both setCharacter calls because setCharacter compares the
			// row's values with these previous ones.
			mCurrentChara1Exp = s.getChara1Expression();
			mCurrentChara2 = s.getChara2();
			mCurrentChara2Exp = s.getChara2Expression();
		}
		// もっかいタップしたからテキストを飛ばす.
		else {
			// A large value makes isTextShown true at once, so the next tick draws the whole text;
			// returning skips mStoryId++ so the next tap shows the following row.
			mCurrentSubstring = 10000;
			return;
		}

		// Also runs after the end branch, which has no return.
		mStoryId++;
	}
	
	private void setCharacter(ImageView charaView, ImageView expView, ImageView transitionView,
			String charaName, String expName, String lastCharaName, String lastExpName) {
		
		// 前のコマのアニメーションを解除する.
		expView.clearAnimation();
		// Clearing animations and restoring alpha first keeps a fade from the previous row from
		// carrying into this one.
		expView.setAlpha(1.0f);
		transitionView.clearAnimation();

		HashMap<Integer, Bitmap> cache = mView.getBitmapList();
		StringBuilder resName = new StringBuilder();

		// キャラが登場しない.
		if(charaName.equals("0")){
			charaView.setImageBitmap(null);
			expView.setImageBitmap(null);
			transitionView.setImageBitmap(null);
		}

		// キャラが登場する.
		else {
			// base.
			resName.setLength(0);
			resName.append("chara_");
			resName.append(charaName);
			resName.append("_");
			resName.append("base");
			// Character bitmaps are only read from the view's cache; unlike the background,
			// nothing is decoded here when an entry is missing.
			Bitmap base = cache.get(_drawable(resName.toString()));
			charaView.setImageBitmap(Util.setBitmapSize(mActivity, base, 640, 960));

			// 表情.
			resName.setLength(0);
			resName.append("chara_");
			resName.append(charaName);
			resName.append("_");
			resName.append(expName);
			Bitmap charaBmp = cache.get(_drawable(resName.toString()));
			expView.setImageBitmap(Util.setBitmapSize(mActivity, charaBmp, 640, 960));

			// 同じキャラで表情だけが変わる.
			if(charaName.equals(lastCharaName) && !expName.equals(lastExpName)) {

				// 表情変化アニメーション.
				setTransition(transitionView, charaName, lastExpName,
						expView);
			}
			// 表情変化アニメーションなし.
			else {
				transitionView.setImageBitmap(null);
			}
		}
	}
	
	private boolean isTextShown() {

		// True once the counter exceeds the length, so a 5-character text is complete at 6 and an
		// empty text at 1.
		return (mCurrentText.length() < mCurrentSubstring);
	}
	
	/**
	 * 表情アニメーション処理.
	 * 前の表情をTransitionImageViewに載せてfadeOutさせ、新しい表情をfadeInさせることで<br>
	 * ストーリーのコマ毎に変更される表情画像の瞬間的な切り替わりを防ぐ.
	 * 
	 * @param transitionView 前の表情を表示するImageView
	 * @param charaName キャラ名
	 * @param lastExpression 前の表情
	 * @param expView 新しい表情を表示するImageView
	 */
	private void setTransition(ImageView transitionView, String charaName, String lastExpression, ImageView expView){

		// キャッシュ.
		HashMap<Integer, Bitmap> cache = mView.getBitmapList();

		// TransitionBitmap(古い方)をfadeOutする.
		// 最初のアニメーションをセット.
		Animation transitionAnime = new AlphaAnimation(1.0f, 0.0f);
		transitionAnime.setDuration(mExpDuration);
		transitionAnime.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {

				// アニメーション終了後transitionBitmapをnullに(背景透過で見えなくする).
				transitionView.setImageBitmap(null);
				expView.setAlpha(1.0f);
			}
		});

		// The transition layer gets the same character's previous expression, read from the cache
		// like the other layers.
		Bitmap lastExpBitmap = cache.get(_drawable("chara_" + charaName + "_" + lastExpression));
		transitionView.setImageBitmap(Util.setBitmapSize(mActivity, lastExpBitmap, 640, 960));
		transitionView.startAnimation(transitionAnime);

		// 新しい表情をfadeInさせる.
		Animation fadeAnime = new AlphaAnimation(0.0f, 1.0f);
		// The new expression fades in over half of the old one's 1000 ms fade-out, so it is fully
		// shown while the old image is still fading.
		fadeAnime.setDuration(mExpDuration / 2);
		expView.startAnimation(fadeAnime);
	}
}
