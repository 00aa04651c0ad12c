/*
 * Lists small filter options as rows of name and tip text, where the last row can act as a back
 * entry. With isBack true the last row hides its tip and shows a back icon beside the name;
 * otherwise it looks like every other row.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.SelectProjectModel;

import java.util.List;

/**
 * @ClassName: MapFilterSmallAdapter
 *
 */
public class MapFilterSmallAdapter extends BaseAdapter {

	private List<SelectProjectModel.SelectProjectSmallModel> model;
	private Context context;
	private int currPosition = 1;
	/**
	 * Starts true, so the last row is a back entry until setBack(false) is called.
	 */
	private boolean isBack = true;

	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}

	public List<SelectProjectModel.SelectProjectSmallModel> getModel() {
		return model;
	}

	public void setModel(List<SelectProjectModel.SelectProjectSmallModel> model) {
		this.model = model;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}

	public MapFilterSmallAdapter(Context mContext) {
		context = mContext;
	}

	@Override
	public int getCount() {
		return model != null ? model.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a model is set and the position is within it.
		return model.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		// A new row is inflated with its holder stored in the tag; a recycled row takes its holder
		// back from the tag.
		if (view == null) {
			viewholder = new ViewHolder();
			view = View.inflate(context, R.layout.item_map_small_filter, null);
			viewholder.name = (TextView) view.findViewById(R.id.name);
			viewholder.tip = (TextView) view.findViewById(R.id.tip);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.name.setText(model.get(position).getName());
		viewholder.tip.setText(model.get(position).getTip());
		// Every branch sets both the tip visibility and the icon, because a recycled row may still
		// carry the state of a former last row.
		if (position == model.size() - 1) {
			if (isBack) {
				viewholder.tip.setVisibility(View.GONE);
				// Places the back icon at the left of the name.
				viewholder.name.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_nav_back), null,
						null, null);
			} else {
				viewholder.tip.setVisibility(View.VISIBLE);
				viewholder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		} else {
			viewholder.tip.setVisibility(View.VISIBLE);
			viewholder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		return view;
	}

	public static class ViewHolder {
		private TextView name; // 名称
		private TextView tip; // 提示内容
	}
}
