/*
 * Binds each list row to a ticket id. getView reads the ticket from KippuCSV and checks ownership
 * through PrefDAO. It then fills the background, station icon, title, description, price and a buy
 * button. Bitmaps are cached in mBitmapList by drawable id: the table background and money icon
 * are decoded in the constructor, and the other images are decoded on first use. A tap on the
 * button reaches mListener with the ticket id only when the ticket is not owned.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.KippuCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

/**
 * リストビューアイテムのアダプタークラス
 *
 */
public final class KippuArrayAdapter extends AdapterBase<Integer>{
    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param textViewResourceId リストビューレイアウトのID
     * @param objects リストアイテム
     */
	public KippuArrayAdapter(Context context, int textViewResourceId, List<Integer> objects){
    	super(context, textViewResourceId, objects);
    	BitmapFactory.Options opt = new BitmapFactory.Options();
    	opt.inPreferredConfig= Bitmap.Config.RGB_565;
		// The background and the money icon are decoded up front because every row uses them;
		// getView reads them back without a fallback decode.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "common_table1"), opt);
		this.mBitmapList.put(Util.getDrawableId(context, "common_table1"), bm);

    	BitmapFactory.Options opt2 = new BitmapFactory.Options();
    	opt2.inSampleSize = 2;
    	// Half size on each side, a quarter of the pixels. ALPHA_8 is only a preference: the
    	// colour icon still decodes in colour (ARGB_8888).
    	opt2.inPreferredConfig= Bitmap.Config.ALPHA_8;
		bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "ekiben_icon_money"), opt2);
		this.mBitmapList.put(Util.getDrawableId(context, "ekiben_icon_money"), bm);
    }

    /**
     * リストアイテムのViewを生成する
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
		Activity act = (Activity)this.mContext;
        View v = convertView;
        if(v == null){
            v = this.mInflater.inflate(Util.getId(this.mContext, "listview_store", "layout"), null);
        }

        int id = this.mItems.get(position);
        KippuCSV._Kippu k = KippuCSV.getInstance(this.mContext).get(id);
        String name = k.getName();
        String desc = k.getDescription();
        int stationId = k.getStationId();
        int price = k.getPrice();
        // Read once per bind and captured by the click listener, so the button image and the tap
        // rule reflect ownership as of the last getView.
        final boolean has = PrefDAO.hasTicket(mContext, id);

        Resources res = this.mContext.getResources();
        Bitmap bm = this.mBitmapList.get(Util.getDrawableId(act, "common_table1"));
        ImageView iv = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
        iv.setImageBitmap(bm);
        Util.setImageSize(act, iv, 640, 200);
		if(!this.mImageViewList.contains(iv)){
			this.mImageViewList.add(iv);
		}

		//駅
		int resId = Util.getDrawableId(this.mContext, "eki_item_eki_"+String.valueOf(stationId));
        bm = this.mBitmapList.get(resId, null);
        if(bm == null){
    		bm = BitmapFactory.decodeResource(res, resId);
    		this.mBitmapList.put(resId, bm);
        }
        iv = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
        iv.setImageBitmap(bm);
		if(!this.mImageViewList.contains(iv)){
			this.mImageViewList.add(iv);
		}
        Util.setImageSize(act, iv, 140, 140);
        Util.setPosition(act, iv, 10, 10);

        TextView txt = (TextView)v.findViewById(Util.getId(act, "title_label", "id"));
        // A title that is too long is cut at its end with an ellipsis.
        txt.setEllipsize(TextUtils.TruncateAt.END);
        Util.setImageSize(act, txt, 440, 45);
        Util.setPosition(act, txt, 170, 10);
        txt.setText(name);

        txt = (TextView)v.findViewById(Util.getId(act, "desc_label", "id"));
        txt.setText(desc);
        Util.setImageSize(act, txt, 440, 140);
        Util.setPosition(act, txt, 170, 50);

        bm = this.mBitmapList.get(Util.getDrawableId(act, "ekiben_icon_money"));
        iv = (ImageView)v.findViewById(Util.getId(act, "money_icon", "id"));
        iv.setImageBitmap(bm);
		if(!this.mImageViewList.contains(iv)){
			this.mImageViewList.add(iv);
		}

        Util.setImageSize(act, iv, 40, 17);
        Util.setPosition(act, iv, 10, 173);

        txt = (TextView)v.findViewById(Util.getId(act, "price_label", "id"));
        txt.setText(Util.toMoneyFormat(price) + "円");
        Util.setImageSize(act, txt, 180, 50);
        Util.setPosition(act, txt, 80, 145);

        // 購入ボタン
        if(has){
        	resId = Util.getDrawableId(act, "machi_btn_kounyu_zumi");
        }
        else{
        	resId = Util.getDrawableId(act, "machi_btn_kounyu");
        }

        bm = this.mBitmapList.get(resId, null);
        if(bm == null){
    		bm = BitmapFactory.decodeResource(res, resId);
    		this.mBitmapList.put(resId, bm);
        }
        iv = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
        iv.setImageBitmap(bm);
        Util.setImageSize(act, iv, 250, 60);
        Util.setPosition(act, iv, 380, 130);

		if(!this.mImageViewList.contains(iv)){
			this.mImageViewList.add(iv);
		}

        /**
         * OnClickListenerを実装する
         */
        iv.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg){
        		if(mListener != null){
        			// Taps on an owned ticket are ignored.
        			if(!has){
                		mListener.onClickListView(arg, id);
        			}
        		}
        	}
        });

        return v;
    }
}
