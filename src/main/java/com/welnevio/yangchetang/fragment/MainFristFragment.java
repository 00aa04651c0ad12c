/*
 * Drives the app's home tab. It inflates one of two layouts by API level, binds its views, and
 * fills them from a home-page request: a banner carousel, four hot-service tiles, one recommended
 * shop and two phone numbers. For a signed-in user it also fills an order-reminder row from a
 * second request. Gson turns the replies into model and orederRemindModel, and later click
 * handlers read those fields, so most actions depend on an earlier successful load. A bundled JSON
 * resource supplies the category tree behind the four filter tiles, and a pick in the filter
 * dialog comes back through handler, which reads the currBig set by the click that opened the
 * dialog.
 */
package com.welnevio.yangchetang.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.CouponActivity;
import com.welnevio.yangchetang.activity.Detail_OrderActivity;
import com.welnevio.yangchetang.activity.FristStoreActivity;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.SelectServeProjectActivity;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.activity.WebActivity;
import com.welnevio.yangchetang.adapter.AdListAdapter;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.model.OrederRemindModel;
import com.welnevio.yangchetang.model.SelectProjectModel;
import com.welnevio.yangchetang.util.ImageLoaderUtil;
import com.welnevio.yangchetang.util.ScreenUtil;
import com.welnevio.yangchetang.util.ScrollViewListener;
import com.welnevio.yangchetang.util.SoftManagement;
import com.welnevio.yangchetang.view.BaseDialog;
import com.welnevio.yangchetang.view.FilterSmallDialog;
import com.welnevio.yangchetang.view.ObservableScrollView;
import com.welnevio.yangchetang.global.UrlConstant;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for its own views' clicks and for scroll changes of the ObservableScrollView,
 * so both kinds of event arrive at onClick and onScrollChanged below.
 */
public class MainFristFragment extends BasicFragment implements
		View.OnClickListener, ScrollViewListener {

	/** 轮播控件的对象 */
	private AbSlidingPlayView mSlidingPlayView;
	private LinearLayout layout_top;
	private AbPullToRefreshView layout_refresh;
	/** 轮播条目图片点点 */
	private LinearLayout mPagerIndicator;

	private LinearLayout lin_hot1, lin_hot2, lin_hot3, lin_hot4;// 热点服务

	private ImageView img_hot_1, img_hot_2, img_hot_3, img_hot_4;// 热点服务图标

	private ImageView img_coupon, img_stores;// 优惠券图标、门店图标

	private TextView tv_hot_1, tv_hot_2, tv_hot_3, tv_hot_4;// 热点服务文字

	private TextView tv_distance, tv_name, tv_addr;// 门店距离、标题、地址

	private TextView tv_coupon;// 优惠券数目;

	private TextView tv_lable_1, tv_lable_2, tv_lable_3, tv_lable_4, tv_lable_5,
			tv_lable_6, tv_lable_7, tv_lable_8;// 门店标签

	private LinearLayout lin_stores_top, lin_stores;// 推荐门店View

	private View stores_line, systembarview;// 推荐门店分界线、虚拟系统栏

	private ObservableScrollView mScrollView;// 盛放空间的ScrollView

	private LinearLayout lin_select_service, lin_service, lin_maintenance,
			lin_beauty, lin_refit;// 帅选服务

	private EditText et_search;// 搜索框

	private RelativeLayout rel_coupon;// 优惠券

	private TextView tv_phone1, tv_phone2, tv_order_number, tv_order_time;// 电话

	private LinearLayout line_phone, line_phone2, lin_order;// 电话点击图标

	/**
	 * Last home-page reply whose status was true. A failed or rejected load keeps the previous
	 * one, and onResume, the shop tile and both dial buttons read it.
	 */
	private FriestMode model;
	/**
	 * Last accepted order-reminder reply; the order row opens its id only when this is set.
	 */
	private OrederRemindModel orederRemindModel;
	private BaseDialog callPhoneDialog;
	private AdListAdapter adapter;
	/**
	 * Hot-service codes from the server. After initHot it is either null or holds at least four
	 * entries, which is what lets the hot tiles index [0] to [3].
	 */
	private String[] hotStrs;

	@Override
	protected int getContentViewId() {
		// From KITKAT on, the layout that carries systembarview is used; initView sizes that view
		// only under the same condition, so the two checks must stay in step.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			return R.layout.fragment_friest;
		} else {
			return R.layout.fragment_friest_pre4;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Every view used here is looked up in initView, so this method relies on initView having
		// run first.
		super.initData(savedInstanceState);

		lin_hot1.setOnClickListener(this);
		lin_hot2.setOnClickListener(this);
		lin_hot3.setOnClickListener(this);
		lin_hot4.setOnClickListener(this);

		lin_service.setOnClickListener(this);
		lin_maintenance.setOnClickListener(this);
		lin_beauty.setOnClickListener(this);
		lin_refit.setOnClickListener(this);

		lin_stores.setOnClickListener(this);
		lin_select_service.setOnClickListener(this);
		line_phone.setOnClickListener(this);
		line_phone2.setOnClickListener(this);
		rel_coupon.setOnClickListener(this);

		lin_order.setOnClickListener(this);

		callPhoneDialog = new BaseDialog(getActivity());

		// 搜索框事件监听
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Fires on the keyboard's send action or on an Enter key event; event is
						// null for pure IME actions, hence the null check.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

							String keys = et_search.getText().toString()
									.trim();

							if (TextUtils.isEmpty(keys)) {

								showToast(getString(R.string.search_input_tip));

							} else {

								// The box is cleared and the keyboard hidden before leaving, so
								// this tab shows an empty search field on return. TYPE 0 marks a
								// keyword search, while the hot and filter tiles send TYPE 1 with
								// a code.
								et_search.setText("");

								SoftManagement.hideSoftInput(getActivity(),
										et_search);

								Intent intent = new Intent();
								intent.putExtra("VALUE", keys);
								intent.putExtra("TYPE", 0);
								intent.setClass(getActivity(),
										FristStoreActivity.class);
								startActivity(intent);

								getActivity()
										.overridePendingTransition(
												R.anim.activity_global_open_enter,
												R.anim.activity_global_open_exit);

							}
						}
						// Returning false leaves the event unconsumed, so the default handling
						// also runs.
						return false;
					}
				});

		// The dialog reports a chosen item by posting to handler rather than through a callback.
		smallDialog = new FilterSmallDialog(getActivity());
		smallDialog.setHandler(handler);
		smallDialog.setBack(false);

		// Loads the filter category tree from a bundled JSON file once. The four filter tiles
		// index its list at 0 to 3, so the file needs at least four top-level entries. On
		// IOException filterModel stays null.
		try {
			InputStream is = this.getResources().openRawResource(
					R.raw.sel_pro_date);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String content = new String(buffer, "UTF-8");

			Gson gson = new Gson();
			filterModel = gson.fromJson(content, SelectProjectModel.class);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// 刷新 加载监听
		layout_refresh.setPullRefreshEnable(true);
		layout_refresh.setLoadMoreEnable(false);
		// The library's hide and show callbacks make the top search bar invisible and visible
		// again.
		layout_refresh.setHide(new AbPullToRefreshView.Hide() {

			@Override
			public void onHide() {

				layout_top.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onShow() {

				layout_top.setVisibility(View.VISIBLE);
			}

		});

		// 下拉刷新监听
		layout_refresh
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// The reload starts 800 ms after the pull; getDateServer(true) ends the
						// refresh animation when its request finishes.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// 获取数据
								getDateServer(true);

								// Only a user id above zero counts as signed in. In that case the
								// order reminder is fetched again and the coupon badge follows the
								// stored num_coupon count; otherwise the order row is hidden.
								if (AppContext.getInstance().getUserId() > 0) {
									getOrderServer();

									int num = AppContext.getInstance()
											.getPreUtils().getInt("num_coupon",
													0);

									if (num > 0) {
										img_coupon.setVisibility(View.VISIBLE);
									} else {
										img_coupon.setVisibility(View.GONE);
									}

								} else {
									lin_order.setVisibility(View.GONE);
								}

								// Makes the top bar visible again even if the hide callback left
								// it invisible.
								layout_top.setVisibility(View.VISIBLE);

							}
						}, 800);

					}
				});

	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			systembarview = (View) rootView.findViewById(R.id.systembarview);
			// Gives the placeholder view the status bar's height so that content starts below the
			// system bar.
			systembarview.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil
							.getStatusBarHeight(getActivity())));
		}

		mSlidingPlayView = (AbSlidingPlayView) rootView
				.findViewById(R.id.slidingPlayView);

		mPagerIndicator = (LinearLayout) rootView
				.findViewById(R.id.pager_indicator);

		et_search = (EditText) rootView.findViewById(R.id.et_search);
		tv_coupon = (TextView) rootView.findViewById(R.id.tv_coupon);
		img_coupon = (ImageView) rootView.findViewById(R.id.img_coupon);
		rel_coupon = (RelativeLayout) rootView.findViewById(R.id.rel_coupon);

		layout_refresh = (AbPullToRefreshView) rootView
				.findViewById(R.id.layout_refresh);

		lin_hot1 = (LinearLayout) rootView.findViewById(R.id.lin_hot1);
		lin_hot2 = (LinearLayout) rootView.findViewById(R.id.lin_hot2);
		lin_hot3 = (LinearLayout) rootView.findViewById(R.id.lin_hot3);
		lin_hot4 = (LinearLayout) rootView.findViewById(R.id.lin_hot4);

		img_hot_1 = (ImageView) rootView.findViewById(R.id.img_hot_1);
		tv_hot_1 = (TextView) rootView.findViewById(R.id.tv_hot_1);

		img_hot_2 = (ImageView) rootView.findViewById(R.id.img_hot_2);
		tv_hot_2 = (TextView) rootView.findViewById(R.id.tv_hot_2);

		img_hot_3 = (ImageView) rootView.findViewById(R.id.img_hot_3);
		tv_hot_3 = (TextView) rootView.findViewById(R.id.tv_hot_3);

		img_hot_4 = (ImageView) rootView.findViewById(R.id.img_hot_4);
		tv_hot_4 = (TextView) rootView.findViewById(R.id.tv_hot_4);

		layout_top = (LinearLayout) rootView.findViewById(R.id.layout_top);

		// The top bar's background starts fully transparent; onScrollChanged raises its alpha as
		// the banner scrolls away.
		layout_top.getBackground().setAlpha(0);

		mScrollView = (ObservableScrollView) rootView
				.findViewById(R.id.scrollView1);
		mScrollView.setScrollViewListener(this);

		lin_select_service = (LinearLayout) rootView
				.findViewById(R.id.lin_select_service);

		lin_service = (LinearLayout) rootView.findViewById(R.id.lin_service);
		lin_maintenance = (LinearLayout) rootView
				.findViewById(R.id.lin_maintenance);
		lin_beauty = (LinearLayout) rootView.findViewById(R.id.lin_beauty);
		lin_refit = (LinearLayout) rootView.findViewById(R.id.lin_refit);

		lin_stores = (LinearLayout) rootView.findViewById(R.id.lin_stores);
		tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);

		lin_stores_top = (LinearLayout) rootView
				.findViewById(R.id.lin_stores_top);

		stores_line = (View) rootView.findViewById(R.id.stores_line);

		img_stores = (ImageView) rootView.findViewById(R.id.img_stores);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_addr = (TextView) rootView.findViewById(R.id.tv_addr);

		tv_lable_1 = (TextView) rootView.findViewById(R.id.tv_lable_1);
		tv_lable_2 = (TextView) rootView.findViewById(R.id.tv_lable_2);
		tv_lable_3 = (TextView) rootView.findViewById(R.id.tv_lable_3);
		tv_lable_4 = (TextView) rootView.findViewById(R.id.tv_lable_4);
		tv_lable_5 = (TextView) rootView.findViewById(R.id.tv_lable_5);
		tv_lable_6 = (TextView) rootView.findViewById(R.id.tv_lable_6);
		tv_lable_7 = (TextView) rootView.findViewById(R.id.tv_lable_7);
		tv_lable_8 = (TextView) rootView.findViewById(R.id.tv_lable_8);

		tv_phone1 = (TextView) rootView.findViewById(R.id.tv_phone);
		tv_phone2 = (TextView) rootView.findViewById(R.id.phone2);

		lin_order = (LinearLayout) rootView.findViewById(R.id.lin_order);
		tv_order_number = (TextView) rootView.findViewById(R.id.tv_order_number);
		tv_order_time = (TextView) rootView.findViewById(R.id.tv_order_time);

		line_phone = (LinearLayout) rootView.findViewById(R.id.lin_phone);
		line_phone2 = (LinearLayout) rootView.findViewById(R.id.line_phone2);

	}

	/**
	 * 获取首页数据
	 * */
	private void getDateServer(final boolean flag) {
		// 获取实例对象
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());

		// flag is true only when the call comes from pull-to-refresh, and it decides whether the
		// refresh header is told to finish.
		AbRequestParams params = new AbRequestParams();

		// 上传的参数
		if (AppContext.getInstance().getUserId() > 0) {
			// uid is sent only for a signed-in user; city and coordinates are always sent, as
			// strings.
			params.put("uid", AppContext.getInstance().getUserId() + "");
		}

		params.put("city", AppContext.getInstance().getCity() + "");
		params.put("longitude", AppContext.getInstance().getLongitude() + "");
		params.put("latitude", AppContext.getInstance().getLatitude() + "");

		String url = UrlConstant.URL_HOMEPAGE;

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// getResources throws when the fragment is no longer attached, so the toast is
				// wrapped to keep that exception inside the callback.
				try {
					showToast(getResources()
							.getString(R.string.loading_failed));

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (flag) {
					layout_refresh.onHeaderRefreshFinish();
				}
			}

			// 获取数据成功，调用
			@Override
			public void onSuccess(int statusCode, String content) {

				// A reply is accepted only when it parses and its status is true. It then replaces
				// model before the views are filled, so click handlers see the data that is on
				// screen.
				FriestMode currmodel = new Gson().fromJson(content,
						FriestMode.class);

				if (null != currmodel && currmodel.isStatus()) {

					model = currmodel;

					// Any exception while filling the views, such as a bad hot-service code, is
					// caught here. The views after the failing step keep their old content.
					try {
						initDateView(currmodel.getJson());

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (null != currmodel) {
					// A parsed reply with false status shows the server's message and keeps the
					// old model.
					showToast(currmodel.getMsg());
				}

			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功，都调用
			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the refresh header is closed even
				// after a parse error.
				if (flag) {
					layout_refresh.onHeaderRefreshFinish();
				}
			}
		});

	}

	/**
	 * 获取订单提醒
	 * */
	private void getOrderServer() {
		// 获取实例对象
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(getActivity());

		// Called only when the user id is above zero. A failure is ignored and leaves the order
		// row as it was.
		AbRequestParams params = new AbRequestParams();

		// 上传的参数
		params.put("uid", AppContext.getInstance().getUserId() + "");

		String url = UrlConstant.URL_OREDERREMIND;

		mAbHttpUtil.get(url, params, new AbStringHttpResponseListener() {

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

			// 获取数据成功，调用
			@Override
			public void onSuccess(int statusCode, String content) {

				OrederRemindModel currmodel = new Gson().fromJson(content,
						OrederRemindModel.class);

				if (null != currmodel && currmodel.isStatus()) {

					orederRemindModel = currmodel;

					try {
						// If filling the row throws, the row is hidden rather than left
						// half-filled.
						initOrder(currmodel.getJson());

					} catch (Exception e) {
						e.printStackTrace();
						lin_order.setVisibility(View.GONE);
					}

				}

			}

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功，都调用
			@Override
			public void onFinish() {
			}
		});

	}

	/***
	 * 初始化订单提醒
	 * */
	private void initOrder(OrederRemindModel.OrderRem data) {

		// A count of zero or less hides the row. The count and time are wrapped in red font tags
		// and passed through Html.fromHtml. For example, a count of 2 picks the order_time_2
		// template and a count of 1 picks order_time_1.
		if (data.getCount() > 0) {

			lin_order.setVisibility(View.VISIBLE);

			String number = "<font color=\"red\">" + data.getCount()
					+ "</font>";
			String strNum = String.format(getString(R.string.order_number),
					number);
			tv_order_number.setText(Html.fromHtml(strNum));

			String time = "<font color=\"red\">" + data.getTime() + "</font>";

			String strTime = null;
			if (data.getCount() > 1) {
				strTime = String.format(getString(R.string.order_time_2), time);
			} else {
				strTime = String.format(getString(R.string.order_time_1), time);
			}

			tv_order_time.setText(Html.fromHtml(strTime));

		} else {
			lin_order.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化Ａｐｐ首页数据
	 * */
	private void initDateView(FriestMode.FriestDetailMode date) {

		try {
			// Banner errors are caught on their own so that a bad banner list does not stop the
			// hot tiles, shop and phones from being filled.
			inivAd(date.getBannerList());

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != date.getHotServiceString()
				&& "" != date.getHotServiceString()
				&& date.getHotServiceString().length() > 0) {
			// When the string is null or empty, initHot is skipped and hotStrs keeps its previous
			// value.
			initHot(date.getHotServiceString());
		}

		FriestMode.StoresModel stores = date.getShop();

		// Without a shop, the shop section keeps whatever visibility it had.
		if (null != stores) {
			lin_stores_top.setVisibility(View.VISIBLE);
			stores_line.setVisibility(View.VISIBLE);
			lin_stores.setVisibility(View.VISIBLE);

			// Distance is shown with one decimal place; for example, 3.27 becomes "3.3" followed
			// by the frist_km text.
			DecimalFormat df = new DecimalFormat("0.0");

			String kmStr = df.format(stores.getKm())
					+ getString(R.string.frist_km);
			tv_distance.setText(kmStr);

			// Only the first URL of the comma-separated picture list is shown.
			String url = stores.getPicture().split(",")[0];

			ImageLoaderUtil.displayImageDefault(url, img_stores);

			tv_name.setText(stores.getName());
			tv_addr.setText(stores.getAddress());

			if (null != stores.getBname()) {

				// The labels come from getBname, when the shop has any.
				String[] lables = stores.getBname().split("\\,");
				TextView[] lableView = { tv_lable_1, tv_lable_2, tv_lable_3,
						tv_lable_4, tv_lable_5, tv_lable_6, tv_lable_7,
						tv_lable_8 };

				// Only the first four label views are reset and filled. Labels past the fourth are
				// dropped, and views 5 to 8 are not touched.
				for (int i = 0; i < 4; i++) {
					lableView[i].setVisibility(View.GONE);
				}

				for (int i = 0; i < lables.length; i++) {

					if (lables.length >= i && i < 4) {
						lableView[i].setVisibility(View.VISIBLE);
						lableView[i].setText(lables[i]);
					}
				}
			}

		}

		// Phones are set even when no shop came back. The dial buttons read the numbers from
		// model, not from these views.
		tv_phone1.setText(date.getPhone());
		tv_phone2.setText(date.getPhone1());
	}

	/**
	 * 初始化热点服务
	 * */
	private void initHot(String hotstr) {

		// Both tables are 1-based lookups by hot code: code n uses entry n-1, so codes must lie
		// between 1 and 11.
		int[] imgId = { R.drawable.icon_content_rapid_repair,
				R.drawable.icon_content_accident_normal,
				R.drawable.icon_content_small_maintenance,
				R.drawable.icon_content_great_care_normar,
				R.drawable.icon_content_ordinary_car_wash,
				R.drawable.icon_content_fine_car_wash,
				R.drawable.icon_content_waxing_normal,
				R.drawable.icon_content_electronic_modification_normal,
				R.drawable.icon_content_exterior_modifications_normal,
				R.drawable.icon_content_power_conversion_normal,
				R.drawable.icon_content_interior_normal, };

		String[] textStr = { getString(R.string.type_1),
				getString(R.string.type_2), getString(R.string.type_3),
				getString(R.string.type_4), getString(R.string.type_5),
				getString(R.string.type_6), getString(R.string.type_7),
				getString(R.string.type_8), getString(R.string.type_9),
				getString(R.string.type_10), getString(R.string.type_11), };

		// Example: "2,5,7,1" sets the four tiles to entries 1, 4, 6 and 0 of each table. Fewer
		// than four codes leaves the tiles unchanged and clears hotStrs, so clicks then send the
		// fixed fallback values. A non-numeric or out-of-range code throws, and the try in
		// onSuccess catches it.
		hotStrs = hotstr.split("\\,");

		if (hotStrs.length >= 4) {

			img_hot_1.setImageResource(imgId[Integer.valueOf(hotStrs[0]) - 1]);
			img_hot_2.setImageResource(imgId[Integer.valueOf(hotStrs[1]) - 1]);
			img_hot_3.setImageResource(imgId[Integer.valueOf(hotStrs[2]) - 1]);
			img_hot_4.setImageResource(imgId[Integer.valueOf(hotStrs[3]) - 1]);

			tv_hot_1.setText(textStr[Integer.valueOf(hotStrs[0]) - 1]);
			tv_hot_2.setText(textStr[Integer.valueOf(hotStrs[1]) - 1]);
			tv_hot_3.setText(textStr[Integer.valueOf(hotStrs[2]) - 1]);
			tv_hot_4.setText(textStr[Integer.valueOf(hotStrs[3]) - 1]);

		} else {
			hotStrs = null;
		}

	}

	/** 是否是第一次 */
	private boolean once = true;
	/**
	 * One filter dialog is shared by the four category tiles.
	 */
	private FilterSmallDialog smallDialog;
	/**
	 * Index of the top-level category last opened in the filter dialog; handler reads it to
	 * resolve the picked item.
	 */
	private int currBig = 0;
	private SelectProjectModel filterModel = null;
	/**
	 * Rebuilds the banner carousel from the ad list, with one indicator dot and one placeholder
	 * child per ad. AdListAdapter supplies the pages that are actually shown.
	 */
	@SuppressWarnings("deprecation")
	private void inivAd(final List<FriestMode.AdvertisingMode> ad) {
		// 第一步：开始调用这个方法才能正常显示
		mSlidingPlayView.setHorizontalGravity(Gravity.CENTER);
		// A 1x1 ALPHA_8 bitmap is used for both page-line images, so the control's built-in
		// indicator draws nothing visible and the dots in mPagerIndicator take its place.
		Bitmap nullBitmap=Bitmap.createBitmap(1,1,Bitmap.Config.ALPHA_8);
		mSlidingPlayView.setPageLineImage(nullBitmap, nullBitmap);
		mSlidingPlayView.setPadding(0, 0, 0, 0);
		// 第二步：需要开启滚动才开启这个
		if (once) {
			// Auto-play is started only on the first load; later reloads do not call startPlay
			// again.
			mSlidingPlayView.startPlay();

			once = false;
		}
		mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				setCurPage(position);
			}
		});

		// The dot row's parent is shown only when there is more than one ad; nothing here hides it
		// again if a later list has one ad or none.
		if (null != ad && ad.size() > 1) {
			((View) mPagerIndicator.getParent()).setVisibility(View.VISIBLE);
		}

		ArrayList<String> imageUrlList = new ArrayList<String>();
		// Old dots and pages are cleared first, so a reload does not append to the previous set.
		mPagerIndicator.removeAllViews();
		// 第二步：移除已有的View
		mSlidingPlayView.removeAllViews();
		mSlidingPlayView.setTag(imageUrlList);
		for (int i = 0; i < ad.size(); i++) {
			// 第三步：新建一个LayoutParams对象
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			lp.setMargins((int) AbViewUtil.dip2px(getActivity(), 3),
					(int) AbViewUtil.dip2px(getActivity(), 3),
					(int) AbViewUtil.dip2px(getActivity(), 3),
					(int) AbViewUtil.dip2px(getActivity(), 3));
			// 第四步：新建指示点
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(lp);
			mPagerIndicator.addView(iv);

			// The list set as the view's tag collects each ad's picture id as a string.
			imageUrlList.add(ad.get(i).getPictureId() + "");
			// 第五步：添加View
			mSlidingPlayView.addView(new View(getActivity()));

		}

		adapter = new AdListAdapter(getActivity(), ad);
		// 第六步：设置适配器
		mSlidingPlayView.getViewPager().setAdapter(adapter);

		// Starting at item 0, together with setCurPage(0) at the end, keeps the first dot
		// highlighted to match.
		mSlidingPlayView.getViewPager().setCurrentItem(0);
		adapter.setAbOnItemClickListener(new AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// position indexes the same list the adapter was built from, so each page opens
				// its own ad's H5 address.
				intent.putExtra("URL", ad.get(position).getH5Address());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			}
		});

		setCurPage(0);
	}

	/** 设置当前页面 */
	private void setCurPage(int page) {
		// Only the dot at index page gets the red background and every other dot gets the white
		// one; a page outside the dot range leaves all of them white.
		for (int i = 0; i < mPagerIndicator.getChildCount(); i++) {
			if (i == page) {
				((ImageView) mPagerIndicator.getChildAt(i))
						.setBackgroundResource(R.drawable.red_point);
			} else {
				((ImageView) mPagerIndicator.getChildAt(i))
						.setBackgroundResource(R.drawable.white_point);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// The cases that fill this shared Intent reuse it; the branches that build their own
		// Intent ignore it.
		Intent intent = new Intent();

		switch (v.getId()) {

		// 拨打电话

		case R.id.lin_phone:

			callPhoneDialog.setTipMessage(getString(R.string.frist_call_phone_tip));
			callPhoneDialog.show();
			// The listener is set again on each click and replaces the previous one on the shared
			// dialog.
			callPhoneDialog.setClickListener(new BaseDialog.ButtonClick() {

				@Override
				public void rightClick() {
					callPhoneDialog.dismiss();
					// Only the part before "转" is dialled. For example, "400123转8" dials 400123.
					// Before the home data has loaded there is no number yet.
					String phone = model == null ? "" : model.getJson().getPhone().split("转")[0];
					if (phone == null || "".equals(phone)) {
						showToast(getString(R.string.frist_no_phone));
					} else {

						// ACTION_CALL dials the number directly rather than opening the dialler.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}

				@Override
				public void leftClick() {
					callPhoneDialog.dismiss();
				}

			});
	

			break;

		// 热点服务

		case R.id.lin_hot1:

			// A non-null hotStrs always holds at least four codes, so indexes 0 to 3 are in range.
			// Without server codes, each tile sends its own fixed fallback value.
			if (null != hotStrs && hotStrs.length >= 1) {
				intent.putExtra("VALUE", hotStrs[0]);
			} else {
				intent.putExtra("VALUE", "5");
			}

			intent.putExtra("TYPE", 1);
			intent.setClass(getActivity(), FristStoreActivity.class);
			startActivity(intent);

			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;

		case R.id.lin_hot2:
			if (null != hotStrs && hotStrs.length >= 1) {
				intent.putExtra("VALUE", hotStrs[1]);
			} else {
				intent.putExtra("VALUE", "6");
			}

			intent.putExtra("TYPE", 1);
			intent.setClass(getActivity(), FristStoreActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;

		case R.id.lin_hot3:

			if (null != hotStrs && hotStrs.length >= 1) {
				intent.putExtra("VALUE", hotStrs[2]);
			} else {
				intent.putExtra("VALUE", "3");
			}
			intent.putExtra("TYPE", 1);
			intent.setClass(getActivity(), FristStoreActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
			break;
		case R.id.lin_hot4:

			if (null != hotStrs && hotStrs.length >= 1) {
				intent.putExtra("VALUE", hotStrs[3]);
			} else {
				intent.putExtra("VALUE", "1");
			}
			intent.putExtra("TYPE", 1);
			intent.setClass(getActivity(), FristStoreActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;

		// 优惠购买

		case R.id.lin_select_service:

			intent.setClass(getActivity(), SelectServeProjectActivity.class);
			intent.putExtra("ISFRIST", true);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_global_open_enter,R.anim.activity_global_open_exit);
			break;

		// 保养洗车
		case R.id.lin_service:
			// currBig must be set before the dialog is shown, because handler reads it when an
			// item is picked.
			currBig = 0;
			smallDialog.setModel(filterModel.getJson().get(currBig).getSmall());
			smallDialog.show();
			break;

		// 钣喷维修

		case R.id.lin_maintenance:

			currBig = 1;
			smallDialog.setModel(filterModel.getJson().get(currBig).getSmall());
			smallDialog.show();

			break;
		// 玻璃维修

		case R.id.lin_beauty:

			currBig = 2;
			smallDialog.setModel(filterModel.getJson().get(currBig).getSmall());
			smallDialog.show();

			break;

		// 改装美容

		case R.id.lin_refit:

			currBig = 3;
			smallDialog.setModel(filterModel.getJson().get(currBig).getSmall());
			smallDialog.show();

			break;

		// 推荐门店

		case R.id.lin_stores:

			Bundle bundle = new Bundle();
			// Passes the loaded shop to the store screen, which relies on a successful home load
			// having set model.
			bundle.putSerializable("detail", model.getJson().getShop());

			intent.setClass(getActivity(), StoreServiceActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;

		// 拨打电话2
		case R.id.line_phone2:

			callPhoneDialog
					.setTipMessage(getString(R.string.frist_call_phone_tip));
			callPhoneDialog.show();
			callPhoneDialog.setClickListener(new BaseDialog.ButtonClick() {
				
				@Override
				public void rightClick() {
					callPhoneDialog.dismiss();
					// Applies the same rule as the first phone to the second number, dialling only
					// the part before "转".
					String phone = model == null ? "" : model.getJson().getPhone1().split("转")[0];
					if (phone == null || "".equals(phone)) {
						showToast(getString(R.string.frist_no_phone));
					} else {
						
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}
				
				@Override
				public void leftClick() {
					callPhoneDialog.dismiss();
				}
			
			});
		

			break;

		// 优惠券

		case R.id.rel_coupon:

			Intent couponIntent;
			// Users who are not signed in go to the login screen instead of the coupon list.
			if (AppContext.getInstance().getUserId() > 0) {

				couponIntent = new Intent(getActivity(), CouponActivity.class);

			} else {

				couponIntent = new Intent(getActivity(), LoginActivity.class);
			}

			startActivity(couponIntent);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);

			break;

		// 订单提醒

		case R.id.lin_order:

			// Only an accepted reminder reply opens the order detail, passing its id.
			if (null != orederRemindModel && orederRemindModel.isStatus()) {
				Intent orderIntent = new Intent(getActivity(),
						Detail_OrderActivity.class);
				orderIntent.putExtra("id", orederRemindModel.getJson().getId());
				startActivity(orderIntent);
				getActivity().overridePendingTransition(
						R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			}

			break;
		}

	}

	// 筛选弹窗选中具体项目后跳转到门店列表
	private Handler handler = new Handler() {
		// Receives the filter dialog's selection. For what 53, arg1 is used as an index into the
		// small list of category currBig, and that item's id opens the store list with TYPE 1.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 53: // 具体项目
				SelectProjectModel.SelectProjectSmallModel smallmodel = filterModel.getJson().get(currBig)
						.getSmall().get(msg.arg1);
				Intent intent = new Intent();
				intent.putExtra("VALUE", smallmodel.getId());
				intent.putExtra("TYPE", 1);
				intent.setClass(getActivity(), FristStoreActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Page start here and page end in onPause are paired calls to MobclickAgent.
		MobclickAgent.onPageStart("page_main");
		
		// Home data is fetched again, without the refresh animation, only when there is no model
		// or its shop, banner list or hot string is null. Otherwise the screen keeps what it has.
		if (null == model || null == model.getJson().getShop()
				|| null == model.getJson().getBannerList()
				|| null == model.getJson().getHotServiceString()) {
			getDateServer(false);
		}

		// As on refresh, the order reminder and coupon badge are updated only for a signed-in
		// user.
		if (AppContext.getInstance().getUserId() > 0) {
			getOrderServer();
			int num = AppContext.getInstance().getPreUtils()
					.getInt("num_coupon", 0);

			if (num > 0) {
				img_coupon.setVisibility(View.VISIBLE);
			} else {
				img_coupon.setVisibility(View.GONE);
			}

		} else {
			lin_order.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("page_main");
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {

		// The banner's height is 0 until it is laid out, and this check avoids dividing by it.
		if (null != mSlidingPlayView && mSlidingPlayView.getHeight() > 0) {

			int lHeight = mSlidingPlayView.getHeight();

			if (y < lHeight) {

				// Alpha grows linearly from 0 to 200 over the banner's height. With a 400 px
				// banner, y = 100 gives 100/400*200 = 50; past the banner it is held at 200.
				int progress = (int) (new Float(y) / new Float(lHeight) * 200);

				layout_top.getBackground().setAlpha(progress);

			} else {
				layout_top.getBackground().setAlpha(200);
			}
		}
	}

}
