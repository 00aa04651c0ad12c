/*
 * Binds a list of SelectProjectSmallModel items to rows that show each item's name, with one
 * highlighted row chosen through setCurrPosition. Callers pass in the list with setModel and the
 * selection with setCurrPosition, and the list view then pulls rows through getCount and getView.
 * Neither setter notifies the view, so a refresh has to be triggered separately.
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
import com.welnevio.yangchetang.model.SelectProjectModel.SelectProjectSmallModel;

import java.util.List;

public class StoresFilterSmallAdapter extends BaseAdapter {

	private Context context;
	private List<SelectProjectSmallModel> model;
	/**
	 * One-based selection: the row at index currPosition - 1 is highlighted. The default -1
	 * matches no index, so no row starts highlighted.
	 */
	private int currPosition = -1;
	
	public StoresFilterSmallAdapter(Context mContext){
		this.context = mContext;		
	}
	
	public List<SelectProjectSmallModel> getModel() {
		return model;
	}

	public void setModel(List<SelectProjectSmallModel> model) {
		this.model = model;		
	}	

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be attached before setModel is called.
		return model != null ? model.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return model.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;	
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_stores_sequence, null);
			viewholder.img = (ImageView) convertView.findViewById(R.id.img);
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		viewholder.name.setText(model.get(position).getName());
		// Because of the minus one, setCurrPosition(3) gives the row at index 2 a visible image
		// and the red title color. Every other row gets the gray color and an invisible image,
		// which still keeps its space.
		if(position == currPosition - 1){
			viewholder.img.setVisibility(View.VISIBLE);
			viewholder.name.setTextColor(context.getResources().getColor(R.color.friest_red_title));
		}else{
			viewholder.img.setVisibility(View.INVISIBLE);
			viewholder.name.setTextColor(context.getResources().getColor(R.color.friest_tip_gray));
		}
		
		
		return convertView;
	}

	public static class ViewHolder {
		private ImageView img;
		private TextView name;
		private LinearLayout parent;
	}
}
