/*
 * Builds the result screen of a development attempt: a title bar, a result picture, a message and
 * two buttons. Retry sends the parent to KaihatsuViewGroup.SCENE_STEP1, and back sends it to
 * RecipeViewGroup.SCENE_RECIPE. The header image, message and picture come from mHeaderName,
 * mMessageName and the setupResult hook, which a subclass can replace. setup reads all three, so
 * they must hold their final values before it is called.
 */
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
 * 成功画面(KaihatsuSuccessView)は、タイトルバー・結果の絵・メッセージを替えてこれを使う。
 */
public class KaihatsuFailedView extends ViewBase {

	/** タイトルバーの画像名 */
	protected String mHeaderName = "kaihatsu_header_failed";

	/** メッセージの文字列名 */
	protected String mMessageName = "MSG_KAIHATSU_FAILED";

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
		resId = _drawable(mHeaderName);
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("title_bar_kaihatsu"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 86);

		// 結果の絵
		setupResult(act);

		TextView message = (TextView) act.findViewById(__("kaihatsu_message"));
		// _string gives a string resource ID, so setText loads that resource's text. The label
		// spans y = 500 to 620.
		message.setText(_string(mMessageName));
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
		// Both buttons are 80 tall, at y = 690 and 780, which leaves a 10-pixel gap between them.
		Util.setPosition(act, imageView, 0, 690);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				// The view passes itself as fromView and leaves the scene change to mParent.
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

	/**
	 * 結果の絵をセットする（失敗の絵）
	 * @param act アクティビティ
	 */
	protected void setupResult(Activity act) {
		// The failure picture is 300 tall at y = 130, so it ends at 430, above the message at 500.
		setResultImage(act, _drawable("kaihatsu_img_failed"), 300, 130);
	}

	/**
	 * 結果の絵を幅300、x=170に置く
	 * @param act アクティビティ
	 * @param resId 画像のリソースID
	 * @param height 高さ
	 * @param y 位置(y)
	 */
	protected void setResultImage(Activity act, int resId, int height, int y) {
		Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), resId);
		mBitmapList.put(resId, bitmap);
		ImageView imageView = (ImageView) act.findViewById(__("result_image"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		// Width is fixed at 300 and x at 170, centring the picture on x = 320 of the 640-wide
		// layout. Only height and y vary between callers.
		Util.setImageSize(act, imageView, 300, height);
		Util.setPosition(act, imageView, 170, y);
	}
}
