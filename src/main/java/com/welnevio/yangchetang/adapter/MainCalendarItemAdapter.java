/*
 * Lists calendar order entries in rows showing a status label, a shortened time, a name, a place
 * line and an amount. The status text and what the place line shows both follow the item's
 * isDelete value. Callers supply the data with setData before the list is drawn.
 */
package com.welnevio.yangchetang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.CalendarOrderModel;

/**
 * 
 * ClassName:MainCalendarItemAdapter
 *
 */
public class MainCalendarItemAdapter extends BaseAdapter {
	private CalendarOrderModel model;
	private LayoutInflater inflater;
	private Context context;
	
	public void setData(CalendarOrderModel model) {
		this.model = model;
	}

	public MainCalendarItemAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Zero while either the model or its list is null.
		return model != null && model.getJson() != null ? model.getJson().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a model is set; getView reaches this only when getCount is positive.
		return model.getJson() != null ? model.getJson().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its holder in its tag; a new row gets a fresh holder filled
		// below.
		final ViewHolder viewHolder = convertView == null ? new ViewHolder() : (ViewHolder) convertView.getTag();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_calendar_main, null);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.front);
			viewHolder.type = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.time = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.addr = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		}
		final CalendarOrderModel.OrderUnit item = (CalendarOrderModel.OrderUnit) getItem(position);
		
		// isDelete 0, 1 and any other value each pick a different status string.
		String type = item.getIsDelete() == 0 ? context.getResources().getString(R.string.add_personnal) : 
			item.getIsDelete() == 1 ? context.getResources().getString(R.string.next_preview) : 
				context.getResources().getString(R.string.already_preview); 
		viewHolder.type.setText(type);
		String time = item.getMtime() ;
		// Only times longer than 15 characters are cut, so substring(5,16) stays in range; a time
		// shaped yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm.
		if(time != null && time.length() > 15) {
			time = item.getMtime().substring(5,16);
		}
		viewHolder.time.setText(time);
		viewHolder.name.setText(item.getName());
		viewHolder.addr.setText(item.getSname());
		viewHolder.price.setText("￥"+item.getMoney());
		// For isDelete 0 the place line shows the item's content in place of the getSname() text
		// set above.
		if(item.getIsDelete() == 0) {
			viewHolder.addr.setText(item.getContent());
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView type;
		TextView time;
		TextView name;
		TextView addr;
		TextView price;
	}
	
}
