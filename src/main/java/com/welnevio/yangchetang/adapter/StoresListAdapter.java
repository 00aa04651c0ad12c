/*
 * Fills store rows from a StoresListModel: each row shows a picture, name, address, rating,
 * distance and up to four tag labels, and tapping a row opens StoreServiceActivity for that store.
 * getCount and getItem both read model.getJson(), so rows come only after setModel; a null model
 * yields zero rows. getView reuses inflated rows through ViewHolder and resets every shown field
 * on each bind, because a recycled row still holds the previous store's values.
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

public class StoresListAdapter extends BaseAdapter {

	private Context context;
	private Handler handle;
	private StoresListModel model;

	public StoresListModel getModel() {
		return model;
	}

	public void setModel(StoresListModel model) {
		this.model = model;
	}

	public StoresListAdapter(Context mContext, Handler mHandler) {
		this.context = mContext;
		this.handle = mHandler;
	}

	@Override
	public int getCount() {
		return model != null ? model.getJson().size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_stores_list, null);
			viewholder.img_stores = (ImageView) convertView.findViewById(R.id.img_stores);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewholder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			viewholder.start = (RatingBar) convertView.findViewById(R.id.start);
			viewholder.tv_lable_1 = (TextView) convertView.findViewById(R.id.tv_lable_1);
			viewholder.tv_lable_2 = (TextView) convertView.findViewById(R.id.tv_lable_2);
			viewholder.tv_lable_3 = (TextView) convertView.findViewById(R.id.tv_lable_3);
			viewholder.tv_lable_4 = (TextView) convertView.findViewById(R.id.tv_lable_4);
			viewholder.tv_lable_5 = (TextView) convertView.findViewById(R.id.tv_lable_5);
			viewholder.tv_lable_6 = (TextView) convertView.findViewById(R.id.tv_lable_6);
			viewholder.tv_lable_7 = (TextView) convertView.findViewById(R.id.tv_lable_7);
			viewholder.tv_lable_8 = (TextView) convertView.findViewById(R.id.tv_lable_8);
			viewholder.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below captures the store for this exact position. The
		// listener is attached again on every bind, so a recycled row opens the store it now
		// shows.
		final FriestMode.StoresModel date = model.getJson().get(position);
		String dis = "0";
		DecimalFormat df = new DecimalFormat("0.0");// 格式化小数

		// One decimal place: a distance of 2.36 becomes "2.4", which then gets the km suffix
		// string resource.
		dis = df.format(date.getKm());

		String km = dis + context.getString(R.string.frist_km);
		viewholder.tv_distance.setText(km);

		// The picture field holds comma-separated URLs, and only the first is loaded as the
		// thumbnail; for example "a.jpg,b.jpg" gives "a.jpg".
		String url = date.getPicture().split(",")[0];

		// 显示小的图片
		ImageLoaderUtil.displayImageDefault(url, viewholder.img_stores);
		viewholder.tv_name.setText(date.getName());
		viewholder.tv_addr.setText(date.getAddress());
		String mname = date.getBname();
		// Tags arrive as one comma-separated string. A null value becomes an empty array, so the
		// loops below do nothing.
		String[] lables = mname != null ? mname.split("\\,") : new String[0];
		TextView[] lableView = { viewholder.tv_lable_1, viewholder.tv_lable_2, viewholder.tv_lable_3, viewholder.tv_lable_4,
				viewholder.tv_lable_5, viewholder.tv_lable_6, viewholder.tv_lable_7, viewholder.tv_lable_8 };
		// All eight label views are hidden first, so labels from a recycled row do not linger.
		for (int i = 0; i < lableView.length; i++) {
			lableView[i].setVisibility(View.GONE);
		}
		if (mname != null && mname.length() > 0) {
			for (int i = 0; i < lables.length; i++) {
				if (lables.length >= i) {
					// Only the first four tags are shown. For "A,B,C,D,E", labels 1 to 4 show A to
					// D, E is dropped, and labels 5 to 8 stay hidden.
					if (i < 4) {
						lableView[i].setVisibility(View.VISIBLE);
						lableView[i].setText(lables[i]);
					}
				}
			}
		}

		viewholder.start.setRating(date.getScore());
		viewholder.lin_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The whole store model travels in the intent under the "detail" key.
				bundle.putSerializable("detail", date);
				Intent intent = new Intent();
				intent.setClass(context, StoreServiceActivity.class);
				intent.putExtras(bundle);
				// The context must be an Activity, because after starting the detail screen it is
				// cast to Activity to apply the custom open transition.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		private ImageView img_stores;
		private TextView tv_name;
		private TextView tv_distance;
		private TextView tv_addr;
		private TextView tv_lable_1;
		private TextView tv_lable_2;
		private TextView tv_lable_3;
		private TextView tv_lable_4;
		private TextView tv_lable_5;
		private TextView tv_lable_6;
		private TextView tv_lable_7;
		private TextView tv_lable_8;
		private LinearLayout lin_item;
		private RatingBar start;
	}
}
