/*
 * Builds the screen where the player turns created recipes into stock for sale, with one list per
 * cooking category, and writes the results to preferences through PrefDAO. setup inflates the
 * layout and sets each category's slot cap from the prizes the player owns. It also preloads the
 * six header images, buckets and price-sorts the created products, shows category 1 and then hands
 * input to a ShopMakeViewController. next, prev and changeList swap the adapter and header, and
 * mCurrentChouriId records the shown category. A row tap reaches onClickListView, which checks
 * ingredients, spends them, fills a free sale slot and refreshes the remaining count through
 * updateAmount.
 */
package com.selnovo.game.view.shop;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopMakeViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.ProductCSV._Product;
import com.selnovo.game.view.listview.adapter.EkibenArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.controller.ControllerBase;
import jp.myem.lib.view.IListViewClickListener;
import jp.myem.lib.view.IViewGroup;
import jp.myem.lib.view.ViewBase;
import jp.recipe.conbini.MainActivity;

public final class ShopMakeView extends ViewBase {
	// リスト
	private final List<Integer> mChouri1List = new ArrayList<Integer>();
	private final List<Integer> mChouri2List = new ArrayList<Integer>();
	private final List<Integer> mChouri3List = new ArrayList<Integer>();
	private final List<Integer> mChouri4List = new ArrayList<Integer>();
	private final List<Integer> mChouri5List = new ArrayList<Integer>();
	private final List<Integer> mChouri6List = new ArrayList<Integer>();
	
	// アダプタ
	private EkibenArrayAdapter mAdapter;
	
	// 選択中のレシピ
	private int mCurrentChouriId = 0;
	
	// 最大作成できる数
	private int mMaxBento   = 0;
	private int mMaxDrink   = 0;
	private int mMaxHot     = 0;
	private int mMaxInstant = 0;
	private int mMaxSnack   = 0;
	
	// コントローラ
	public ControllerBase mController;
	
	/**
	 * 呼び出し処理を開始する
	 * @param activity アクティビティクラス
	 * @param parent 親となるクラス
	 * @param container コンテナ
	 */
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		
		// ViewにXML定義を割り当てる
		View.inflate(mActivity, _layout("shop_make"), mContainer);

		// リソースインスタンスを取得
		Resources res = mActivity.getResources();
		
		// 景品の所持数に応じて最大数を決める
		int count = 0;
		// Counts which of the two prizes (hasZakka 1 and 2) the player owns. The switch maps 0, 1
		// or 2 to the per-category caps: owning only prize 2 gives count 1, so bento and snack get
		// 4 slots and the other categories 6.
		if (PrefDAO.hasZakka(activity, 1)) count++;
		if (PrefDAO.hasZakka(activity, 2)) count++;
		switch (count) {
			case 1: {
				mMaxInstant = 6;
				mMaxDrink   = 6;
				mMaxHot     = 6;
				mMaxBento   = 4;
				mMaxSnack   = 4;
				break;
			}
			case 2: {
				mMaxInstant = 9;
				mMaxDrink   = 9;
				mMaxHot     = 9;
				mMaxBento   = 6;
				mMaxSnack   = 6;
				break;
			}
			// With neither prize, and for any other count, instant, drink and hot get 3 slots, and
			// bento and snack get 2.
			default: {
				mMaxInstant = 3;
				mMaxDrink   = 3;
				mMaxHot     = 3;
				mMaxBento   = 2;
				mMaxSnack   = 2;
				break;
			}
		}
		
		// 画像インスタンスを読み込み
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4. This halves the memory of the header, footer
		// and close button images held for the whole screen.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// 画像をプリロードしておく
		int size = 6;
		// Decodes ekiben_header_chouri1 to 6 once and caches them in mBitmapList keyed by resource
		// id, so changeList can switch headers by lookup without decoding again.
		for (int i = 0; i < size; i++) {
			int id = _drawable("ekiben_header_chouri" + String.valueOf(i + 1));
			Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
			mBitmapList.put(id, bitmap);
		}
		
		// 料理名のバー
		Bitmap bitmapTitle = mBitmapList.get(_drawable("ekiben_header_chouri1"));
		ImageView imageTitle = (ImageView) activity.findViewById(__("title_bar_shop_make"));
		imageTitle.setImageBitmap(bitmapTitle);
		mImageViewList.add(imageTitle);
		// The header is first shown at its decoded size and then replaced by the bitmap
		// Util.setBitmapSize returns for 640 by 86, the same size changeList uses when it swaps
		// headers.
		bitmapTitle = Util.setBitmapSize(activity, bitmapTitle, 640, 86);
		imageTitle.setImageBitmap(bitmapTitle);
		Util.setPosition(activity, imageTitle, 0, 0);
		
		// 画像インスタンスを読み込み
		Bitmap bitmap = BitmapFactory.decodeResource(res, _drawable("recipe_btn_ekinext"));
		// The two arrow buttons are decoded without the RGB_565 options, unlike the header, footer
		// and close images.
		mBitmapList.put(_drawable("recipe_btn_ekinext"), bitmap);
		
		// 右ボタン
		ImageView imageNext = (ImageView) activity.findViewById(__("next_button"));
		imageNext.setImageBitmap(bitmap);
		mImageViewList.add(imageNext);
		Util.setImageSize(activity, imageNext, 80, 80);
		Util.setPosition(activity, imageNext, 540, 3);
		
		// 画像インスタンスを読み込み
		bitmap = BitmapFactory.decodeResource(res, _drawable("recipe_btn_ekiback"));
		mBitmapList.put(_drawable("recipe_btn_ekiback"), bitmap);
		
		// 左ボタン
		ImageView imageBack = (ImageView) activity.findViewById(__("prev_button"));
		imageBack.setImageBitmap(bitmap);
		mImageViewList.add(imageBack);
		Util.setImageSize(activity, imageBack, 80, 80);
		Util.setPosition(activity, imageBack, 20, 3);
		
		// 商品の分析
		final SparseArray<_Product> ekibenList = ProductCSV.getInstance(activity).getAll();
		// size now holds the product count. ekibenList is final because each comparator below
		// reads prices from it by product id.
		size = ekibenList.size();
		for (int i = 0; i < size; i++) {
			int key = ekibenList.keyAt(i);
			_Product ekibenItem = ekibenList.get(key);
			
			// レシピを取得している商品のみが対象
			if (PrefDAO.isEkibenCreated(activity, ekibenItem.getId()) == false) continue;
			
			// 調理ごとに振り分け
			switch(ekibenItem.getRecipeCook()) {
				case 1: mChouri1List.add(ekibenItem.getId()); break;
				case 2: mChouri2List.add(ekibenItem.getId()); break;
				case 3: mChouri3List.add(ekibenItem.getId()); break;
				case 4: mChouri4List.add(ekibenItem.getId()); break;
				case 5: mChouri5List.add(ekibenItem.getId()); break;
				case 6: mChouri6List.add(ekibenItem.getId()); break;
			}
		}
		
		// 価格で昇順にソートを掛ける
		Collections.sort(mChouri1List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id1, Integer id2) {
				_Product product1 = ekibenList.get(id1);
				_Product product2 = ekibenList.get(id2);
				return product1.getPrice() - product2.getPrice();
			}
		});
		Collections.sort(mChouri2List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id1, Integer id2) {
				_Product product1 = ekibenList.get(id1);
				_Product product2 = ekibenList.get(id2);
				return product1.getPrice() - product2.getPrice();
			}
		});
		Collections.sort(mChouri3List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id1, Integer id2) {
				_Product product1 = ekibenList.get(id1);
				_Product product2 = ekibenList.get(id2);
				return product1.getPrice() - product2.getPrice();
			}
		});
		Collections.sort(mChouri4List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id1, Integer id2) {
				_Product product1 = ekibenList.get(id1);
				_Product product2 = ekibenList.get(id2);
				return product1.getPrice() - product2.getPrice();
			}
		});
		Collections.sort(mChouri5List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id1, Integer id2) {
				_Product product1 = ekibenList.get(id1);
				_Product product2 = ekibenList.get(id2);
				return product1.getPrice() - product2.getPrice();
			}
		});
		Collections.sort(mChouri6List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id1, Integer id2) {
				_Product product1 = ekibenList.get(id1);
				_Product product2 = ekibenList.get(id2);
				return product1.getPrice() - product2.getPrice();
			}
		});
		
		// リストビューを取得
		ListView listView = (ListView) activity.findViewById(__("listview"));
		// The list is sized 640 by 718 and placed directly below the 86-high header.
		Util.setImageSize(activity, listView, 640, 718);
		Util.setPosition(activity, listView, 0, 86);
		
		// リスト切り替え
		changeList(1);
		
		// 画像インスタンスを読み込み
		bitmap = BitmapFactory.decodeResource(res, _drawable("ekiben_footer_ekibenmakes"), options);
		mBitmapList.put(_drawable("ekiben_footer_ekibenmakes"), bitmap);
		
		// フッター
		ImageView imageFooter = (ImageView) activity.findViewById(__("footer"));
		imageFooter.setImageBitmap(bitmap);
		mImageViewList.add(imageFooter);
		bitmap = Util.setBitmapSize(activity, bitmap, 640, 60);
		imageFooter.setImageBitmap(bitmap);
		Util.setPosition(activity, imageFooter, 0, 802);
		
		View capacityLabel = activity.findViewById(__("capacity_label"));
		Util.setImageSize(activity, capacityLabel, 100, 50);
		Util.setPosition(activity, capacityLabel, 100, 807);
		
		// 残り作成可能数を反映
		updateAmount();
		
		// 画像インスタンスを読み込み
		bitmap = BitmapFactory.decodeResource(res, _drawable("recipe_btn_back"), options);
		mBitmapList.put(_drawable("recipe_btn_back"), bitmap);
		
		// 閉じるボタン
		ImageView imageClose = (ImageView) activity.findViewById(__("exit_button"));
		imageClose.setImageBitmap(bitmap);
		mImageViewList.add(imageClose);
		bitmap = Util.setBitmapSize(activity, bitmap, 250, 60);
		imageClose.setImageBitmap(bitmap);
		Util.setPosition(activity, imageClose, 410, 802);
		
		// WebViewを反映
		setWebView(__("webview_shop_make"), _string("ad03"), 640, 100);
		
		// 広告の表示
		MainActivity.admobPosition(true);
		
		// コントローラを初期化
		mController = new ShopMakeViewController();
		// The controller is created last and receives this view, so mController is non-null only
		// once setup has reached its end.
		mController.setup(activity, parent, this);
	}
	
	/**
	 * 廃棄処理
	 */
	@Override
	public void destroy() {
		// 広告の非表示
		MainActivity.admobPosition(false);
			
		// Ads are hidden on every call. The controller, adapter and base-class teardown run only
		// while mDestroyed is false.
		if (mDestroyed == false) {
			// コントローラを破棄
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			
			// リストを破棄
			cleanListView();
			
			// 基本設定
			super.destroy();
		}
	}
	
	/**
	 * 次のレシピに切り替える
	 */
	public void next() {
		// Steps to the next category, wrapping from 6 back to 1.
		int currentId = mCurrentChouriId;
		currentId++;
		if (currentId > 6) {
			currentId = 1;
		}
		changeList(currentId);
	}
	
	/**
	 * 前のレシピに切り替える
	 */
	public void prev() {
		// Steps to the previous category, wrapping from 1 to 6.
		int currentId = mCurrentChouriId;
		currentId--;
		if (currentId < 1) {
			currentId = 6;
		}
		changeList(currentId);
	}
	
	/**
	 * リストの切り替え
	 * @param chouriId 調理ID
	 */
	public void changeList(int chouriId) {
		// リストを削除
		cleanListView();
		
		// Any chouriId outside 1 to 5, including 6, selects the category 6 list. Each case builds
		// a fresh ArrayList, so the adapter works on its own copy.
		List<Integer> itemList;
		switch (chouriId) {
			case 1: itemList = new ArrayList<Integer>(mChouri1List);
					break;
			case 2: itemList = new ArrayList<Integer>(mChouri2List);
					break;
			case 3: itemList = new ArrayList<Integer>(mChouri3List);
					break;
			case 4: itemList = new ArrayList<Integer>(mChouri4List);
					break;
			case 5: itemList = new ArrayList<Integer>(mChouri5List);
					break;
			default: itemList = new ArrayList<Integer>(mChouri6List);
					break;
		}
		
		// アダプタを初期化
		mAdapter = new EkibenArrayAdapter(mActivity, _layout("listview_ekiben"), itemList);

		/*
		 *  リストアイテムクリック時に呼び出されるイベントを取得
		 */
		mAdapter.setOnListViewClickListener(new IListViewClickListener() {
			@Override
			public void onClickListView(View view, Object item) {
				// Items are the Integer product ids from itemList, so the cast unboxes the id
				// before handing it to the outer onClickListView.
				int ekibenId = (Integer) item;
				ShopMakeView.this.onClickListView(view, ekibenId);
				
				// The overlay scene is set to 10 after every tap, including taps where a dialog
				// refused the make.
				_XnosOverlayView.setScene(10);
			}
		});
		
		// アダプタを設定
		ListView listView = (ListView) mActivity.findViewById(__("listview"));
		listView.setAdapter(mAdapter);
		
		// 料理名のバーを切り替え
		int chouriTitleId = _drawable("ekiben_header_chouri" + String.valueOf(chouriId));

		// The header resource name is built from chouriId, so only values 1 to 6 match a header
		// cached in setup.
		Bitmap bitmapTitle = mBitmapList.get(chouriTitleId);
		ImageView imageTitle = (ImageView) mActivity.findViewById(__("title_bar_shop_make"));
		bitmapTitle = Util.setBitmapSize(mActivity, bitmapTitle, 640, 86);
		imageTitle.setImageBitmap(bitmapTitle);

		// The no-item label is visible only when the chosen category has no created products, for
		// example before any category 3 recipe is created.
		int visible = itemList.size() == 0 ? View.VISIBLE : View.INVISIBLE;
		View labelView = mActivity.findViewById(__("no_item_label"));
		labelView.setVisibility(visible);

		// カレントに保存
		mCurrentChouriId = chouriId;
		
		// 個数を反映
		updateAmount();
	}
	
	/**
	 * リストビューの削除
	 */
	private void cleanListView() {
		// リストビューを取得
		ListView listView = (ListView) mActivity.findViewById(__("listview"));
		
		// リストを破棄
		if (listView != null) {
			// The adapter is detached from the list before it is destroyed. Its listener is also
			// cleared so it no longer calls back into this view.
			listView.setAdapter(null);
		}
		
		// アダプタを破棄
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}
	
	/**
	 * 作成した弁当数を取得
	 */
	private int getAmountBento() {
		// Counts the occupied slots among the first mMaxBento. A slot counts as occupied when its
		// stored value is positive, and slots beyond the current cap are ignored.
		int ret = 0;
		for (int i = 0; i < mMaxBento; i++) {
			if (PrefDAO.getSalingBento(mActivity, i) > 0) {
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * 作成した弁当を設定
	 */
	private boolean setAmountBento(int ekibenId) {
		// Writes into the first empty slot (a value of 0 or less) below mMaxBento, and returns
		// false when every slot is full. The stored value is the current epoch milliseconds times
		// 1000 plus the product id: 1,700,000 ms with id 12 gives 1,700,000,012, which is positive
		// and so marks the slot as taken.
		for (int i = 0; i < mMaxBento; i++) {
			if (PrefDAO.getSalingBento(mActivity, i) <= 0) {
				long val = new Date().getTime() * 1000;
				val += ekibenId;
				PrefDAO.setSalingBento(mActivity, i, val);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 作成したインスタント数を取得
	 */
	private int getAmountInstant() {
		// Same slot counting as getAmountBento, over the instant slots up to mMaxInstant.
		int ret = 0;
		for (int i = 0; i < mMaxInstant; i++) {
			if (PrefDAO.getSalingInstant(mActivity, i) > 0) {
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * 作成したインスタント数を設定
	 */
	private boolean setAmountInstant(int ekibenId) {
		// Same first-free-slot search and value encoding as setAmountBento, for the instant slots.
		for (int i = 0; i < mMaxInstant; i++) {
			if (PrefDAO.getSalingInstant(mActivity, i) <= 0) {
				long val = new Date().getTime() * 1000;
				val += ekibenId;
				PrefDAO.setSalingInstant(mActivity, i, val);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 作成した飲み物数を取得
	 */
	private int getAmountDrink() {
		// Same slot counting as getAmountBento, over the drink slots up to mMaxDrink.
		int ret = 0;
		for (int i = 0; i < mMaxDrink; i++) {
			if (PrefDAO.getSalingDrink(mActivity, i) > 0) {
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * 作成した飲み物を設定
	 */
	private boolean setAmountDrink(int ekibenId) {
		// Same first-free-slot search and value encoding as setAmountBento, for the drink slots.
		for (int i = 0; i < mMaxDrink; i++) {
			if (PrefDAO.getSalingDrink(mActivity, i) <= 0) {
				long val = new Date().getTime() * 1000;
				val += ekibenId;
				PrefDAO.setSalingDrink(mActivity, i, val);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 作成したホットドリンク数を取得
	 */
	private int getAmountHot() {
		// Same slot counting as getAmountBento, over the hot slots up to mMaxHot.
		int ret = 0;
		for (int i = 0; i < mMaxHot; i++) {
			if (PrefDAO.getSalingHot(mActivity, i) > 0) {
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * 作成したホットドリンク数を設定
	 */
	private boolean setAmountHot(int ekibenId) {
		// Same first-free-slot search and value encoding as setAmountBento, for the hot slots.
		for (int i = 0; i < mMaxHot; i++) {
			if (PrefDAO.getSalingHot(mActivity, i) <= 0) {
				long val = new Date().getTime() * 1000;
				val += ekibenId;
				PrefDAO.setSalingHot(mActivity, i, val);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 作成したスナック数を取得
	 */
	private int getAmountSnack() {
		// Same slot counting as getAmountBento, over the snack slots up to mMaxSnack.
		int ret = 0;
		for (int i = 0; i < mMaxSnack; i++) {
			if (PrefDAO.getSalingSnack(mActivity, i) > 0) {
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * 作成したスナック数を設定
	 */
	private boolean setAmountSnack(int ekibenId) {
		// Same first-free-slot search and value encoding as setAmountBento, for the snack slots.
		for (int i = 0; i < mMaxSnack; i++) {
			if (PrefDAO.getSalingSnack(mActivity, i) <= 0) {
				long val = new Date().getTime() * 1000;
				val += ekibenId;
				PrefDAO.setSalingSnack(mActivity, i, val);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * リストビューのクリック用リスナー
	 */
	private void onClickListView(View view, int ekibenId) {
		int max;
		int amount;
		// Maps the current category to its cap and filled count: 1 is bento, 2 hot, 3 instant and
		// 4 snack. Any other value, including 5 and 6, uses drink.
		switch (mCurrentChouriId) {
			case 1: max = mMaxBento; amount = getAmountBento(); break;
			case 2: max = mMaxHot; amount = getAmountHot(); break;
			case 3: max = mMaxInstant; amount = getAmountInstant(); break;
			case 4: max = mMaxSnack; amount = getAmountSnack(); break;
			default: max = mMaxDrink; amount = getAmountDrink(); break;
		}
		
		// The count only includes slots below the cap, so it is never above it, and differing from
		// the cap means a free slot exists. With 3 drink slots and all 3 filled, the else branch
		// shows the full message instead.
		if (max != amount) {
			_Product product = ProductCSV.getInstance(mActivity).get(ekibenId);
			List<Integer> list = product.getRecipeSyokuzai();
			final int size = list.size();
			SparseIntArray countList = new SparseIntArray();
			
			// countList tallies how often each ingredient has appeared in the recipe so far, so a
			// repeated ingredient needs that many in stock. For ingredients [7, 7, 9] with one 7
			// owned, the second 7 gives a count of 2, which is above 1, so the dialog shows and
			// nothing is spent.
			for (int i = 0; i < size; i++) {
				int syokuzaiId = list.get(i);
				int count = countList.get(syokuzaiId, 0);
				countList.put(syokuzaiId, ++count);
				int amount2 = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
				if (amount2 < count) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(_string("MSG_SYOKUZAI_NOT_ENOUGH"));
					builder.setPositiveButton("OK", null);
					builder.create().show();
					return;
				}
			}
			
			// 音を再生
			switch (mCurrentChouriId) {
				case 1: Sound.cookSonomama.start(); break;
				case 2: Sound.cookCollaboRice.start(); break;
				case 3: Sound.cookYakuItameru.start(); break;
				case 4: Sound.cookNikomu.start(); break;
				case 5: Sound.cookAgeru.start(); break;
				case 6: Sound.cookMusu.start(); break;
			}
			
			// Reached only after every ingredient passed the check. Each listed occurrence takes
			// one unit, and the clamp keeps a stored amount from going below 0.
			for (int i = 0; i < size; i++) {
				int syokuzaiId = list.get(i);
				int amount2 = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
				amount2--;
				amount2 = amount2 >= 0 ? amount2 : 0;
				PrefDAO.setSyokuzaiAmount(mActivity, syokuzaiId, amount2);
			}
			
			// Stores the product in the category's first free slot, using the same category
			// mapping as the cap check. The boolean result is not needed because that check
			// already proved a slot is free.
			if (mCurrentChouriId == 1) {
				setAmountBento(ekibenId);
			} else if (mCurrentChouriId == 2) {
				setAmountHot(ekibenId);
			} else if (mCurrentChouriId == 3) {
				setAmountInstant(ekibenId);
			} else if (mCurrentChouriId == 4) {
				setAmountSnack(ekibenId);
			} else {
				setAmountDrink(ekibenId);
			}
			
			// Redraws the list rows and updates the remaining count for the new slot.
			mAdapter.notifyDataSetChanged();
			updateAmount();
		} else {
			// 音を再生
			Sound.closeTouch.start();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			String message = mActivity.getString(_string("MSG_PRODUCT_SELLING_MAX"));
			// The extra line is added when any of the five categories has at least one filled
			// slot.
			if (getAmountBento() > 0 || getAmountInstant() > 0 || getAmountHot() > 0 || getAmountDrink() > 0 || getAmountSnack() > 0) {
				message += "\n" + mActivity.getString(_string("MSG_PRODUCT_SELLING_MORE"));
			}
			builder.setMessage(message);
			builder.setPositiveButton("OK", null);
			builder.create().show();
		}
	}
	
	/**
	 * 作成した数
	 */
	private void updateAmount() {
		int max;
		int amount;
		switch (mCurrentChouriId) {
			case 1: max = mMaxBento; amount = getAmountBento(); break;
			case 2: max = mMaxHot; amount = getAmountHot(); break;
			case 3: max = mMaxInstant; amount = getAmountInstant(); break;
			case 4: max = mMaxSnack; amount = getAmountSnack(); break;
			default: max = mMaxDrink; amount = getAmountDrink(); break;
		}
		// Remaining slots for the shown category: a cap of 6 with 2 filled shows 4.
		int capacity = max - amount;
		
		TextView capacityLabel = (TextView) mActivity.findViewById(__("capacity_label"));
		capacityLabel.setText(String.valueOf(capacity));
	}
}
