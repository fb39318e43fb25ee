package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.Sound;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 試作品開発の失敗画面。もう一度(ステップ1)か、レシピへ戻る。
 */
public final class KaihatsuFailedView extends ViewBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("kaihatsu_result"), container);

		Resources res = act.getResources();
		int resId;
		Bitmap bitmap;
		ImageView imageView;

		// タイトルバー
		resId = _drawable("kaihatsu_header_failed");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("title_bar_kaihatsu"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 86);

		// 失敗の絵
		resId = _drawable("kaihatsu_img_failed");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("result_image"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 300, 300);
		Util.setPosition(act, imageView, 170, 130);

		TextView message = (TextView) act.findViewById(__("kaihatsu_message"));
		message.setText(_string("MSG_KAIHATSU_FAILED"));
		Util.setImageSize(act, message, 600, 120);
		Util.setPosition(act, message, 20, 500);

		// もう一度ボタン
		resId = _drawable("kaihatsu_btn_retry");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("kaihatsu_retry_button"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 80);
		Util.setPosition(act, imageView, 0, 690);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				mParent.changeToView(KaihatsuViewGroup.SCENE_STEP1, KaihatsuFailedView.this);
			}
		});

		// レシピへ戻るボタン
		resId = _drawable("kaihatsu_btn_back");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("kaihatsu_back_button"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 80);
		Util.setPosition(act, imageView, 0, 780);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				mParent.changeToView(RecipeViewGroup.SCENE_RECIPE, KaihatsuFailedView.this);
			}
		});
	}
}
