/*
 * Shows the stores where a coupon or service can be used, as a paged list that supports
 * pull-to-refresh and load-more and can be filtered by four label tabs. Tab clicks, refreshes and
 * load-mores all change the shared page index and filter, then call getData. getData sends them,
 * with the location, city and the serviceType from the intent, to the server. The reply's items
 * are appended to one shared model that backs the adapter. A counter of requests lets only the
 * newest reply change the list.
 */
package com.welnevio.yangchetang.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.afinal4listview.XListView;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.StoresCouponListAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.global.Constant;
import com.welnevio.yangchetang.model.StoresListModel;
import com.welnevio.yangchetang.util.DateUtil;
import com.welnevio.yangchetang.global.UrlConstant;

//可用商家列表
public class ShopAvailableActivity  extends BasicAbActivity implements XListView.IXListViewListener {

	private RelativeLayout left_action;
	private TextView title;
	private TextView label1, label2, label3, label4;
	private TextView tip;
	private XListView xlistView;
	private StoresCouponListAdapter adapter;
	private StoresListModel model;
	private String serviceType;
	/**
	 * Zero-based page index, sent as "limit"; 0 means the reply replaces the list instead of
	 * extending it.
	 */
	private int Currpage = 0;
	/**
	 * Filter code 0 to 3, one per label tab in the order lab1 to lab4.
	 */
	private int type = 0;
	private int requests = 0; // requests sent; only the latest one's reply is applied
	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		label1 = (TextView) findViewById(R.id.lab1);
		label2 = (TextView) findViewById(R.id.lab2);
		label3 = (TextView) findViewById(R.id.lab3);
		label4 = (TextView) findViewById(R.id.lab4);
		tip = (TextView) findViewById(R.id.tip);
		xlistView = (XListView) findViewById(R.id.listview);
		left_action.setOnClickListener(this);
		label1.setOnClickListener(this);
		label2.setOnClickListener(this);
		label3.setOnClickListener(this);
		label4.setOnClickListener(this);
		clearTvBg();
		label1.setSelected(true);
	
	}
	@Override
	protected void initData(Bundle savedInstance) {
		title.setText(getString(R.string.title_shopavailable));
		serviceType = getIntent().getStringExtra("serviceType");
		model = new StoresListModel();
		adapter = new StoresCouponListAdapter(ShopAvailableActivity.this, null);
		xlistView.setAdapter(adapter);
		xlistView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		xlistView.setRefreshTime(DateUtil
				.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		xlistView.setPullRefreshEnable(true);
		xlistView.setPullLoadEnable(false);
		xlistView.setXListViewListener(this);
		adapter.notifyDataSetChanged();
		xlistView.setCloseInterpolator(new AccelerateInterpolator());
		getData(0);
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_shop_available;
	}
	/**
	 * operate 0 shows the blocking loading dialog; tab switches and the first load use it, while
	 * refresh and load-more pass 2 and rely on the list's own header and footer indicators.
	 */
	public void getData(final int operate){
		AbRequestParams params = new AbRequestParams();
		params.put("limit", Currpage + "");
		params.put("longitude", AppContext.getInstance().getLongitude()+"");
		params.put("latitude", AppContext.getInstance().getLatitude()+"");
		params.put("serviceType", serviceType+"");
		params.put("type", type+"");
		params.put("city", AppContext.getInstance().getCity());
		mAbHttpUtil.get(UrlConstant.URL_SELECT_SHOPS_COUPON, params,
				new AbStringHttpResponseListener() {
					// Written by onSuccess and read by onFinish; stays null when no reply was
					// parsed, which sends onFinish into its failure branch.
					StoresListModel currmode;
					// Each listener takes the next number when created, so a later getData call
					// makes this one's number stale.
					int request = ++requests;

					@Override
					public void onStart() {
						if (operate == 0)
							showLoading();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (operate == 0)
							dismissLoading();
						onload();
						// Undoes the increment from onLoadMore so the next load-more asks for the
						// same page again; a first page stays at 0.
						if (Currpage > 0)
							Currpage--;
						showToast(getString(R.string.loading_failed));
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						currmode = new Gson().fromJson(content,
								StoresListModel.class);
					}

					@Override
					public void onFinish() {
						if (operate == 0)
							dismissLoading();
						// The spinners are stopped before the staleness check, so a dropped reply
						// still ends its own refresh or load-more animation.
						onload();
						// A reply overtaken by a tab switch, refresh or load-more is dropped.
						if (request != requests)
							return;
						if (currmode != null && currmode.isStatus()) {
							// A first-page reply (from a tab switch, refresh or the first load)
							// empties the old items and stamps the refresh time before the new
							// items are added.
							if (Currpage == 0 && model.getJson() != null) {
								model.getJson().clear();
								xlistView.setRefreshTime(DateUtil
										.getDateFormat("yyyy-MM-dd HH:mm:ss"));
							}
							// a full page (20 items) means more may follow
							if (currmode.getJson() != null && currmode.getJson().size() >= Constant.PAGE) {
								xlistView.setPullLoadEnable(true);
								model.getJson().addAll(currmode.getJson());
								adapter.setModel(model);
								adapter.notifyDataSetChanged();
							} else {
								if (currmode.getJson() != null) {
									model.getJson().addAll(currmode.getJson());
									adapter.setModel(model);
									adapter.notifyDataSetChanged();
								}
								xlistView.setPullLoadEnable(false);
								// A short page ends paging; the "all loaded" toast is skipped on
								// page 0, so a tab with few stores shows no toast.
								if (Currpage != 0) {
									showToast(getString(R.string.loadding_all));
								}
							}
						} else {
							// When the server reports failure, load-more is switched off only if
							// the list already has items; the existing items are kept.
							if (model.getJson() != null && model.getJson().size() > 0) {
								xlistView.setPullLoadEnable(false);
							}
							adapter.notifyDataSetChanged();
						}
						// With no items the list is hidden and the empty tip shown in its place,
						// e.g. after a tab whose reply had no stores.
						if (model.getJson() != null
								&& model.getJson().size() > 0) {
							tip.setVisibility(TextView.GONE);
							xlistView.setVisibility(XListView.VISIBLE);
						} else {
							tip.setVisibility(TextView.VISIBLE);
							xlistView.setVisibility(XListView.GONE);
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lab1: 
			clearTvBg();
			label1.setSelected(true);
			Currpage = 0;
			type = 0;
			getData(0);
			break;
		case R.id.lab2:
			clearTvBg();
			label2.setSelected(true);
			Currpage = 0;
			type = 1;
			getData(0);
			break;
		case R.id.lab3:
			clearTvBg();
			label3.setSelected(true);
			Currpage = 0;
			type = 2;
			getData(0);
			break;
		case R.id.lab4:
			clearTvBg();
			label4.setSelected(true);
			Currpage = 0;
			type = 3;
			getData(0);
			break;
		case R.id.left_action:
			finish();
			break;
		}
	}
	
	public void clearTvBg(){
		label1.setSelected(false);
		label2.setSelected(false);
		label3.setSelected(false);
		label4.setSelected(false);
	}
	
	/**
	 * Ends both the pull-down and the load-more indicators, whichever of them is running.
	 */
	protected void onload() {
		xlistView.stopLoadMore();
		xlistView.stopRefresh();
	}
	@Override
	public void onRefresh() {
		Currpage = 0;
		// The tip is hidden during a refresh; onFinish shows it again if the new first page is
		// empty.
		tip.setVisibility(TextView.GONE);
		getData(2);
	}
	@Override
	public void onLoadMore() {
		// Advanced before the request so getData sends the next page; onFailure rolls it back.
		Currpage++;
		getData(2);
	}
	
}
