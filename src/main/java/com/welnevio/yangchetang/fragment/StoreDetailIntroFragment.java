/*
 * Shows a store's introduction from a StoreDetailModel: an image carousel, a text description and
 * a full address. A model handed in through setDeta before the views exist is drawn by initData.
 * Otherwise Refresh can be called directly once the views are bound.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.StoreDetailModel;
import com.welnevio.yangchetang.view.FlashView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailIntroFragment extends BasicFragment {

	private FlashView flashview;

	private TextView tv_js, tv_address;

	private StoreDetailModel deta;

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		flashview = (FlashView) rootView.findViewById(R.id.image);
		tv_js = (TextView) rootView.findViewById(R.id.tv_js);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (deta != null)
			Refresh(deta);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_storedetail_intro;
	}

	public void setDeta(StoreDetailModel deta) {
		this.deta = deta;
	}

	public void Refresh(StoreDetailModel deta) {
		// picture holds a comma-separated list of image URLs
		String[] temp = deta.getJson().getPicture().split(",");
		// The split entries are copied into a list for FlashView; for example, "a.jpg,b.jpg" gives
		// two entries, while an empty picture string gives one empty entry.
		List<String> _list = new ArrayList<String>();
		for (int i = 0; i < temp.length; i++) {
			_list.add(temp[i]);
		}
		flashview.setData(_list);
		flashview.cancelSwitch();
		tv_js.setText(deta.getJson().getContent());
		// Province, city and street are joined with no separators between them.
		String addr = deta.getJson().getProvince() + deta.getJson().getCity()
				+ deta.getJson().getAddress();
		tv_address.setText(addr);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("store_detail_intro");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("store_detail_intro");

	}
}
