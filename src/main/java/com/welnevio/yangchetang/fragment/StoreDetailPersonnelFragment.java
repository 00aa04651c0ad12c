/*
 * Lists a store's staff in a grid built from the person list of a StoreDetailModel. The model is
 * stored by setDeta and drawn on every resume, so a model set before the view exists still appears
 * once the fragment resumes.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.StoreDetailPersonnelAdapter;
import com.welnevio.yangchetang.model.StoreDetailModel;
import com.umeng.analytics.MobclickAgent;

public class StoreDetailPersonnelFragment extends BasicFragment {

	private GridView gridview;
	private StoreDetailModel deta;
	private StoreDetailPersonnelAdapter adapter;

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_storedetail_personnel;
	}

	public void setDeta(StoreDetailModel deta) {
		this.deta = deta;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (deta != null)
			Refresh(deta);

		MobclickAgent.onPageStart("store_detail_person");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("store_detail_person");

	}

	public void Refresh(StoreDetailModel deta) {

		// A new adapter is built on each refresh and replaces the earlier one, so each resume
		// redraws the grid from the stored model.
		adapter = new StoreDetailPersonnelAdapter(getActivity(), deta.getJson()
				.getPerson());
		gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
