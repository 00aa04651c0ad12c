/*
 * Lists the sort options as text rows, taking each label from a string resource id in the array
 * passed in, and marks one row as current. The current row shows its icon and red title color, and
 * every other row hides the icon and uses gray. The current row is a 1-based number, and the
 * default 1 marks the first row. setCurrPosition only stores the number and redraws nothing; rows
 * change on their next getView.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevio.yangchetang.R;

/**
 * 排序方式列表, 当前一项高亮
 */
public class StoresSequenceAdapter extends BaseAdapter {
	private Context context;
	private int[] sequence;     // 字符串资源id
	/**
	 * 从1开始: 第 currPosition-1 行高亮, 默认第一行
	 */
	private int currPosition = 1;

	public StoresSequenceAdapter(Context mContext, int[] sequence) {
		this.context = mContext;
		this.sequence = sequence;
	}

	/**
	 * Takes the 1-based number, e.g. 3 highlights the row at index 2; 0 or any value above
	 * getCount highlights no row.
	 */
	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}

	@Override
	public int getCount() {
		// A null array counts as empty.
		return sequence != null ? sequence.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resolved label text, not the resource id stored in the array.
		return context.getString(sequence[position]);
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
			convertView = View.inflate(context, R.layout.item_stores_sequence, null);
			viewholder.img = (ImageView) convertView.findViewById(R.id.img);
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// setText with an int reads it as a string resource id, so each array element must be a
		// valid string id.
		viewholder.name.setText(sequence[position]);
		// Turns the 1-based currPosition into the 0-based row index, e.g. currPosition 1 matches
		// position 0.
		if (position == currPosition - 1) {
			viewholder.img.setVisibility(View.VISIBLE);
			viewholder.name.setTextColor(context.getResources().getColor(R.color.friest_red_title));
		} else {
			// Both branches set visibility and color because a recycled row may carry the other
			// state. INVISIBLE, unlike GONE, keeps the icon's space, so labels stay aligned.
			viewholder.img.setVisibility(View.INVISIBLE);
			viewholder.name.setTextColor(context.getResources().getColor(R.color.friest_tip_gray));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
