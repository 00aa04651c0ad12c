/*
 * Feeds a list view with one row per store staff member, showing the person's photo, name and job
 * title from the Person list passed to the constructor. getView inflates item_store_personnel only
 * when no recycled row is given. It caches the row's three child views in a ViewHolder kept as the
 * view's tag, and later calls reuse that holder. The adapter keeps the caller's list reference, so
 * changes to that list show on the next redraw.
 */
package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.StoreDetailModel;
import com.welnevio.yangchetang.util.ImageLoaderUtil;

import java.util.List;

/**
 * 店家人员: 照片, 姓名, 职位
 */
public class StoreDetailPersonnelAdapter extends BaseAdapter {
	private Context context;
	private List<StoreDetailModel.Person> model;

	public StoreDetailPersonnelAdapter(Context mContext, List<StoreDetailModel.Person> model) {
		this.context = mContext;
		this.model = model;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return model != null ? model.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No null check here: with a null list getCount returns 0, so no position is valid to ask
		// for.
		return model.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows the position, not the person.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A null convertView means there is no recycled row. The row is then inflated and its
		// children looked up once, and later calls take the holder from the tag instead of calling
		// findViewById again.
		if (convertView == null) {
			viewholder = new ViewHolder();
			// With a null root, layout_* attributes on the row layout's root element are not
			// applied.
			convertView = View.inflate(context, R.layout.item_store_personnel, null);
			viewholder.img = (ImageView) convertView.findViewById(R.id.img);
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.position = (TextView) convertView.findViewById(R.id.position);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, because a recycled row still shows the previous
		// person's data.
		StoreDetailModel.Person person = model.get(position);
		ImageLoaderUtil.displayImageDefault(person.getPicture(), viewholder.img);
		viewholder.name.setText(person.getName());
		viewholder.position.setText(person.getPosition());
		return convertView;
	}

	/**
	 * Holds a row's child views so rebinding skips repeated lookups; being static it keeps no
	 * reference to the adapter.
	 */
	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView position;
	}
}
