/*
 * Lists stores from a StoresListModel, one row per entry of getJson(), each entry a
 * FriestMode.StoresModel. A row shows the name, the address, the score as stars, the distance
 * rounded to one decimal with a unit string, the first picture from a comma-separated list, and up
 * to four comma-separated labels. Tapping a row passes the whole store as a Serializable "detail"
 * extra to StoreServiceActivity. getCount returns 0 until setModel supplies a model.
 */
package com.welnevio.yangchetang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.model.StoresListModel;
import com.welnevio.yangchetang.util.ImageLoaderUtil;

import java.text.DecimalFormat;

public class StoresCouponListAdapter extends BaseAdapter{
	private StoresListModel model;
	private Context context;
	private Handler handle;
	public StoresListModel getModel() {
		return model;
	}
	public void setModel(StoresListModel model) {
		this.model = model;
	}
	public StoresCouponListAdapter(Context mContext,Handler mHandler){
		
		this.context=mContext;
		this.handle=mHandler;
	}
	@Override
	public int getCount() {
		return model!=null?model.getJson().size():0;
	}

	@Override
	public Object getItem(int position) {
		return model.getJson().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewholder;
		// A new row looks up all eight label views and the row container once and caches them in
		// the holder; recycled rows reuse that holder.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_stores_list,null);
			viewholder.img_stores=(ImageView)convertView.findViewById(R.id.img_stores);
			viewholder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			viewholder.tv_distance=(TextView)convertView.findViewById(R.id.tv_distance);
			viewholder.tv_addr=(TextView)convertView.findViewById(R.id.tv_addr);
			viewholder.start=(RatingBar)convertView.findViewById(R.id.start);
			viewholder.tv_lable_1=(TextView)convertView.findViewById(R.id.tv_lable_1);
			viewholder.tv_lable_2=(TextView)convertView.findViewById(R.id.tv_lable_2);
			viewholder.tv_lable_3=(TextView)convertView.findViewById(R.id.tv_lable_3);
			viewholder.tv_lable_4=(TextView)convertView.findViewById(R.id.tv_lable_4);
			viewholder.tv_lable_5=(TextView)convertView.findViewById(R.id.tv_lable_5);
			viewholder.tv_lable_6=(TextView)convertView.findViewById(R.id.tv_lable_6);
			viewholder.tv_lable_7=(TextView)convertView.findViewById(R.id.tv_lable_7);
			viewholder.tv_lable_8=(TextView)convertView.findViewById(R.id.tv_lable_8);
			viewholder.lin_item=(LinearLayout)convertView.findViewById(R.id.lin_item);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final FriestMode.StoresModel date =model.getJson().get(position);
		// The "0.0" pattern keeps exactly one decimal and at least one integer digit, so 3.46
		// becomes "3.5" and 0.04 becomes "0.0". The frist_km string is then appended.
		String km=new DecimalFormat("0.0").format(date.getKm());
		String kilometer=km+context.getString(R.string.frist_km);
		viewholder.tv_distance.setText(kilometer);
		// The picture field holds comma-separated URLs and only the first one is loaded. A value
		// with no comma is used whole.
		ImageLoaderUtil.displayImageDefault(date.getPicture().split(",")[0],viewholder.img_stores);
		viewholder.tv_name.setText(date.getName());
		viewholder.tv_addr.setText(date.getAddress());
		// Splitting on the regex "\\," gives the same result as splitting on a plain comma.
		String[] lables=date.getBname().split("\\,");
		
		TextView[] lableView={viewholder.tv_lable_1,viewholder.tv_lable_2,viewholder.tv_lable_3,
				viewholder.tv_lable_4,viewholder.tv_lable_5,viewholder.tv_lable_6,viewholder.tv_lable_7,viewholder.tv_lable_8};
		// All eight label views are hidden first so that a recycled row does not keep labels from
		// a store that had more of them.
		for(int i=0;i<lableView.length;i++){
			lableView[i].setVisibility(View.GONE);
		}
		// The i<4 test caps the visible labels at four even though eight views exist. For
		// "a,b,c,d,e", labels a to d are shown while e and views 5 to 8 stay hidden.
		for(int i=0;i<lables.length;i++){
			if(lables.length>=i&&i<4){
				lableView[i].setVisibility(View.VISIBLE);
				lableView[i].setText(lables[i]);
			}
		}
	
		// The score is passed straight to the RatingBar, which draws it against that bar's own
		// star count and step size.
		viewholder.start.setRating(date.getScore());
		
		// The listener is set again on each bind so that it captures this row's store. The context
		// must be an Activity, because the cast before overridePendingTransition throws otherwise.
		// That call swaps in the app's open animations for this launch.
		viewholder.lin_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle =new Bundle();
				bundle.putSerializable("detail", date);
				Intent intent=new Intent();
				intent.setClass(context, StoreServiceActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);	
			
			}
		});
		return convertView;
	}
	
	public static class ViewHolder {
		private ImageView img_stores;
		private TextView tv_name;
		private TextView tv_distance;
		private TextView tv_addr;
		private RatingBar start;
		private TextView tv_lable_1;
		private TextView tv_lable_2;
		private TextView tv_lable_3;
		private TextView tv_lable_4;
		private TextView tv_lable_5;
		private TextView tv_lable_6;
		private TextView tv_lable_7;
		private TextView tv_lable_8;
		private LinearLayout lin_item;
		
	}
	
	
}
