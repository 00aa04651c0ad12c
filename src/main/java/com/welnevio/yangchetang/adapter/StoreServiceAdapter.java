/*
 * Shows store services in a read-only expandable list, taking groups from
 * SelectProjectModel.getJson() and each group's children from getServiceType() rather than
 * getSmall(). It binds only names, tips and a separator, with no selection state and no click
 * handling. Views are recycled through holders stored in the view tag. Both counts return 0 while
 * no model is set, and after setModel the caller must call notifyDataSetChanged for the list to
 * redraw.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.SelectProjectModel;

public class StoreServiceAdapter extends BaseExpandableListAdapter {

	private SelectProjectModel model;	
	public SelectProjectModel getModel() {
		return model;
	}
	public void setModel(SelectProjectModel model) {
		this.model = model;
	}

	
	private Context context;
	public StoreServiceAdapter(Context context){
		
		this.context=context;
		
	}
	
	@Override
	public int getGroupCount() {
		return model==null?0:model.getJson().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children come from getServiceType(), so any change to which list holds the children must
		// also be made in getChild and getChildView.
		return model==null?0:model.getJson().get(groupPosition).getServiceType().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return model.getJson().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return model.getJson().get(groupPosition).getServiceType().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so a child id alone does not tell groups apart.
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
		// Inflation and lookups run only for a new view; a recycled view returns its holder
		// through the tag.
		if (convertView == null) {
	
			viewholder = new Group_ViewHolder();
			convertView = View.inflate(context, R.layout.item_storeservice_group, null);
		
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.view = convertView.findViewById(R.id.view);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Group_ViewHolder) convertView.getTag();
		}
		final SelectProjectModel.SelectProjectBigModel date = model.getJson().get(groupPosition);
		// Only the name is bound here. The holder's separator view is looked up, but its
		// visibility is never changed, so it keeps the layout's value.
		viewholder.name.setText(date.getName());
	
		return convertView;
	}



	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Child_ViewHolder viewholder;
		if (convertView == null) {
	
			viewholder = new Child_ViewHolder();
			convertView = View.inflate(context, R.layout.item_storeservice_child, null);
		
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.tip = (TextView) convertView.findViewById(R.id.tip);
		
			viewholder.line_child =convertView.findViewById(R.id.line_child);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Child_ViewHolder) convertView.getTag();
		}
		// The child comes from the same getServiceType() list that getChildrenCount measured, so
		// childPosition is always in range.
		final SelectProjectModel.SelectProjectSmallModel date = model.getJson().get(groupPosition).getServiceType().get(childPosition);
		viewholder.name.setText(date.getName());
		viewholder.tip.setText(date.getTip());
	
		//childPosition为最后一项，不显示分隔线
		if(childPosition==model.getJson().get(groupPosition).getServiceType().size()-1){
			// Visibility is set both ways because a recycled row may come from the last child of
			// another group. For a group of 3 children, child 2 hides the line and children 0 and
			// 1 show it.
			viewholder.line_child.setVisibility(View.GONE);
		}else{
			viewholder.line_child.setVisibility(View.VISIBLE);
		}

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
	
	}


}
