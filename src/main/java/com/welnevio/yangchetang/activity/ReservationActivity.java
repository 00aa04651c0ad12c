/*
 * Lets the user book the service described by the "detail" extra. It shows the coupon count,
 * coupon amount, price and a tip, takes a service time from DatePickDialog and sends the order.
 * The dialog reports picked times to the handler, which marks a time as chosen; confirming needs
 * that mark and a time later than now. ReservationServer then sends the user id, sid, service id
 * and time to the order URL, and finishes the screen when the server reports success.
 */
package com.welnevio.yangchetang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.BaseModel;
import com.welnevio.yangchetang.model.DetailProjectModel;
import com.welnevio.yangchetang.util.DateUtil;
import com.welnevio.yangchetang.view.DatePickDialog;
import com.welnevio.yangchetang.global.UrlConstant;

public class ReservationActivity extends BasicAbActivity {

	private RelativeLayout left_action;

	private LinearLayout lin_server_time, lin_coupon;

	private TextView title, tv_time, tv_coupon_num, tv_pre_price, res_tip,
			tv_price;

	private Button lin_confirm;

	/**
	 * Only the handler's MSG_TIME_CHANGED case sets this. onSubmit updates the label without
	 * setting it, so confirming stays blocked until the dialog has posted at least one such
	 * message.
	 */
	private boolean isSelTime = false;

	private DetailProjectModel.DetailProjectDeltailModel detail;

	private DatePickDialog datapickDialog;
	
	/**
	 * The handler is created on the thread that builds the activity, so dialog messages are
	 * handled there and can update the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 日期选择监听
			case DatePickDialog.MSG_TIME_CHANGED:
				isSelTime = true;
				String time = (String) msg.obj;
				tv_time.setText(time);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);

		lin_server_time = (LinearLayout) findViewById(R.id.lin_server_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		lin_coupon = (LinearLayout) findViewById(R.id.lin_coupon);
		tv_coupon_num = (TextView) findViewById(R.id.tv_coupon_num);
		tv_pre_price = (TextView) findViewById(R.id.tv_pre_price);

		res_tip = (TextView) findViewById(R.id.res_tip);
		tv_price = (TextView) findViewById(R.id.tv_price);

		lin_confirm = (Button) findViewById(R.id.lin_confirm);

	}

	@Override
	protected void initData(Bundle savedInstance) {
		detail = (DetailProjectModel.DetailProjectDeltailModel) getIntent()
				.getSerializableExtra("detail");
		// Without the extra there is nothing to show or book, so the screen closes after an error
		// toast and no listeners are attached.
		if (detail == null) {
			showToast(getString(R.string.error));
			this.finish();
		} else {
			title.setText(getString(R.string.reserve_server_title));
			initDateView(detail);

			left_action.setOnClickListener(this);
			lin_server_time.setOnClickListener(this);
			lin_coupon.setOnClickListener(this);
			lin_confirm.setOnClickListener(this);
			datapickDialog = new DatePickDialog(this);
			// The dialog gets two hooks: the handler, which receives time changes, and a click
			// listener that copies the dialog's current time into the label on submit.
			datapickDialog.setHandler(handler);
			datapickDialog.setOnclickListener(new DatePickDialog.OnclickListener() {

				@Override
				public void onSubmit() {
					tv_time.setText(datapickDialog.getTime());
					datapickDialog.dismiss();
				}

				@Override
				public void onCancel() {
					datapickDialog.dismiss();
				}
			});
		}
	}

	@Override
	protected int getContentViewId() {

		return R.layout.activity_reservation;
	}

	private void initDateView(DetailProjectModel.DetailProjectDeltailModel detail) {
		tv_coupon_num.setText(String.format(
				getString(R.string.reserve_coupon_num),
				detail.getCount_coup()));
		// A missing coupon amount is stored as "0" on the model, so the formatted line shows zero
		// instead of null.
		if(detail.getCoupon_money()==null ){
			detail.setCoupon_money("0");
		}
		if(detail.getCoupon_money() != null){
			tv_pre_price.setText(String.format(getString(R.string.reserve_pre),
					detail.getCoupon_money()));
		}
		tv_price.setText("￥" + detail.getAllPrice());
		// An exec value of 1 swaps in the second tip text; any other value keeps the layout's tip.
		if (detail.getExec() == 1) {
			res_tip.setText(getString(R.string.reserve_server_tip_two));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lin_server_time:
			datapickDialog.show();
			break;
		case R.id.lin_coupon:
			// The coupon list opens only when the count is non-zero, and it is passed avaliable
			// true, this tid and clickable false; a zero count shows a toast instead.
			if (detail.getCount_coup() != 0) {
				Intent intent = new Intent(this, CouponActivity.class);
				intent.putExtra("avaliable", true);
				intent.putExtra("tid", detail.getTid() + "");
				intent.putExtra("clickable", false);
				startActivity(intent);
				this.overridePendingTransition(R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			} else {
				showToast(R.string.no_avalible_coupon);
			}
			break;
		case R.id.lin_confirm:
			if (!isSelTime) {
				showToast(getString(R.string.reserve_server_time_tip));
				return;
			}
			String time = tv_time.getText().toString().trim();
			// Zero seconds are appended before parsing and sending, so a label ending in 10:30
			// becomes 10:30:00.
			time += ":00";
			// Times at or before the current moment are refused with a long toast, so only future
			// bookings reach the server.
			if(DateUtil.formatTimeToLong(time)<=System.currentTimeMillis()){
				Toast.makeText(this, getResources().getString(R.string.add_ychlog_time_tip), Toast.LENGTH_LONG).show();
				return;
			}
			ReservationServer(time);
			break;
		case R.id.left_action:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void ReservationServer(String time) {
		AbRequestParams params = new AbRequestParams();
		// Appending an empty string turns the user id into the text form the parameters take.
		params.put("uid", AppContext.getInstance().getUserId() + "");
		params.put("sid", detail.getSid());
		params.put("serviceId", detail.getId());
		params.put("mtime", time);
		mAbHttpUtil.get(UrlConstant.URL_SAVEORDER,
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						showLoading(getString(R.string.reserve_request));
					}

					@Override
					public void onFinish() {
						// onFinish hides the loading view after every request, whether it
						// succeeded or failed.
						dismissLoading();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						BaseModel currmodel = new Gson().fromJson(content,
								BaseModel.class);
						// A null parse or a false status shows the server message if there is one,
						// otherwise the generic request error, and leaves the screen open for
						// another try.
						if (currmodel != null && currmodel.isStatus()) {
							showToast(getString(R.string.reserve_request_success));
							ReservationActivity.this.finish();
						} else {
							showToast(currmodel != null ? currmodel.getMsg()
									: getString(R.string.reserve_request_error));
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						dismissLoading();
						showToast(getString(R.string.reserve_request_error));
					}
				});
	}

}
