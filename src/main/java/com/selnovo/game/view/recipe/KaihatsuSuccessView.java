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
import com.selnovo.game.db.csv.ProductCSV;

import jp.myem.lib.Util;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;

/**
 * 試作品開発の成功画面。開発した商品を表示する。もう一度(ステップ1)か、レシピへ戻る。
 */
public final class KaihatsuSuccessView extends ViewBase {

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
		resId = _drawable("kaihatsu_header_success");
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("title_bar_kaihatsu"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 640, 86);

		// 開発した商品
		int ekibenId = ((KaihatsuViewGroup) mParent).ekibenId;
		resId = Util.getDrawableId(act, "ekiben_item_ekiben_" + String.valueOf(ekibenId));
		bitmap = BitmapFactory.decodeResource(res, resId);
		mBitmapList.put(resId, bitmap);
		imageView = (ImageView) act.findViewById(__("result_image"));
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(act, imageView, 300, 204);
		Util.setPosition(act, imageView, 170, 150);

		String name = ProductCSV.getInstance(act).getName(ekibenId);
		TextView label = (TextView) act.findViewById(__("result_name_label"));
		label.setText(name);
		Util.setImageSize(act, label, 600, 60);
		Util.setPosition(act, label, 20, 400);

		TextView message = (TextView) act.findViewById(__("kaihatsu_message"));
		message.setText(_string("MSG_KAIHATSU_SUCCESS"));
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
				mParent.changeToView(KaihatsuViewGroup.SCENE_STEP1, KaihatsuSuccessView.this);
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
				mParent.changeToView(RecipeViewGroup.SCENE_RECIPE, KaihatsuSuccessView.this);
			}
		});
	}
}
