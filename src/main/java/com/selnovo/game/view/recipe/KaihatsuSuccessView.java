/*
 * Success screen of prototype development: it reuses the screen flow of KaihatsuFailedView with
 * its own header and message names. The result area shows the developed product's picture and
 * name, taken from the ekibenId that the cooking step stored on the parent KaihatsuViewGroup.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.widget.TextView;

import com.selnovo.game.db.csv.ProductCSV;

import jp.myem.lib.Util;

/**
 * 試作品開発の成功画面。開発した商品を表示する。もう一度(ステップ1)か、レシピへ戻る。
 */
public final class KaihatsuSuccessView extends KaihatsuFailedView {

	public KaihatsuSuccessView() {
		mHeaderName = "kaihatsu_header_success";
		mMessageName = "MSG_KAIHATSU_SUCCESS";
	}

	/**
	 * 開発した商品の絵と名前をセットする
	 * @param act アクティビティ
	 */
	@Override
	protected void setupResult(Activity act) {
		int ekibenId = ((KaihatsuViewGroup) mParent).ekibenId;
		// The drawable name is built from the product ID, e.g. ID 7 looks up ekiben_item_ekiben_7.
		setResultImage(act, Util.getDrawableId(act, "ekiben_item_ekiben_" + String.valueOf(ekibenId)), 204, 150);

		String name = ProductCSV.getInstance(act).getName(ekibenId);
		TextView label = (TextView) act.findViewById(__("result_name_label"));
		label.setText(name);
		Util.setImageSize(act, label, 600, 60);
		Util.setPosition(act, label, 20, 400);
	}
}
