/*
 * Lists the items of a detail project, showing name, description, price, coupon count and an
 * optional offer label per row, and starts a reservation from each row. The reservation button
 * opens ReservationActivity with the row's item when a user is logged in, or LoginActivity
 * otherwise, with a custom open transition; this needs the context to be an Activity.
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
import android.widget.Button;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.ReservationActivity;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.DetailProjectModel;

/**
 * @ClassName: DetailProjectAdapter
 * @Description: 美容详情展示adapter
 */
public class DetailProjectAdapter extends BaseAdapter {

	private DetailProjectModel model;
	private Context context;
	private Handler handle;

	public DetailProjectModel getModel() {
		return model;
	}

	/**
	 * Callers must call notifyDataSetChanged after setting a model for the list to redraw.
	 */
	public void setModel(DetailProjectModel model) {
		this.model = model;
	}

	public DetailProjectAdapter(Context mContext, Handler mHandler) {
		context = mContext;
		handle = mHandler;
	}

	@Override
	public int getCount() {
		// A set model must carry a non-null list, since its size is read directly.
		return model != null ? model.getJson().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a model is set and the position is within its list.
		return model.getJson().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		// Rows are recycled: a new row is inflated and its holder stored in the tag, while a
		// reused row takes its holder back from the tag.
		if (view == null) {
			viewholder = new ViewHolder();
			view = View.inflate(context, R.layout.item_detail_project, null);
			viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewholder.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
			viewholder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			viewholder.tv_lable = (TextView) view.findViewById(R.id.tv_lable);
			viewholder.tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
			viewholder.btn_reservation = (Button) view.findViewById(R.id.btn_reservation);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		final DetailProjectModel.DetailProjectDeltailModel date = model.getJson().get(position);
		viewholder.tv_name.setText(date.getName());
		viewholder.tv_intro.setText(date.getContent());
		viewholder.tv_price.setText(date.getAllPrice());
		// Fills the coupon-count format string with the item's coupon count.
		viewholder.tv_coupon.setText(String.format(context.getString(R.string.coupon_num), date.getCount_coup()));
		// The label is shown only when the item has a coupon money value, and hidden otherwise so
		// a recycled row does not keep an earlier label.
		if(date.getCoupon_money() != null){
			viewholder.tv_lable.setText(String.format(context.getString(R.string.time_price), date.getCoupon_money()));
			viewholder.tv_lable.setText(String.format(context.getString(R.string.time_price), date.getPrice()));
			viewholder.tv_lable.setVisibility(View.VISIBLE);
		}else{
			viewholder.tv_lable.setVisibility(View.GONE);
		}
		viewholder.btn_reservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A user id above zero counts as logged in; zero or less sends the user to login.
				if (AppContext.getInstance().getUserId() > 0) {
					final Bundle bundle = new Bundle();
					// The item is passed whole under the key "detail", so its model class must be
					// Serializable for putSerializable.
					bundle.putSerializable("detail", date);
					intent.setClass(context, ReservationActivity.class);
					intent.putExtras(bundle);
				} else {
					intent.setClass(context, LoginActivity.class);
				}
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			}
		});
		return view;
	}

	/**
	 * Static, so it holds no reference to the adapter.
	 */
	public static class ViewHolder {
		private TextView tv_name;// 名称
		private TextView tv_price; // 价格
		private TextView tv_intro; // 简介
		private TextView tv_coupon; // 优惠券
		private TextView tv_lable; // 拼团价
		private Button btn_reservation; // 立刻预订
	}
}
