/*
 * Binds each list row to a product id. getView reads the product and its station from the CSV
 * singletons and fills the row's images, labels and up to three ingredient slots with stock
 * counts. Decoded bitmaps are kept in mBitmapList keyed by drawable id, so each image is decoded
 * once per adapter and shared across rows. ImageViews are added to mImageViewList without
 * duplicates. The cook button reports the product id to mListener.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;

import java.util.List;

import jp.myem.lib.Util;
import jp.myem.lib.view.AdapterBase;

/**
 * リストビューアイテムのアダプタークラス
 */
public final class EkibenArrayAdapter extends AdapterBase<Integer>{
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param textViewResourceId リストビューレイアウトのID
     * @param objects リストアイテム
     */
	public EkibenArrayAdapter(Context context, int textViewResourceId, List<Integer> objects){
    	super(context, textViewResourceId, objects);
    	// The row background is decoded once here with RGB_565 and shared by every row; getView
    	// looks it up by drawable id without a fallback decode.
    	BitmapFactory.Options opt = new BitmapFactory.Options();
    	opt.inPreferredConfig= Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "ekiben_ekiben_table"), opt);
		this.mBitmapList.put(Util.getDrawableId(context, "ekiben_ekiben_table"), bm);
    }

    /**
     * リストアイテムのViewを生成する
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
		Activity act = (Activity)this.mContext;
        View v = convertView;
        // A layout is inflated only when there is no recycled row. Recycled rows keep their old
        // contents, so every widget below is set again on each call.
        if(v == null){
        	v = this.mInflater.inflate(Util.getId(act, "listview_ekiben", "layout"), null);
        }

        int id = this.mItems.get(position);
        // The item is a product id, and the station name comes through the product's station id.
        ProductCSV._Product e = ProductCSV.getInstance(this.mContext).get(id);
        String ekibenName = e.getName();
        int price = e.getPrice();
        int stationId = e.getStationId();

        StationCSV._Station s = StationCSV.getInstance(this.mContext).get(stationId);
        String stationName = s.getName();

        Resources res = this.mContext.getResources();
        Bitmap bm = this.mBitmapList.get(Util.getDrawableId(act, "ekiben_ekiben_table"));
        ImageView iv = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
        iv.setImageBitmap(bm);
        Util.setImageSize(act, iv, 640, 200);
		// The contains check keeps a recycled row from adding the same ImageView again.
		if(!this.mImageViewList.contains(iv)){
			this.mImageViewList.add(iv);
		}

        //駅弁
		int resId = Util.getDrawableId(this.mContext, "ekiben_item_ekiben_"+String.valueOf(id));
        bm = this.mBitmapList.get(resId, null);
        if(bm == null){
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	opt.inSampleSize = 3;
    		bm = BitmapFactory.decodeResource(res, resId, opt);
    		this.mBitmapList.put(resId, bm);
        }
        iv = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
        iv.setImageBitmap(bm);
        Util.setImageSize(act, iv, 150, 102);
        Util.setPosition(act, iv, 20, 25);

        TextView txt = (TextView)v.findViewById(Util.getId(act, "station_label", "id"));
        txt.setText(stationName);
        Util.setImageSize(act, txt, 400, 35);
        Util.setPosition(act, txt, 200, 0);

        txt = (TextView)v.findViewById(Util.getId(act, "ekiben_label", "id"));
        txt.setText(ekibenName);
        Util.setImageSize(act, txt, 400, 60);
        Util.setPosition(act, txt, 200, 30);

        txt = (TextView)v.findViewById(Util.getId(act, "price_label", "id"));
        txt.setText(Util.toMoneyFormat(price) + "円");
        Util.setImageSize(act, txt, 200, 50);
        Util.setPosition(act, txt, 230, 90);

        // 調理ボタン
        resId = Util.getDrawableId(act, "ekiben_btn_ekibenchouri");
        bm = this.mBitmapList.get(resId, null);
        if(bm == null){
    		bm = BitmapFactory.decodeResource(res, resId);
    		this.mBitmapList.put(resId, bm);
        }
        iv = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
        iv.setImageBitmap(bm);
        Util.setImageSize(act, iv, 130, 60);
        Util.setPosition(act, iv, 490, 80);

		if(!this.mImageViewList.contains(iv)){
			this.mImageViewList.add(iv);
		}
        /**
         * OnClickListenerを実装する
         */
        iv.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg){
        		if(mListener != null){
                	mListener.onClickListView(arg, id);
        		}
        	}
        });
        //材料
    	List<Integer> list = e.getRecipeSyokuzai();
    	int size = list.size();
        // There are always three slots, and extra ingredients beyond three are not shown. For
        // example, with 2 ingredients, i = 2 gives 3 > 2, so the third slot's icon and text are
        // cleared.
        for(int i = 0; i < 3; i++){
        	ImageView sozaiIV = (ImageView)v.findViewById(Util.getId(this.mContext, "sozai_icon"+String.valueOf(i+1), "id"));
        	TextView sozaiTV = (TextView)v.findViewById(Util.getId(this.mContext, "sozai_amount_label"+String.valueOf(i+1), "id"));

        	if(i + 1 > size){
        		sozaiIV.setImageDrawable(null);
        		sozaiTV.setText("");
        	}
        	else{
        		int sozaiId = list.get(i);
        		int drawableId = Util.getDrawableId(this.mContext, "syokuzai_item_"+String.valueOf(sozaiId));
        		bm = this.mBitmapList.get(drawableId, null);
        		if(bm == null){
        	    	BitmapFactory.Options opt = new BitmapFactory.Options();
        	    	opt.inPreferredConfig= Bitmap.Config.ALPHA_8;
    		    	opt.inSampleSize = 3;
        			bm = BitmapFactory.decodeResource(res, drawableId, opt);
        			this.mBitmapList.put(drawableId, bm);
        		}
        		sozaiIV.setImageBitmap(bm);

		        Util.setImageSize(act, sozaiIV, 35, 35);	//材料は35
		        // Slots sit at x = 20, 170 and 320; their labels sit 40 further right at 60, 210
		        // and 360.
		        Util.setPosition(act, sozaiIV, i*150+20, 158);

		        int amount = PrefDAO.getSyokuzaiAmount(this.mContext, sozaiId);
		        // A negative stored amount is written back as 0 before it is shown.
		        if(amount < 0){
			        PrefDAO.setSyokuzaiAmount(this.mContext, sozaiId, 0);
			        amount = 0;
		        }
		        sozaiTV.setText(" x " + String.valueOf(amount));
		        // Both branches set a colour because a recycled row may still be red from an
		        // earlier item.
		        if(amount == 0){	//在庫がないときは赤字にする
		        	sozaiTV.setTextColor(Color.RED);
		        }
		        else{
		        	sozaiTV.setTextColor(Color.rgb(85, 85, 85));
		        }

		        Util.setImageSize(act, sozaiTV, 100, 50);
		        Util.setPosition(act, sozaiTV, i*150+60, 143);
        	}
        }

        return v;
    }
}
