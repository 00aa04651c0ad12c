/*
 * Feeds an expandable list with two-level project data from a SelectProjectModel, where each entry
 * of getJson() is a group and that group's getSmall() list supplies its child rows. Until setModel
 * supplies a model, both counts return 0 and the list asks for no rows. After the model is
 * replaced, the caller has to call notifyDataSetChanged before the list redraws. Group and child
 * rows reuse recycled views through holders kept in the view tag. Each child row shows a check box
 * read from the child's select flag, and a tap on the box or on its row toggles that flag in the
 * model and redraws.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.SelectProjectModel;

public class SelectProjectAdapter extends BaseExpandableListAdapter {

	private SelectProjectModel model;	
	public SelectProjectModel getModel() {
		return model;
	}
	public void setModel(SelectProjectModel model) {
		this.model = model;
	}

	
	private Context context;
	public SelectProjectAdapter(Context context){
		
		this.context=context;
		
	}
	
	@Override
	public int getGroupCount() {
		// A null model counts as empty, so the list requests no groups or children. getGroup,
		// getChild and the view methods, which dereference model directly, are therefore only
		// reached once a model is set.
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
		// Child ids restart at 0 in every group, so a child id alone does not say which group the
		// child belongs to.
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
		// Inflation and the findViewById lookups only happen for a new view; a recycled view
		// brings its holder back through the tag.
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
			// Visibility is set in both branches because a recycled view may come from another
			// group and still carry that group's separator state.
			viewholder.view.setVisibility(View.GONE);
		}else{
			viewholder.view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}



	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Child_ViewHolder viewholder;
		if (convertView == null) {
	
			viewholder = new Child_ViewHolder();
			convertView = View.inflate(context, R.layout.item_selpro_child, null);
		
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.tip = (TextView) convertView.findViewById(R.id.tip);
			viewholder.cb_sel = (CheckBox) convertView.findViewById(R.id.cb_sel);
			viewholder.line_child =convertView.findViewById(R.id.line_child);
			viewholder.lin_sel =(LinearLayout)convertView.findViewById(R.id.lin_sel);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Child_ViewHolder) convertView.getTag();
		}
		final SelectProjectModel.SelectProjectSmallModel date = model.getJson().get(groupPosition).getSmall().get(childPosition);
		viewholder.name.setText(date.getName());
		viewholder.tip.setText(date.getTip());
		// The checked state is rewritten from the model on every bind because a recycled check box
		// keeps whatever state the previous row left on it.
		if(date.isSelect()){
			viewholder.cb_sel.setChecked(true);
		}else{
			viewholder.cb_sel.setChecked(false);
		}
		//childPosition为最后一项，不显示分隔线
		if(childPosition==model.getJson().get(groupPosition).getSmall().size()-1){
			viewholder.line_child.setVisibility(View.GONE);
		}else{
			viewholder.line_child.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on each bind so that it captures this row's date. Only children
		// of type 1 can be toggled: the flag flips in the model and notifyDataSetChanged rebinds,
		// so the box shows the model's value. Any other type only shows a short toast.
		viewholder.cb_sel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(date.getType()==1){
					date.setSelect(date.isSelect()?false:true);
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.select_pro_no_ser), Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		// The row container applies the same type-1 rule, so a tap anywhere on the row acts like a
		// tap on the box itself.
		viewholder.lin_sel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(date.getType()==1){
					date.setSelect(date.isSelect()?false:true);
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.select_pro_no_ser), Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
	
		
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
		private CheckBox cb_sel;
		private LinearLayout lin_sel;
	}


}
