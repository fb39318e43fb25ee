/*
 * Shows the product list of one shop type and handles purchases from it. setup builds the header
 * and money label and picks the list view: KippuListView for 101, SyokuzaiListView for 102 and
 * ZakkaListView for 103. It registers mListener on that list before setting it up. A click looks
 * up the item's price and name in the matching CSV and then applies one gate. A zakka whose name
 * ends in "２" needs the item at id minus one to be owned. Ingredients are capped at
 * PICKED_ITEM_MAX and bought without confirmation. Tickets and zakka first ask for confirmation.
 * purchase then checks money, records ownership, deducts the price and refreshes both the label
 * and the list.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovo.game.controller.machi.MachiShopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.listview.KippuListView;
import com.selnovo.game.view.listview.SyokuzaiListView;
import com.selnovo.game.view.listview.ZakkaListView;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IListViewClickListenerSetter;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

/**
 * 店舗の商品リスト画面
 *
 */
public final class MachiShopView extends ViewBase {

	//--------------------------------------------------------
	// メンバ変数
	//--------------------------------------------------------

	/** リストやボタンの入った領域 */
	private ViewBase mContent;

	/** 店舗を識別するためのタイプ */
	private int mShopType;

	/** 内部View要素のイベントレスポンス */
	private ControllerBase mController;

	/** リスト項目のクリック時の処理 */
	private IListViewClickListener mListener = new IListViewClickListener() {

		@Override
		public void onClickListView(View v, Object item) {

			Sound.closeTouch.start();

			int price = 0;
			String name = "";
			// The item is cast to Integer, so every list view used here must pass integer ids.
			final int id = (Integer) item;

			switch (mShopType) {
			case 101:
			{
				KippuCSV._Kippu k = KippuCSV.getInstance(mActivity).get(id);
				price = k.getPrice();
				name = k.getName();
			}
				break;
			case 102:
			{
				SyokuzaiCSV._Syokuzai s = SyokuzaiCSV.getInstance(mActivity).get(id);
				price = s.getPrice();
				name = s.getName();

			}
				break;
			case 103:
			{
				ZakkaCSV._Zakka z = ZakkaCSV.getInstance(mActivity).get(id);
				price = z.getPrice();
				name = z.getName();

				// 名前に「２」のついた雑貨は一つ前の雑貨を保持しているかをまず判定
				if (name.endsWith("２")) {
					// Example: if the clicked zakka id 12 has a name ending in "２", its
					// prerequisite is read from id 11, so the two must be stored next to each
					// other.
					ZakkaCSV._Zakka parentZakka = ZakkaCSV.getInstance(mActivity).get(id - 1);
					String parentName = parentZakka.getName();

					if (!PrefDAO.hasZakka(mActivity, id -1)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setMessage(String.format(mActivity.getString(_string("MSG_NEED_OTHER_ZAKKA"), parentName)));
						builder.setPositiveButton("OK", null);
						AlertDialog alert = builder.create();
						alert.show();
						// Returning here skips both the confirmation and the purchase.
						return;
					}
				}
			}
				break;
			}

			// Example: with a limit of 5 and 5 of this ingredient already held, the purchase is
			// refused; with 4 held, it goes straight to purchase.
			if (mShopType == 102) {
				// 店では一度に保持できる食材に制限がある

				if (PrefDAO.getSyokuzaiAmount(mActivity, id) >= mActivity.getResources().getInteger(_integer("PICKED_ITEM_MAX"))) {

					Sound.closeTouch.start();

					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(String.format(mActivity.getString(_string("MSG_SYOKUZAI_MAX")),
							mActivity.getResources().getInteger(_integer("PICKED_ITEM_MAX"))));
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();

				} else {

					purchase(id, price);
				}

			} else {
				// A final copy is needed because price is reassigned above, and the anonymous
				// listener can only capture a final local.
				final int priceCopy = price;
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				String msg = mActivity.getString(_string("MSG_ASK_PURCHASE"));
				builder.setMessage(String.format(msg , name, Util.toMoneyFormat(price)));

				// Here the positive button is labelled "いいえ" and does nothing, while the negative
				// button labelled "はい" carries the purchase; any change to the buttons must keep
				// purchase on the "はい" handler.
				builder.setPositiveButton("いいえ", null);
				builder.setNegativeButton("はい", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 購入処理
						purchase(id, priceCopy);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	//--------------------------------------------------------
	// プロパティ
	//--------------------------------------------------------

	/** 店舗タイプ */
	public int getShopType() {
		return mShopType;
	}

	/** 店舗タイプをセット */
	public void setShopType(int id) {
		// Must be set before setup, which reads it to choose the header and the list view type.
		mShopType = id;
	}

	//--------------------------------------------------------
	// イベントハンドラ
	//--------------------------------------------------------
	@Override
	public void setup(Activity act, IViewGroup parent, final ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, _layout("machi_shop"), container);

		Resources res = act.getResources();

		// タイトルバー画像
		{
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bm;
			int id = 0;
			switch (mShopType) {
			case 101:
				id = _drawable("machi_header_kippu");
				break;
			case 102:
				id = _drawable("machi_header_ichiba");
				break;
			case 103:
				id = _drawable("machi_header_zakka");
				break;
			}
			bm = BitmapFactory.decodeResource(res, id, opt);
			mBitmapList.put(id, bm);
			ImageView titleBar = (ImageView) act.findViewById(__("title_bar_shop"));
			titleBar.setImageBitmap(Util.setBitmapSize(act, bm, 640, 86));
			mImageViewList.add(titleBar);
		}

		// 所持金ラベル
		{
			View moneyLabel = act.findViewById(__("money_label_shop"));
			Util.setImageSize(act, moneyLabel, 280, 60);
			Util.setPosition(act, moneyLabel, 330, 10);
			// Fills the label from stored money now that the layout has been inflated.
			setupMoney();
		}

		// コンテンツ
		{
			RelativeLayout contents = (RelativeLayout) act.findViewById(__("container_machi_shop_contents"));
			Util.setImageSize(act, contents, 640, 700);
			Util.setPosition(act, contents, 0, 86);

			// 表示処理
			switch (mShopType) {
			case 101:
				mContent = new KippuListView();
				break;
			case 102:
				mContent = new SyokuzaiListView();
				((SyokuzaiListView) mContent).setListType(2);
				break;
			case 103:
				mContent = new ZakkaListView();
				break;
			}

			// リスナを設定
			((IListViewClickListenerSetter) mContent).setOnListViewClickListener(mListener);
			// The listener is attached before the list's own setup, so clicks are handled as soon
			// as the list exists.
			mContent.setup(act, parent, contents);
		}

		// 出ますボタン画像
		{
			final BitmapFactory.Options optExit = new BitmapFactory.Options();
			optExit.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopout2"), optExit);
			mBitmapList.put(_drawable("machi_btn_shopout2"), bm);
			ImageView exitButton = (ImageView) act.findViewById(__("exit_button"));
			exitButton.setImageBitmap(bm);
			mImageViewList.add(exitButton);
			// The scaled bitmap replaces the one set two lines above, so the scaled one is what is
			// displayed.
			exitButton.setImageBitmap(Util.setBitmapSize(act, bm, 640, 80));
			Util.setPosition(act, exitButton, 0, 784);
		}

		// 画面下部に広告を出すための準備（開始）
		setWebView(__("webview_shop"), _string("ad04"), 640, 100);

		{
			// webviewの表示位置補正
			WebView webView = (WebView) act.findViewById(__("webview_shop"));

			Util.setPosition(act, webView, 0, 860);
		}
		// Paired with admobPosition(false) in destroy.
		MainActivity.admobPosition(true);

		mController = new MachiShopViewController();
		mController.setup(act, parent, this);
	}

	@Override
	public void destroy() {
		MainActivity.admobPosition(false);
		// Tears down the controller and the inner list view before the base class, and only on the
		// first call.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			if (mContent != null) {
				mContent.destroy();
				mContent = null;
			}
			super.destroy();
		}
	}

	//--------------------------------------------------------
	// privateメソッド
	//--------------------------------------------------------

	/**
	 * 所持金の設定
	 */
	private void setupMoney() {

		// The view comes from the inflated layout, so this is valid only after setup has inflated
		// it.
		TextView v = (TextView) mActivity.findViewById(__("money_label_shop"));

		int money = PrefDAO.getMoney(mActivity);
		v.setText(Util.toMoneyFormat(money) + " 円");
	}

	/**
	 * 商品の購入
	 * @param id 商品ID
	 * @param price 購入金額
	 */
	private void purchase(int id, int price) {

		// The check uses strictly less than, so buying with exactly enough money is allowed: money
		// 500 and price 500 buys and leaves 0.
		if (PrefDAO.getMoney(mActivity) < price) {

			Sound.closeTouch.start();
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(mActivity.getString(_string("MSG_MONEY_NOT_ENOUGH")));
			builder.setPositiveButton("OK", null);
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}

		Sound.itemBuy.start();
		switch (mShopType) {
		case 101:
			PrefDAO.setHasTicket(mActivity, id, true);
			break;
		case 102:
			int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
			// Each purchase adds exactly one; the upper limit is enforced earlier in the click
			// listener, not here.
			PrefDAO.setSyokuzaiAmount(mActivity, id, amount + 1);
			break;
		case 103:
			PrefDAO.setHasZakka(mActivity, id, true);
			break;
		}

		// 所持金を減らす
		int money = PrefDAO.getMoney(mActivity);
		PrefDAO.setMoney(mActivity, money - price);

		// 所持金更新
		setupMoney();

		// リスト更新
		((IListViewClickListenerSetter) mContent).notifyUpdate();
	}

}
