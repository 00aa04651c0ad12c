/*
 * Shows the details of one order, fetched from the server by the id in the launching Intent.
 * initView binds the views and click listeners. initData reads the id and calls getOrderDetail,
 * which sends the id and the current coordinates as a GET request. On success the JSON is parsed
 * with Gson and showContent fills the views and stores item. item is the state that the click
 * handlers and call() read; it is null until a successful response arrives, so the store, coupon
 * and dial actions check it first.
 */
package com.welnevio.yangchetang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.BillDetailModel;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.util.ImageLoaderUtil;
import com.welnevio.yangchetang.util.StringUtil;
import com.welnevio.yangchetang.view.BaseDialog;
import com.welnevio.yangchetang.global.UrlConstant;

import java.text.DecimalFormat;

/**
 * 订单详情
 *
 */
public class Detail_OrderActivity extends BasicAbActivity
{
	/**
	 * Request code given to startActivityForResult when the coupon list is opened, and matched
	 * again in onActivityResult.
	 */
	public static final int REQUEST_CODE = 0;

	private ImageView logo;
	private TextView title;
	private TextView dhgzh; // 维修保养项目名称
	private TextView intro; // 项目简介
	private TextView price; // 项目价格
	private TextView price_tip; 
	private TextView shopName;
	private TextView shopAddr; // 店铺地址
	private TextView distance; // 距离
	private TextView time; // 订单时间
	private LinearLayout clicktochoose; // 优惠券选择
	private TextView total; // 合计支付金额
	private TextView tip_yhq;
	private LinearLayout layout_yhq;
	private LinearLayout layout_total;
	private LinearLayout layout_shop;
	private TextView yhq_tip;
	private TextView gostore; // 去店里
	private TextView contact; // 联系电话
	private TextView tv_lable_1, tv_lable_2, tv_lable_3, tv_lable_4, tv_lable_5, tv_lable_6, tv_lable_7, tv_lable_8; // 标签
	private RatingBar mRatingBar;

	private RelativeLayout left_action;

	private String id; // 订单id
	/**
	 * Set only by showContent after a successful response; stays null before that or when the
	 * response has no json, and onClick and call() read it.
	 */
	private BillDetailModel.BillDetailModelItem item; // 数据实体

	@Override
	protected void initView()
	{
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		dhgzh = (TextView) findViewById(R.id.dhgzh);
		intro = (TextView) findViewById(R.id.textView3);
		price = (TextView) findViewById(R.id.textView6);
		price_tip = (TextView) findViewById(R.id.textView7);
		yhq_tip = (TextView) findViewById(R.id.textView9);
		distance = (TextView) findViewById(R.id.textView11);
		time = (TextView) findViewById(R.id.time);
		total = (TextView) findViewById(R.id.heji);
		tip_yhq = (TextView) findViewById(R.id.tip_quan);
		layout_shop = (LinearLayout) findViewById(R.id.layout_shop);
		layout_shop.setOnClickListener(this);
		clicktochoose = (LinearLayout) findViewById(R.id.clicktochoose);
		layout_total = (LinearLayout) findViewById(R.id.layout_heji);
		layout_yhq = (LinearLayout) findViewById(R.id.layout_yhq);
		gostore = (TextView) findViewById(R.id.button1);
		contact = (TextView) findViewById(R.id.button2);

		logo = (ImageView) findViewById(R.id.logo);
		shopName = (TextView) findViewById(R.id.shop_name);
		shopAddr = (TextView) findViewById(R.id.shop_addr);
		tv_lable_1 = (TextView) findViewById(R.id.tv_lable_1);
		tv_lable_2 = (TextView) findViewById(R.id.tv_lable_2);
		tv_lable_3 = (TextView) findViewById(R.id.tv_lable_3);
		tv_lable_4 = (TextView) findViewById(R.id.tv_lable_4);
		tv_lable_5 = (TextView) findViewById(R.id.tv_lable_5);
		tv_lable_6 = (TextView) findViewById(R.id.tv_lable_6);
		tv_lable_7 = (TextView) findViewById(R.id.tv_lable_7);
		tv_lable_8 = (TextView) findViewById(R.id.tv_lable_8);
		mRatingBar = (RatingBar) findViewById(R.id.start);

		left_action.setOnClickListener(this);
		clicktochoose.setOnClickListener(this);
		gostore.setOnClickListener(this);
		contact.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance)
	{
		title.setText(getString(R.string.title_detailorder));
		// A missing or empty id sends no request and only shows a toast, so item stays null and
		// every view keeps its layout default.
		id = getIntent().getStringExtra("id");
		if (StringUtil.isNotEmpty(id))
		{
			getOrderDetail(id);
		}
		else
		{
			showToast(getResources().getString(R.string.exception));
		}
	}

	/**
	 * 获取订单详情
	 */
	public void getOrderDetail(String id)
	{
		AbRequestParams params = new AbRequestParams();
		params.put("id", id); // 订单id
		// Coordinates come from AppContext and become strings by concatenation with an empty
		// string; the km value shown later comes back in this response.
		params.put("longitude", AppContext.getInstance().getLongitude() + ""); // 经纬度
		params.put("latitude", AppContext.getInstance().getLatitude() + ""); // 经纬度

		mAbHttpUtil.get(UrlConstant.URL_ORDER_DETAIL, params, new AbStringHttpResponseListener()
		{
			@Override
			public void onFailure(int statusCode, String content, Throwable error)
			{
				dismissLoading();
				showToast(mContext.getResources().getString(R.string.failed_get));
			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				// The whole body is parsed. status false shows the server's msg. A null model,
				// which Gson returns for an empty body, shows nothing, and onFinish still hides
				// the loading view.
				BillDetailModel model = new Gson().fromJson(content, BillDetailModel.class);
				if (model != null && model.isStatus())
					showContent(model);
				else if (model != null)
					showToast(model.getMsg());

			}

			@Override
			public void onStart()
			{
				showLoading();
			}

			@Override
			public void onFinish()
			{
				dismissLoading();
			}
		});
	}

	/**
	 * model-->view
	 * 
	 * @param model
	 */
	private void showContent(BillDetailModel model)
	{
		// item is replaced by each response; when json is null the method returns before touching
		// any view.
		item = model.getJson();
		if (item == null)
			return;
		dhgzh.setText(item.getServicename());
		intro.setText(item.getContent());
		// price shows the total allPrice, while price_tip shows the price field as the labour-fee
		// part.
		price.setText(item.getAllPrice() + "");
		price_tip.setText("含工时费" + item.getPrice() + "元");
		// The "0.0" pattern keeps one decimal before the unit string is appended, e.g. km 1.26
		// gives "1.3" and 0.04 gives "0.0".
		String kmStr = new DecimalFormat("0.0").format(item.getKm()) + getString(R.string.frist_km);
		distance.setText(kmStr);
		time.setText(item.getMtime());

		// 可用优惠券数量
		if (item.getIsDelete() == 2) // 已经不可用
		{
			clicktochoose.setVisibility(View.GONE);
			layout_total.setVisibility(View.VISIBLE);
			total.setText(item.getMakePrice() + "元");
			if (item.getCouponprice() == 0)
			{
				layout_yhq.setVisibility(View.GONE);
			}
			else
			{
				layout_total.setVisibility(View.VISIBLE);
				layout_yhq.setVisibility(View.VISIBLE);
				tip_yhq.setText("已抵用" + item.getCouponprice() + "元");
			}

		}
		else
		// 可用
		{
			clicktochoose.setVisibility(View.VISIBLE);
			layout_total.setVisibility(View.GONE);
			layout_yhq.setVisibility(View.GONE);
			yhq_tip.setText(item.getCount_coup() + "张可用");
		}

		// 门店
		ImageLoaderUtil.displayImageDefault(item.getPicture().split(",")[0], logo);
		shopName.setText(item.getShopname());
		shopAddr.setText(item.getAddress());

		// 标签：最多8个标签
		String[] lables = item.getBname().split("\\,");
		TextView[] lableView =
		{ tv_lable_1, tv_lable_2, tv_lable_3, tv_lable_4, tv_lable_5, tv_lable_6, tv_lable_7, tv_lable_8 };
		for (int i = 0; i < lables.length; i++)
		{
			if (lables.length < i)
				continue;
			if (i < 8)
			{
				lableView[i].setVisibility(View.VISIBLE);
				lableView[i].setText(lables[i]);
			}
		}
		// 评论
		mRatingBar.setRating(item.getScore());
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_detail__order;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_action:
			finish();
			break;
		case R.id.button2: // 联系电话
			call();
			break;
		case R.id.button1: // 去店里
			Intent in = new Intent(this, NavigationActivity.class);
			// Coordinates are passed only once item has loaded; otherwise the navigation screen
			// starts without them.
			if (item != null)
			{
				in.putExtra("longt", item.getLongitude());
				in.putExtra("lat", item.getLatitude());
			}
			startActivity(in);
			overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			break;
		case R.id.clicktochoose: // 优惠券选择
			if (item == null) // 订单详情还没有取到
				break;
			// A coupon count of 0 shows a toast instead of opening the list. CouponActivity gets
			// the order's tid, avaliable true and clickable false.
			if (item.getCount_coup() != 0)
			{
				Intent intent = new Intent(this, CouponActivity.class);
				intent.putExtra("avaliable", true);
				intent.putExtra("tid", item.getTid() + "");
				intent.putExtra("clickable", false);
				startActivityForResult(intent, REQUEST_CODE);
				overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			}
			else
				showToast(R.string.no_avalible_coupon);
			break;
		case R.id.layout_shop: // 门店详情
			if (item == null)
				break;
			// StoresModel is an inner class, so a FriestMode instance is needed to create it; the
			// fields are copied from item and passed as the Serializable "detail".
			FriestMode fm = new FriestMode();
			FriestMode.StoresModel sm = fm.new StoresModel();
			sm.setName(item.getShopname());
			sm.setId(item.getSid() + "");
			sm.setPicture(item.getPicture());
			sm.setPhone(item.getPhone());
			sm.setLatitude(item.getLatitude());
			sm.setLongitude(item.getLongitude());
			Intent intent = new Intent(mContext, StoreServiceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("detail", sm);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to REQUEST_CODE is read; every other result just goes through
		// super.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
		{
			String id = data.getStringExtra("coupon_id");
		}
	}

	/**
	 * 拨号
	 */
	public void call()
	{
		// item is checked when the user confirms, not when the dialog opens, so a response that
		// arrives while the dialog is showing is still used. ACTION_CALL dials the "tel:" URI
		// directly.
		final BaseDialog dialog = new BaseDialog(mContext);
		dialog.setTipMessage(mContext.getResources().getString(R.string.comfirmtocall));
		dialog.setLeftText(mContext.getResources().getString(R.string.cancel));
		dialog.setRightText(mContext.getResources().getString(R.string.confirm));
		dialog.show();
		dialog.setClickListener(new BaseDialog.ButtonClick()
		{
			@Override
			public void rightClick()
			{
				dialog.dismiss();
				if (item == null)
				{
					showToast(getResources().getString(R.string.exception));
				}
				else
				{
					String phoneNumber = item.getPhone();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
			}

			@Override
			public void leftClick()
			{
				dialog.dismiss();
			}
		});
	}

}
