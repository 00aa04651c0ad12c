package com.welnevio.yangchetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevio.yangchetang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市表格: 数据为逗号分隔的城市名
 */
public class SelAddressAdapter extends BaseAdapter {
	private Context context;
	private List<String> citys = new ArrayList<String>();

	public SelAddressAdapter(Context mContext) {
		this.context = mContext;
	}

	public void setAddrstr(String addrstr) {
		citys.clear();
		if (addrstr == null) {
			return;
		}
		for (String city : addrstr.split(",")) {
			if (city.trim().length() > 0) {
				citys.add(city.trim());
			}
		}
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sel_address, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(citys.get(position));
		return convertView;
	}
}
