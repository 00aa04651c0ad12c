/*
 * Shows a store's qualification text, scale, staff count and station from a StoreDetailModel. It
 * stores the model from setDeta and, while a model is set, fills the four text views on every
 * resume.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.StoreDetailModel;
import com.umeng.analytics.MobclickAgent;

public class StoreDetailQualiFragment extends BasicFragment {

	private TextView tv_wx, tv_size, tv_people, tv_number;

	private StoreDetailModel deta;

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		tv_wx = (TextView) rootView.findViewById(R.id.tv_wx);
		tv_size = (TextView) rootView.findViewById(R.id.tv_size);
		tv_people = (TextView) rootView.findViewById(R.id.tv_people);
		tv_number = (TextView) rootView.findViewById(R.id.tv_number);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_storedetail_quali;
	}

	public void setDeta(StoreDetailModel deta) {
		this.deta = deta;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (deta != null)
			Refresh(deta);
		MobclickAgent.onPageStart("store_detail_quali");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("store_detail_quali");
	}

	public void Refresh(StoreDetailModel deta) {

		tv_wx.setText(deta.getJson().getQualification());
		tv_size.setText(deta.getJson().getScale());
		// Concatenating with an empty string turns the count into text whatever its numeric type,
		// so setText does not treat it as a resource id.
		tv_people.setText(deta.getJson().getPer_count()+"");
		tv_number.setText(deta.getJson().getStation());

	}
}
