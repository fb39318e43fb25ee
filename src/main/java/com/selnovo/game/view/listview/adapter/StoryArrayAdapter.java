/*
 * Builds each row of the story episode list from integer episode ids, with each episode's title
 * and unlock thresholds read from StoryMainCSV. The constructor decodes the row background and the
 * unread icon once into mBitmapList and caches the created-recipe count. getView then reuses those
 * bitmaps for every row. A row counts as readable only when stored sales and created recipes both
 * meet the episode's thresholds. That flag decides whether clicks are forwarded, whether the
 * unread icon shows and whether the real title is displayed.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StoryMainCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

public final class StoryArrayAdapter extends AdapterBase<Integer> {
	/**
	 * Read once in the constructor and never refreshed, so rows compare against the recipe count
	 * at the time the adapter was created.
	 */
	private int mCreatedRecipes = 0;

	public StoryArrayAdapter(Context context, int textViewResourceId,
			List<Integer> objects) {
		super(context, textViewResourceId, objects);

		{
			// 背景用のビットマップ設定
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					Util.getDrawableId(context, "story_episode_list"), opt);
			// Keyed by the drawable id so getView can fetch it with the same lookup instead of
			// decoding per row.
			mBitmapList.put(Util.getDrawableId(context, "story_episode_list"), bm);
		}

		{
			// 未読アイコンのビットマップ設定
			final BitmapFactory.Options optMidoku = new BitmapFactory.Options();
			optMidoku.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					Util.getDrawableId(context, "story_icon_midoku"), optMidoku);
			mBitmapList.put(Util.getDrawableId(context, "story_icon_midoku"), bm);
		}

		// 製作したレシピの数を取得
		mCreatedRecipes = ProductCSV.getInstance(context).getCreated(context);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final Activity act = (Activity) mContext;
		View v = convertView;

		if (v == null) {
			// Inflates only when there is no recycled row; a recycled row keeps its old content,
			// so every element below is set on both branches.
			v = mInflater.inflate(Util.getId(mContext, "listview_story", "layout"), null);
		}

		// 各View要素へのデータ流し
		final int id = mItems.get(position);
		StoryMainCSV._StoryMain s = StoryMainCSV.getInstance(act).get(id);

		String storyNumber = "第" + String.valueOf(id) + "話";
		final String title = s.getTitle();
		int recipe = s.getRecipeAchievement();
		int earning = s.getTotalEarnings();

		// Example: sales 5000 against a requirement of 3000, but 4 recipes against a requirement
		// of 5, gives false, so the row stays locked.
		final boolean isReadable = PrefDAO.getUriage(act) >= earning && mCreatedRecipes >= recipe;


		Bitmap bm = mBitmapList.get(Util.getDrawableId(act, "story_episode_list"));
		ImageView background = (ImageView) v
				.findViewById(Util.getId(act, "background_listview", "id"));
		background.setImageBitmap(bm);
		Util.setImageSize(act, background, 640, 100);
		// A recycled row brings back the same ImageView, and this check keeps it from being listed
		// twice.
		if (!mImageViewList.contains(background)) {
			mImageViewList.add(background);
		}
		background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Locked rows still receive the click but forward nothing.
				if (mListener != null && isReadable) {
					mListener.onClickListView(v, id);
				}
			}
		});
		ImageView image = (ImageView) v.findViewById(Util.getId(act, "icon", "id"));
		if (!PrefDAO.isStoryRead(act, id) && isReadable) {
			Bitmap iconBm = mBitmapList.get(Util.getDrawableId(act, "story_icon_midoku"));
			image.setImageBitmap(iconBm);
		} else {
			// Clearing is needed because a recycled row may still show the icon from a previous
			// episode.
			image.setImageBitmap(null);
		}
		Util.setImageSize(act, image, 96, 50);
		Util.setPosition(act, image, 500, 25);

		TextView label = (TextView) v.findViewById(Util.getId(act, "story_number", "id"));
		label.setText(storyNumber);
		Util.setImageSize(act, label, 90, 25);
		Util.setPosition(act, label, 32, 10);

		TextView titleLabel = (TextView) v.findViewById(Util.getId(act, "title_label", "id"));
		if (isReadable) {
			titleLabel.setText(title);
		} else {
			// Locked episodes hide their title behind placeholder text.
			titleLabel.setText("『？？？？』");
		}
		titleLabel.setEllipsize(TextUtils.TruncateAt.END);
		Util.setImageSize(act, titleLabel, 440, 45);
		Util.setPosition(act, titleLabel, 30, 55);

		return v;
	}
}
