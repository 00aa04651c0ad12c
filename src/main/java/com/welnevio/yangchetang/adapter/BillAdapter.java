package com.welnevio.yangchetang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.MyBillModel;

import java.util.List;

/**
 * 账单列表: 记录按月分组, 每月第一条上方显示月份和该月合计
 */
public class BillAdapter extends BaseAdapter {
	private List<MyBillModel> data;
	private LayoutInflater inflater;
	private Context context;

	public BillAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	public void setData(List<MyBillModel> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bill, null);
			viewHolder.layout_month = (LinearLayout) convertView.findViewById(R.id.layout_month);
			viewHolder.month = (TextView) convertView.findViewById(R.id.month);
			viewHolder.total = (TextView) convertView.findViewById(R.id.total);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.type = (TextView) convertView.findViewById(R.id.type);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.sname = (TextView) convertView.findViewById(R.id.sname);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyBillModel item = data.get(position);

		// 上一条是某月的最后一条时, 这一条开始新的月份
		if (position == 0 || data.get(position - 1).isLast()) {
			viewHolder.layout_month.setVisibility(View.VISIBLE);
			String month = item.getMonth() != null ? item.getMonth() : "";
			String[] ym = month.split("-");
			viewHolder.month.setText(ym.length > 1 ? context.getString(R.string.bill_month, ym[0], ym[1]) : month);
			viewHolder.total.setText(context.getString(R.string.bill_month_total, item.getTotalMoney()));
		} else {
			viewHolder.layout_month.setVisibility(View.GONE);
		}
		viewHolder.line.setVisibility(item.isLast() ? View.GONE : View.VISIBLE);

		viewHolder.name.setText(item.getName());
		viewHolder.type.setText(item.getIsDelete() == 0 ? context.getString(R.string.add_personnal)
				: item.getIsDelete() == 1 ? context.getString(R.string.next_preview)
				: context.getString(R.string.already_preview));
		String time = item.getMtime();
		if (time != null && time.length() > 15) {
			time = time.substring(5, 16);
		}
		viewHolder.time.setText(time);
		viewHolder.sname.setText(item.getSname());
		viewHolder.money.setText("￥" + item.getMoney());
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_month;
		TextView month;
		TextView total;
		TextView name;
		TextView type;
		TextView time;
		TextView sname;
		TextView money;
		View line;
	}
}
