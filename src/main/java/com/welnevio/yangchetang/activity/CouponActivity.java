package com.welnevio.yangchetang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.afinal4listview.XListView;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.adapter.CouponAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.CouponModel;
import com.welnevio.yangchetang.global.UrlConstant;

/**
 * Lists the user's coupons. When the "avaliable" extra is true, the request is narrowed to the
 * "tid" extra. The response is parsed in onSuccess, kept in currentModel and rendered in onFinish.
 * When clickable is true, tapping a coupon opens ShopAvailableActivity for that coupon's tid.
 */
public class CouponActivity extends BasicAbActivity {
	private RelativeLayout left_action;
	private TextView title, tips;
	private XListView listview;
	private CouponAdapter adapter;
	private CouponModel currentModel;
	/**
	 * Read from the "clickable" extra, with true as the default. It controls both item taps and
	 * what the adapter is told to show through isShow.
	 */
	private boolean clickable = true;

	@Override
	protected void initView() {
		clickable = getIntent().getBooleanExtra("clickable", true);
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		listview = (XListView) findViewById(R.id.listview);
		tips = (TextView) findViewById(R.id.tip);
		left_action.setOnClickListener(this);
		adapter = new CouponAdapter(getLayoutInflater(), this);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickable) {
					Intent intent = new Intent(mContext, ShopAvailableActivity.class);
					// position - 1: 列表头占一个位置
					intent.putExtra("serviceType", currentModel.getJson().get(position - 1).getTid());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance) {
		title.setText(getString(R.string.coupon));
		if (getIntent().getBooleanExtra("avaliable", false)) {
			getDataServer(true, getIntent().getStringExtra("tid"));
		} else {
			getDataServer(false, "");
		}
	}

	public void getDataServer(boolean hasTid, String tid) {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", AppContext.getInstance().getUserId() + "");
		if (hasTid) {
			params.put("tid", tid);
		}

		mAbHttpUtil.get(UrlConstant.URL_COUPON, params, new AbStringHttpResponseListener() {
			// Holds only this request's parsed response. currentModel receives the same object for
			// the item click handler.
			CouponModel model;

			@Override
			public void onSuccess(int statusCode, String content) {
				dismissLoading();
				model = new Gson().fromJson(content, CouponModel.class);
				currentModel = model;
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 网络或则逻辑处理异常
				dismissLoading();
				showToast(getString(R.string.loading_fail));
			}

			@Override
			public void onFinish() {
				// With a false status or a failed request, nothing on the screen changes. The
				// empty tip appears only for a successful, empty list.
				if (model != null && model.isStatus()) {
					if (model.getJson().size() == 0) {
						tips.setVisibility(View.VISIBLE);
					} else {
						adapter.setData(model);
						adapter.isShow(clickable);
						adapter.notifyDataSetChanged();
						tips.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_coupon;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		}
	}
}
