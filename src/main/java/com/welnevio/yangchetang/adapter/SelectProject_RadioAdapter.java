/*
 * Shows the same SelectProjectModel groups and getSmall children in an expandable list, but each
 * child has a radio button and only one child across all groups can be chosen. The choice lives in
 * the states map under "group-child" keys. A tap sets every key to false, clears every select flag
 * in the model, records the tapped key and redraws. On each child bind, the map decides whether
 * the button is checked and copies that result into the model's select flag. For the chosen row,
 * the bind also writes its tip into ServiceTypeActivity.TEXT_TYPE. Both counts return 0 until
 * setModel is called.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.ServiceTypeActivity;
import com.welnevio.yangchetang.model.SelectProjectModel;

import java.util.HashMap;

public class SelectProject_RadioAdapter extends BaseExpandableListAdapter {

	private SelectProjectModel model;
	
	
	public SelectProjectModel getModel() {
		return model;
	}


	public void setModel(SelectProjectModel model) {
		this.model = model;
	}

	
	private Context context;
	public SelectProject_RadioAdapter(Context context){
		
		this.context=context;
		
	}
	
	@Override
	public int getGroupCount() {
		return model==null?0:model.getJson().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return model==null?0:model.getJson().get(groupPosition).getSmall().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return model.getJson().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return model.getJson().get(groupPosition).getSmall().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Group_ViewHolder viewholder;
		// A new view is inflated only when none is recycled; otherwise the holder comes back from
		// the view tag.
		if (convertView == null) {
	
			viewholder = new Group_ViewHolder();
			convertView = View.inflate(context, R.layout.item_selpro_group, null);
		
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.view = convertView.findViewById(R.id.view);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Group_ViewHolder) convertView.getTag();
		}
		final SelectProjectModel.SelectProjectBigModel date = model.getJson().get(groupPosition);
		viewholder.name.setText(date.getName());
		//position==0，不显示上分隔线
		if(groupPosition==0){
			viewholder.view.setVisibility(View.GONE);
		}else{
			viewholder.view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	
	  /**
	   * A key exists only for child rows that have been bound at least once. The dash keeps pairs
	   * distinct, so group 1 child 12 becomes "1-12" and group 11 child 2 becomes "11-2".
	   */
	  HashMap<String, Boolean> states = new HashMap<String, Boolean>();  //用来记录是否被选中  

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Child_ViewHolder viewholder;
		if (convertView == null) {
	
			viewholder = new Child_ViewHolder();
			convertView = View.inflate(context, R.layout.item_selpro_child_radio, null);
		
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.tip = (TextView) convertView.findViewById(R.id.tip);
		
			viewholder.line_child =convertView.findViewById(R.id.line_child);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Child_ViewHolder) convertView.getTag();
		}
		// The radio button is looked up on every bind rather than cached at inflation, and it is
		// stored into the holder each time.
		final RadioButton radio=(RadioButton) convertView.findViewById(R.id.radioButton1);
		
		viewholder.radiobtn = radio; 
		final SelectProjectModel.SelectProjectSmallModel date = model.getJson().get(groupPosition).getSmall().get(childPosition);
		date.setSelect(false);
		viewholder.name.setText(date.getName());
		viewholder.tip.setText(date.getTip());
	
		//childPosition为最后一项，不显示分隔线
		if(childPosition==model.getJson().get(groupPosition).getSmall().size()-1){
			viewholder.line_child.setVisibility(View.GONE);
		}else{
			viewholder.line_child.setVisibility(View.VISIBLE);
		}
		
		// Example: tapping group 1 child 2 sets all known keys to false and puts "1-2" with
		// radio.isChecked(), which is true because a clicked RadioButton stays checked.
		// notifyDataSetChanged then rebinds the visible rows, so only that row draws as checked.
		viewholder.radiobtn.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {        
				for (String key : states.keySet()) {  
				    states.put(key, false);  
					}  
				// 行滚出屏幕时不会重绘：模型里的选中也一并清除
				for (SelectProjectModel.SelectProjectBigModel big : model.getJson()) {
					for (SelectProjectModel.SelectProjectSmallModel small : big.getSmall()) {
						small.setSelect(false);
					}
				}
				states.put(String.valueOf(groupPosition)+"-"+String.valueOf(childPosition), radio.isChecked());  
				SelectProject_RadioAdapter.this.notifyDataSetChanged();
			} 
        });  
		// A missing entry and a false entry both mean the row is not chosen. An unseen key is
		// stored as false so that the reset loop in the next tap covers it too.
		boolean res=false;
		if(states.get(String.valueOf(groupPosition)+"-"+String.valueOf(childPosition))== null ||states.get(String.valueOf(groupPosition)+"-"+String.valueOf(childPosition)) == false){  
            res = false;  
            states.put(String.valueOf(groupPosition)+"-"+String.valueOf(childPosition), false);  
        }else {
        	res = true;
        	// TEXT_TYPE is written only while the chosen row is being bound, and it is not cleared
        	// here when a row stops being chosen.
        	ServiceTypeActivity.TEXT_TYPE=date.getTip();
        }
		
		//每一次都要设置一下，否则会出现错乱
		viewholder.radiobtn.setChecked(res);
		// The model flag was cleared at the start of this bind and now mirrors the map, but only
		// for rows that are actually bound.
		date.setSelect(res);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static class Group_ViewHolder{
		private TextView name;
		private View view;
		
	}
	public static class Child_ViewHolder {
		private TextView name;
		private TextView tip;
		private View line_child;
		private RadioButton radiobtn;
	}


}
