/*
 * Shows a month calendar above a swipeable list of the signed-in user's records for the selected
 * day. onResume resets the calendar and, when a user id is set, loads currentDay through
 * getDateServer. That request replaces the shared model, and its onFinish hands the model to the
 * adapter and shows or hides the empty tip. Calendar taps update currentDay and then either page
 * the month or reload. Tapping a list row opens an edit screen, which triggers a reload on return,
 * or a detail screen. Swiping a row reveals a delete button that confirms, then posts the delete
 * and drops the row locally.
 */
package com.welnevio.yangchetang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.afinal4listview.SwipeMenu;
import com.example.afinal4listview.SwipeMenuCreator;
import com.example.afinal4listview.SwipeMenuItem;
import com.example.afinal4listview.SwipeMenuListView;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.AddYchLogActivity;
import com.welnevio.yangchetang.activity.BillActivity;
import com.welnevio.yangchetang.activity.Detail_OrderActivity;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.adapter.MainCalendarItemAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.BaseModel;
import com.welnevio.yangchetang.model.CalendarOrderModel;
import com.welnevio.yangchetang.util.DateUtil;
import com.welnevio.yangchetang.util.ScreenUtil;
import com.welnevio.yangchetang.view.BaseDialog;
import com.welnevio.yangchetang.view.KCalendar;
import com.welnevio.yangchetang.view.LoadingDialog;
import com.welnevio.yangchetang.global.UrlConstant;
import com.umeng.analytics.MobclickAgent;

public class MainCalendarFragment extends BasicFragment implements View.OnClickListener {

	private LinearLayout layout_next, layout_last;
	private LinearLayout action_left;
	private RelativeLayout action_right;
	private TextView title_data,tip;
	private KCalendar calendar;
	private SwipeMenuListView listview;

	/**
	 * Holds the list the adapter shows; list and menu positions index straight into
	 * model.getJson(), and each load replaces the whole object.
	 */
	private CalendarOrderModel model;
	private MainCalendarItemAdapter adapter;
	/**
	 * Selected day as yyyy-MM-dd. It starts as today in initData, is updated by calendar taps, and
	 * is reused by onResume and onActivityResult.
	 */
	private String currentDay;
	private Context mContext;

	private View systembarview;

	private LoadingDialog loading;

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		mContext = getActivity();
		loading = new LoadingDialog(mContext);
		// The status-bar spacer exists only in the KitKat-and-later layout chosen in
		// getContentViewId, so it is sized only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			systembarview = rootView.findViewById(R.id.systembarview);
			systembarview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(mContext)));
		}

		action_left = (LinearLayout) rootView.findViewById(R.id.left_action);
		action_right = (RelativeLayout) rootView.findViewById(R.id.right_action);
		title_data = (TextView) rootView.findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendar) rootView.findViewById(R.id.popupwindow_calendar);
		layout_last = (LinearLayout) rootView.findViewById(R.id.layout_last);
		layout_next = (LinearLayout) rootView.findViewById(R.id.layout_next);
		listview = (SwipeMenuListView) rootView.findViewById(R.id.listview);
		tip = (TextView) rootView.findViewById(R.id.tip);

		calendar.setContext(mContext);
		calendar.setOnCalendarClickListener(new CalendarClick());
		calendar.setOnCalendarDateChangedListener(new CalendarTitleChanged());
		layout_last.setOnClickListener(this);
		layout_next.setOnClickListener(this);
		action_left.setOnClickListener(this);
		action_right.setOnClickListener(this);


		listview.setMenuCreator(creator);
		model = new CalendarOrderModel();
		adapter = new MainCalendarItemAdapter(LayoutInflater.from(mContext),mContext);
		listview.setAdapter(adapter);

		listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// Clears any row selection before the swiped row's menu slides open.
				listview.clearChoices();
				listview.smoothOpenMenu(position);
			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Index 0 is the single delete item added by creator.
				switch (index) {
				case 0:
					final CalendarOrderModel.OrderUnit item  = model.getJson().get(position);
					// Only type 2 records can be deleted; any other type just shows a toast.
					if(item.getType()==2){
						final BaseDialog dialog=new BaseDialog(mContext);
						dialog.setTipMessage("确定删除么？");
						dialog.setLeftText(mContext.getResources().getString(R.string.cancel));
						dialog.setRightText(mContext.getResources().getString(R.string.confirm));
						dialog.show();
						dialog.setClickListener(new BaseDialog.ButtonClick() {

							@Override
							public void rightClick() {
								// The delete request is sent only when the right (confirm) button
								// is pressed.
								delOrder(position, item.getId());
								dialog.dismiss();

							}

							@Override
							public void leftClick() {
								dialog.dismiss();

							}
						});
						
					}else{//此类订单不能删除
						showToast(getResources().getString(R.string.tip_cantdel_order));
					}
				    break;
				default:
					break;
				}
				return false;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CalendarOrderModel.OrderUnit item  = model.getJson().get(position);
				
				// A record with isDelete 0 opens the edit screen with request code 1, so
				// onActivityResult can reload. Any other record opens the detail screen by id,
				// with no result expected.
				if(item.getIsDelete()==0){
					Intent intent = new Intent(mContext,AddYchLogActivity.class);
					intent.putExtra("model", item);
					startActivityForResult(intent, 1);
				}else{
					Intent intent = new Intent(mContext,Detail_OrderActivity.class);
					intent.putExtra("id",item.getId()+"");
					mContext.startActivity(intent);
				}
				
				((Activity)mContext).overridePendingTransition(R.anim.activity_global_open_enter,R.anim.activity_global_open_exit);
			}
		});

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		String monthString;
		// Pads the month to two digits, so 3 becomes "03", giving the same title format as
		// CalendarTitleChanged.
		if (calendar.getCalendarMonth() < 10) {
			monthString = "0" + calendar.getCalendarMonth();
		} else {
			monthString = calendar.getCalendarMonth() + "";
		}
		title_data.setText(calendar.getCalendarYear() + getResources().getString(R.string.year) + monthString + getResources().getString(R.string.month));
		currentDay = DateUtil.getDateFormat("yyyy-MM-dd");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("page_calendar");
		// Resets the calendar on every resume, so selections and marks from the previous visit are
		// dropped.
		calendar.clearData();
		calendar.setCalendarDate();
		// A user id above 0 means signed in. Otherwise the list and the model's data are emptied,
		// and the tip is shown.
		if(AppContext.getInstance().getUserId()>0){
			getDateServer(currentDay);
		}else{
			if(model!=null&&model.getJson()!=null){
				model.getJson().clear();
				adapter.notifyDataSetChanged();
				tip.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("page_calendar");
	}

	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// 创建侧滑手势菜单项
			SwipeMenuItem openItem = new SwipeMenuItem(mContext);
			openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
			// 90 dp converted to pixels for this screen's density.
			openItem.setWidth(dip2px(90));
			openItem.setTitle(getResources().getString(R.string.del));
			openItem.setTitleSize(18);
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);
		}
	};

	@Override
	protected int getContentViewId() {
		int sdk = Build.VERSION.SDK_INT;
		// Picks the layout with the status-bar spacer on KitKat and later, and the older layout
		// before KitKat.
		return (sdk >= Build.VERSION_CODES.KITKAT) ? R.layout.fragment_calendar : R.layout.fragment_calendar_pre4;
	}

	class CalendarClick implements KCalendar.OnCalendarClickListener {

		@Override
		public void onCalendarClick(int row, int col, String dateFormat) {
			// A null date from the calendar is ignored.
			if (null != dateFormat) {
				currentDay = dateFormat;
				// Tells the calendar whether the tapped cell is today.
				if(dateFormat.equals(DateUtil.getDateFormat("yyyy-MM-dd"))){
					calendar.isCurrentDaySelected(true);
				}else{
					calendar.isCurrentDaySelected(false);
				}
				// Takes the text between the first and last hyphen of yyyy-MM-dd, so an MM of "03"
				// gives 3.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// The tapped cell belongs to the previous month. For example, showing 5 and
				// tapping 4 gives 5 - 4 = 1; showing 1 and tapping 12 gives 1 - 12 = -11, which
				// covers the year wrap. No data is loaded on a page turn.
				if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11)//点击上个月的日期（含跨年）时翻页
				{
					calendar.lastMonth();


				} else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {

					// A day in the shown month is highlighted, and its records are loaded only
					// when a user is signed in.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat);
					if(AppContext.getInstance().getUserId()>0){//已登录
						getDateServer(dateFormat);
					}
					
				}
			}
		}

	}


	class CalendarTitleChanged implements KCalendar.OnCalendarDateChangedListener {

		@Override
		public void onCalendarDateChanged(int year, int month) {
			String monthStr;
			if (month < 10)
				monthStr = "0" + month;
			else
				monthStr = month + "";

			// This title format is parsed back in onClick to build the bill screen's date.
			title_data.setText(year + "年" + monthStr + "月");
		}

	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_last:
			calendar.lastMonth();
			break;
		case R.id.layout_next:
			calendar.nextMonth();
			break;
		case R.id.left_action:
			if(AppContext.getInstance().getUserId()>0){
				intent = new Intent(mContext,BillActivity.class);
				// Splits a title like YYYY年MM月 into year and month, so the extra becomes
				// "YYYY-MM".
				String[] yearParts = title_data.getText().toString().split("年");
				String monthPart = yearParts[1].split("月")[0];
				intent.putExtra("date", yearParts[0] + "-" + monthPart);
			}else{
				// When no user is signed in, both header actions open the login screen instead.
				intent = new Intent(mContext,LoginActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_global_open_enter,R.anim.activity_global_open_exit);
			break;

		case R.id.right_action:
			if(AppContext.getInstance().getUserId()>0){
				intent = new Intent(mContext,AddYchLogActivity.class);
			}else{
				intent = new Intent(mContext,LoginActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_global_open_enter,R.anim.activity_global_open_exit);
			break;
		}
	}

    //获取保养计划
	private void getDateServer(String time) {

		// Sends a GET with the user id and the day; the list is refreshed in onFinish, not in
		// onSuccess.
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		AbRequestParams params = new AbRequestParams();
		params.put("uid", AppContext.getInstance().getUserId() + "");
		params.put("time", time);
		mAbHttpUtil.get(UrlConstant.URL_CURRENT_DAY, params, new AbStringHttpResponseListener() {

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loading.dismiss();
				// After a failure the model is an empty object, so onFinish clears the adapter and
				// shows the tip.
				model = new CalendarOrderModel();
				showToast(mContext.getResources().getString(R.string.failed_get));
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				// Replaces the shared model with the parsed response; the display is updated
				// afterwards in onFinish.
				model = new Gson().fromJson(content, CalendarOrderModel.class);
			}

			@Override
			public void onStart() {
				loading.show();
				
			}

			@Override
			public void onFinish() {
				loading.dismiss();
				// Hides the tip only when the response held at least one record.
				if (model!= null) {
					adapter.setData(model);
					adapter.notifyDataSetChanged();
				}
				if (model != null && model.getJson()!= null&&model.getJson().size()>0) {
					tip.setVisibility(View.GONE);
				}else{
					tip.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}

	/**
	 * Posts the record id for deletion. When the reply's status is true, the row at position is
	 * removed from the local list instead of reloading the whole day.
	 */
	private void delOrder(final int position, int orderId) {

		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		AbRequestParams params = new AbRequestParams();
		params.put("id", orderId + "");
		mAbHttpUtil.post(UrlConstant.URL_ORDER_DEL, params, new AbStringHttpResponseListener() {
			BaseModel currmodel = null;

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(mContext.getResources().getString(R.string.failed_get));
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				currmodel = new Gson().fromJson(content, BaseModel.class);

				// A false status leaves the list untouched and shows nothing.
				if (currmodel.isStatus()) {
					showToast(currmodel.getMsg());
					// Position comes from the swipe menu, so it matches the row shown when the
					// delete was confirmed.
					model.getJson().remove(position);
					adapter.notifyDataSetChanged();
					if (model.getJson().size() == 0) {
						tip.setVisibility(View.VISIBLE);
					}else{
						tip.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the edit screen started from a list tap; result 111 reloads the
		// currently selected day.
		if (requestCode == 1 && resultCode == 111) {
			getDateServer(currentDay);
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. For example, 90 dp at density 2.0
	 * gives 90 * 2 + 0.5 = 180.5, which truncates to 180.
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
