/*
 * Shows the top-level names of a SelectProjectModel as a list with one highlighted row.
 * currPosition is 1-based: the row at currPosition-1 gets red text on a gray background, and every
 * other row gets gray text on white. setCurrPosition only stores the value, so callers must follow
 * it with notifyDataSetChanged to redraw. The default of 1 highlights the first row.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.SelectProjectModel;

public class StoresFilterBigAdapter extends BaseAdapter {
	private SelectProjectModel model;
	private Context context;
	
	public StoresFilterBigAdapter(Context mContext){
		
		this.context=mContext;
	}
	
	public SelectProjectModel getModel() {
		return model;
	}
	public void setModel(SelectProjectModel model) {
		this.model = model;
	}
	/**
	 * Example: a value of 3 highlights index 2. A value of 0, or one larger than the count,
	 * matches no row, so nothing is highlighted.
	 */
	private int currPosition=1;
	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}
	
	public int getCurrPosition() {
		return currPosition;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_stores_sequence, null);
			
			viewholder.img = (ImageView) convertView
					.findViewById(R.id.img);
			viewholder.name = (TextView) convertView
					.findViewById(R.id.name);
			viewholder.parent  = (LinearLayout) convertView
					.findViewById(R.id.parent);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE keeps the icon's space in the layout, unlike GONE, so names line up the same
		// way in every row.
		viewholder.img.setVisibility(View.INVISIBLE);
		viewholder.name.setText(model.getJson().get(position).getName());
		// Text and background are both set in each branch so that a recycled row drops the
		// highlight it had at its old position.
		if(position==currPosition-1){
			viewholder.name.setTextColor(context.getResources().getColor(R.color.friest_red_title));
			viewholder.parent.setBackgroundColor(context.getResources().getColor(R.color.gray_brckground));
		}else{
			viewholder.name.setTextColor(context.getResources().getColor(R.color.friest_tip_gray));
			viewholder.parent.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}

	public static class ViewHolder {
		private ImageView img;
		private TextView name;
		private LinearLayout parent;
	}
}
