package com.example.afinal4listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;

import java.util.List;

/**
 * Rows of the list sample: the placeholder picture and the message of each ListEntity.
 * The picture address is not fetched.
 */
public class ListAdapter extends BaseAdapter {

	private final Context context;
	private final List<ListEntity> list;

	public ListAdapter(Context context, List<ListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView message;
		if (convertView == null) {
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			int size = (int) (48 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.icon_loading);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(image, new LinearLayout.LayoutParams(size, size));
			message = new TextView(context);
			message.setPadding(pad, 0, 0, 0);
			row.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.setTag(message);
			convertView = row;
		} else {
			message = (TextView) convertView.getTag();
		}
		message.setText(list.get(position).getMessage());
		return convertView;
	}
}
