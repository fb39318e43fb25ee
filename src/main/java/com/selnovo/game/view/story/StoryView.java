/*
 * Builds the story scene. Setup inflates the story layout, starts looping BGM named by the
 * StoryMainCSV row for the story id, and decodes the character, button and background bitmaps. It
 * then sizes and places every image, label and box at fixed coordinates in a 640-by-960 frame.
 * Bitmaps go into mBitmapList and image views into mImageViewList, both inherited from ViewBase.
 * Setup ends by creating a StoryViewController, handing it the StoryCSV and calling its setup;
 * onPause and onResume pause and restart the BGM, and destroy releases the player and the
 * controller before ViewBase's own cleanup.
 */
package com.selnovo.game.view.story;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.story.StoryViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.StoryCSV;
import com.selnovo.game.db.csv.StoryMainCSV;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

public final class StoryView extends ViewBase {


	/**
	 * Story id from the constructor; setup uses it both to open the StoryCSV and to pick the
	 * StoryMainCSV row that names the BGM resource.
	 */
	private int mStoryId = 0;


	public StoryView(final int storyId) {
		mStoryId = storyId;
	}


	@Override
	public void setup(final Activity act, final IViewGroup parent, final ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("story"), container);

		Resources res = act.getResources();

		// BGM
		final StoryCSV storyCSV = new StoryCSV(act, mStoryId);
		// Entry 1 of the CSV is used only for the speaker name written into name_label during
		// setup.
		StoryCSV._Story story = storyCSV.get(1);
		// Any exception while reading the row or creating the player is swallowed, so a missing
		// BGM leaves the scene silent, with mBgm possibly null, instead of stopping setup.
		try {
			StoryMainCSV._StoryMain storyMain = StoryMainCSV.getInstance(act).get(mStoryId);
			String bgmName = storyMain.getBgm();
			mBgm = MediaPlayer.create(act, _resource(bgmName, "raw"));
			// MediaPlayer.create returns null when the resource cannot be played.
			if(mBgm != null) {
				mBgm.setLooping(true);
				mBgm.start();
			}
		} catch(Exception e) {}

		// キャラクタ
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// ALPHA_8 keeps only the alpha channel, one byte per pixel.
		opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
		Bitmap bm;
	    // Three characters, each with six expression images plus one base image: 3 × (6 + 1) = 21
	    // bitmaps, each stored in mBitmapList under its resource id.
	    for(int i=1; i<=3; i++) {
	    	for(int j=1; j<=6; j++) {
	    		int did = _drawable("chara_" + String.valueOf(i) + "_" + String.valueOf(j));
	    		bm = BitmapFactory.decodeResource(res, did, opts);
	    		mBitmapList.put(did, bm);
	    	}
	    	int baseId = _drawable("chara_" + String.valueOf(i) + "_base");
	    	Bitmap base = BitmapFactory.decodeResource(res, baseId, opts);
	    	mBitmapList.put(baseId, base);
	    }

		// ボタン画像
	    int voiceOnBtnId = _drawable("story_btn_voice_on");
		bm = BitmapFactory.decodeResource(res, voiceOnBtnId);
		mBitmapList.put(voiceOnBtnId, bm);
		int voiceOffBtnId = _drawable("story_btn_voice_off");
		bm = BitmapFactory.decodeResource(res, voiceOffBtnId);
		mBitmapList.put(voiceOffBtnId, bm);

		// 背景
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// Sample size 2 decodes at half width and half height, a quarter of the pixels;
		// setBitmapSize below then scales the result to 640 by 960.
		opts.inSampleSize = 2;
	    int bgId = _drawable("story_bg_1");
		bm = BitmapFactory.decodeResource(res, bgId, opts);
		ImageView bgImg = (ImageView)act.findViewById(__("background_story"));
		bgImg.setImageBitmap(bm);
		mImageViewList.add(bgImg);
		// リサイズ
		bm = Util.setBitmapSize(act, bm, map_width, map_height);
		bgImg.setImageBitmap(bm);
		Util.setPosition(act, bgImg, 0, 0);

		// ボイスボタン
		if(PrefDAO.getSoundPref(act) == 0)
			bm = BitmapFactory.decodeResource(res, _drawable("story_btn_voice_off"));
		else
			bm = BitmapFactory.decodeResource(res, _drawable("story_btn_voice_on"));
		// A sound preference of 0 shows the voice-off image and any other value shows the voice-on
		// one; the image is decoded again here rather than taken from mBitmapList.
		ImageView voiceBtn = (ImageView)act.findViewById(__("sound_button"));
		voiceBtn.setImageBitmap(bm);
		mImageViewList.add(voiceBtn);
		Util.setImageSize(act, voiceBtn, 64, 63);	// 64 63
		Util.setPosition(act, voiceBtn, 565, 10);

		// 会話スキップセリフボタン
	    bm = BitmapFactory.decodeResource(res, _drawable("story_btn_kaiwaskip"));
		ImageView skipSerifBtn = (ImageView)act.findViewById(__("skip_serif_button"));
		skipSerifBtn.setImageBitmap(bm);
		mImageViewList.add(skipSerifBtn);
		Util.setImageSize(act, skipSerifBtn, 180, 40);	// 180 40
		Util.setPosition(act, skipSerifBtn, 430, 585);

		// セリフ表示テキストボックス_名前
	    bm = BitmapFactory.decodeResource(res, _drawable("story_txtbox_txt"));
		ImageView txtBox = (ImageView)act.findViewById(__("textbox_name"));
		txtBox.setImageBitmap(bm);
		mImageViewList.add(txtBox);
		Util.setImageSize(act, txtBox, 180, 72);
		Util.setPosition(act, txtBox, 25, 560);
		// 名前
		TextView nameTxt =(TextView)act.findViewById(__("name_label"));
	    Util.setImageSize(act, nameTxt, 180, 60);
		Util.setPosition(act, nameTxt, 25, 566);
	    nameTxt.setText(story.getWho());

		// セリフ表示テキストボックス
	    bm = BitmapFactory.decodeResource(res, _drawable("story_txtbox_txt"));
		// The same text-box image is reused for the dialogue box, 640 wide from y 620 to 880;
		// serif_box sits inside it, 50 in from the left edge and spanning y 670 to 840.
		txtBox = (ImageView)act.findViewById(__("textbox_serif"));
		txtBox.setImageBitmap(bm);
		mImageViewList.add(txtBox);
		Util.setImageSize(act, txtBox, 640, 260);
		Util.setPosition(act, txtBox, 0, 620);
		// セリフ背景
		View serifBox = act.findViewById(__("serif_box"));
	    Util.setImageSize(act, serifBox, 550, 170);
		Util.setPosition(act, serifBox, 50, 670);

		// キャラクタ
		ImageView charaImg = (ImageView)act.findViewById(__("chara1"));
		// Each character has three stacked views (base, expression and transition), all stretched
		// to the full 640-by-960 frame; no bitmap is set on them here.
		mImageViewList.add(charaImg);
		Util.setImageSize(act, charaImg, map_width, map_height);
		// キャラクタ表情
		charaImg = (ImageView)act.findViewById(__("chara1exp"));
		mImageViewList.add(charaImg);
	    Util.setImageSize(act, charaImg, map_width, map_height);
		// キャラクタ表情変化アニメ
		charaImg = (ImageView)act.findViewById(__("chara1exp_transition"));
		mImageViewList.add(charaImg);
	    Util.setImageSize(act, charaImg, map_width, map_height);
		// キャラクタ
		charaImg = (ImageView)act.findViewById(__("chara2"));
		mImageViewList.add(charaImg);
	    Util.setImageSize(act, charaImg, map_width, map_height);
		// キャラクタ表情
		charaImg = (ImageView)act.findViewById(__("chara2exp"));
		mImageViewList.add(charaImg);
	    Util.setImageSize(act, charaImg, map_width, map_height);
		// キャラクタ表情変化アニメ
		charaImg = (ImageView)act.findViewById(__("chara2exp_transition"));
		mImageViewList.add(charaImg);
	    Util.setImageSize(act, charaImg, map_width, map_height);

		// The ad strip is 640 by 100; admobPosition(true) here is paired with admobPosition(false)
		// at the start of destroy.
		setWebView(__("webview_story"), _string("ad03"), 640, 100);
		MainActivity.admobPosition(true);

		mController = new StoryViewController();
    	((StoryViewController)mController).mStoryCSV = storyCSV;
    	// The StoryCSV is assigned first, so the controller already holds the same story data this
    	// view read when its setup runs.
    	mController.setup(act, parent, this);
	}


	@Override
	public void destroy() {
		// The player is released before the controller is destroyed, and super.destroy runs last,
		// so ViewBase cleanup comes after both.
		MainActivity.admobPosition(false);
		try {
			if(mBgm != null) {
				mBgm.reset();
				mBgm.release();
				mBgm = null;
			}
		} catch(Exception e) {}
		if(mController != null) {
			mController.destroy();
			mController = null;
		}
		super.destroy();
	}


	@Override
	public void onResume() {
		super.onResume();

		try {
			if(mBgm != null) {
				try {
					// prepare has its own try, so an exception from it still lets start run.
					mBgm.prepare();
				} catch(Exception e) {}
				mBgm.start();
			}
		} catch(Exception e) {}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			if(mBgm != null) {
				mBgm.pause();
			}
		} catch(Exception e) {}
	}


	// 背景サイズ
	private static final int map_width = 640;
	private static final int map_height = 960;

	// BGM
	private MediaPlayer mBgm;

	/**
	 * Public and typed as ControllerBase; setup stores a StoryViewController here, and destroy
	 * nulls it after destroying it.
	 */
	public ControllerBase mController;
}
