/*
 * Lists bill entries grouped by month, one year per request, starting from the year and month in
 * the "date" extra. getDataFromServer sends the user id and "currYear-currMonth". The listener
 * keeps the parsed response and processes it in onFinish, where parseModel flattens each month's
 * services into list rows. A pull-refresh goes back to the starting year and replaces the rows. A
 * load-more sets currYear to the year before the last row's year and appends that year's rows.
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
import com.welnevio.yangchetang.adapter.BillAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.BillModel;
import com.welnevio.yangchetang.model.MyBillModel;
import com.welnevio.yangchetang.util.DateUtil;
import com.welnevio.yangchetang.util.StringUtil;
import com.welnevio.yangchetang.global.UrlConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单
 */
public class BillActivity extends BasicAbActivity implements XListView.IXListViewListener {

	private RelativeLayout left_action;
	private TextView title, tip;
	private XListView xlistView;
	private BillAdapter adapter;
	private List<MyBillModel> list_data = new ArrayList<MyBillModel>();

	/**
	 * currMonth comes from the date extra and never changes. Only the year part of each request
	 * moves.
	 */
	private String currMonth, currentDate;
	/**
	 * year is the starting year and stays fixed. currYear is the year being requested, and when it
	 * equals year, onFinish replaces the list instead of appending to it.
	 */
	private int currYear, year;

	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		tip = (TextView) findViewById(R.id.tip);
		xlistView = (XListView) findViewById(R.id.listview);
		left_action.setOnClickListener(this);
		currentDate = getIntent().getStringExtra("date");
	}

	@Override
	protected void initData(Bundle savedInstance) {
		title.setText(getString(R.string.title_bill));
		adapter = new BillAdapter(getLayoutInflater(), mContext);
		xlistView.setAdapter(adapter);
		xlistView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		xlistView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		xlistView.setPullRefreshEnable(true);
		// Load-more stays off until a request returns at least one month.
		xlistView.setPullLoadEnable(false);
		xlistView.setXListViewListener(this);
		adapter.notifyDataSetChanged();
		xlistView.setCloseInterpolator(new AccelerateInterpolator());

		if (StringUtil.isNotEmpty(currentDate)) {
			// Splits a value shaped "yyyy-MM" on "-". The first part becomes the year and the
			// second part becomes the month.
			String[] temp = currentDate.split("-");
			year = Integer.parseInt(temp[0]);
			currYear = year;
			currMonth = temp[1];
			// Operation 0 marks the first load, which is the only one that shows and hides the
			// loading dialog.
			getDataFromServer(0);
		} else {
			showToast(getResources().getString(R.string.exception));
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_bill;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		}
	}

	/**
	 * 获取养车服务数据
	 * 
	 * @param currentOperate
	 *            0首次请求数据(显示加载框) 其他值为刷新或加载更多
	 */
	public synchronized void getDataFromServer(final int currentOperate) {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", AppContext.getInstance().getUserId() + "");
		params.put("time", currYear + "-" + currMonth);

		mAbHttpUtil.get(UrlConstant.URL_BILL, params, new AbStringHttpResponseListener() {
			BillModel currmode;
			// Set only by onFailure, so that onFinish skips processing a response that never
			// arrived.
			boolean failed;

			@Override
			public void onSuccess(int statusCode, String content) {
				currmode = new Gson().fromJson(content, BillModel.class);

			}

			@Override
			public void onStart() {
				if (currentOperate == 0) {
					showLoading();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (currentOperate == 0) {
					dismissLoading();
				}
				onload();
				showToast(mContext.getResources().getString(R.string.failed_get));
				failed = true;
			}

			@Override
			public void onFinish() {
				// A network failure is already reported by onFailure; the rows shown stay as they are.
				if (failed) {
					return;
				}
				if (currentOperate == 0) {
					dismissLoading();
				}
				onload();
				// A null model, a null month list or a false status is handled the same way as an
				// empty result.
				if (currmode != null && currmode.getJson() != null && currmode.isStatus()) {
					if (currmode.getJson().size() != 0) {
						// This holds on the first load and after a refresh, so old rows are
						// cleared. Older years are appended below the rows already shown.
						if (currYear == year) {
							list_data.clear();
							xlistView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
						}
						xlistView.setPullLoadEnable(true);
						parseModel(currmode);
						adapter.setData(list_data);
						adapter.notifyDataSetChanged();
					} else {
						// An empty starting year shows the empty tip. An empty older year only
						// reports that there are no more records.
						if (currYear == year) {
							tip.setVisibility(View.VISIBLE);
							showToast("您当前没有养车记录哦");
						} else {
							showToast("没有更多的养车记录了");
						}
						xlistView.setPullLoadEnable(false);
					}
				} else {
					if (currYear == year) {
						tip.setVisibility(View.VISIBLE);
						showToast("您当前没有养车记录哦");
					} else {
						showToast("没有更多的养车记录了");
					}
					xlistView.setPullLoadEnable(false);
				}
			}
		});
	}

	/**
	 * 将json解析成list
	 */
	public void parseModel(BillModel bmodel) {
		List<BillModel.Month> data = bmodel.getJson();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				BillModel.Month month = data.get(i);
				for (int j = 0; j < data.get(i).getService().size(); j++) {
					BillModel.MonthItem mItem = data.get(i).getService().get(j);
					MyBillModel model = new MyBillModel();
					model.setMonth(month.getMonth());
					// Every row of a month carries that month's total, so the adapter can read it
					// from any row.
					model.setTotalMoney(month.getSumMoney());
					model.setIsDelete(mItem.getIsDelete());
					model.setId(mItem.getId());
					model.setName(mItem.getName());
					model.setMtime(mItem.getMtime());
					model.setMoney(mItem.getMoney());
					model.setMid(mItem.getMid());
					model.setSname(mItem.getSname());

					// Marks the final service of each month, so the adapter can tell where a month
					// group ends.
					if (j == (data.get(i).getService().size() - 1)) {
						model.setLast(true);
					}

					list_data.add(model);
				}
			}
		}
	}

	/**
	 * 刷新状态重置
	 */
	protected void onload() {
		xlistView.stopLoadMore();
		xlistView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Going back to the starting year makes onFinish clear the list before it adds the fresh
		// rows.
		currYear = year;
		tip.setVisibility(View.GONE);
		xlistView.setPullLoadEnable(false);
		getDataFromServer(2);
	}

	@Override
	public void onLoadMore() {
		// request the year before the last loaded record
		String lastTime = list_data.get(list_data.size() - 1).getMtime();
		if (lastTime != null && lastTime.length() >= 4) {
			try {
				// If the first four characters are not a number, currYear keeps its previous
				// value.
				currYear = Integer.parseInt(lastTime.substring(0, 4)) - 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		getDataFromServer(2);
	}

}
