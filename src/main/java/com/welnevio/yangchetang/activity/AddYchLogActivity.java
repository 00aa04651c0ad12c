/*
 * Provides a form that adds or edits a car-care log entry with a time, a service type, an amount
 * and a description. A "model" extra in the launching intent switches it to edit mode: the fields
 * are prefilled and the save goes to the update endpoint. Without that extra, the save goes to the
 * add endpoint. The time comes from DatePickDialog, either through its submit callback or through
 * MSG_TIME_CHANGED messages to the handler. The service type comes back from ServiceTypeActivity
 * through onActivityResult. submit() checks the fields in order and then calls toSubmit or
 * toUpdate, and each of those posts the values and closes the screen when the server reports
 * success.
 */
package com.welnevio.yangchetang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.CalendarOrderModel;
import com.welnevio.yangchetang.util.StringUtil;
import com.welnevio.yangchetang.view.DatePickDialog;
import com.welnevio.yangchetang.global.UrlConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加养车日志
 */
public class AddYchLogActivity extends BasicAbActivity {
	private RelativeLayout left_action;
	private TextView title, desc, type;
	private LinearLayout layout_time, layout_type, parent;
	/**
	 * The chosen time; the handler and the date dialog update it.
	 */
	private TextView time;
	private EditText price;
	private Button submit;
	private DatePickDialog datapickDialog;
	/**
	 * Set to true only when a "model" extra arrives, and it decides which endpoint submit() uses.
	 */
	private boolean isUpdate = false;
	/**
	 * The entry being edited. Its id identifies the record in toUpdate.
	 */
	private CalendarOrderModel.OrderUnit item;
	/**
	 * Request code used to open ServiceTypeActivity. onActivityResult accepts only results that
	 * carry this code.
	 */
	public static final int REQUSET = 0;
	/**
	 * Service type id that is sent as "mid". It is filled from the edited entry or from
	 * ServiceTypeActivity's result. The visible type label is stored separately.
	 */
	private String type_id;

	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		time = (TextView) findViewById(R.id.choose_time);
		type = (TextView) findViewById(R.id.choose_type);
		price = (EditText) findViewById(R.id.choose_money);
		desc = (TextView) findViewById(R.id.desc);
		submit = (Button) findViewById(R.id.submit);
		// 根布局
		parent = (LinearLayout) findViewById(R.id.LinearLayout1);

		left_action.setOnClickListener(this);
		layout_time.setOnClickListener(this);
		layout_type.setOnClickListener(this);
		submit.setOnClickListener(this);

		// 隐藏键盘
		parent.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = AddYchLogActivity.this.getCurrentFocus();
				// When no view has focus there is no window token to pass, so the touch is left
				// unconsumed.
				if (focus == null) {
					return false;
				}
				// The result of the hide request becomes the touch handler's return value, so the
				// touch counts as consumed when the request went through.
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
		// 软键盘监听
		desc.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done key hides the keyboard and consumes the event. Other editor
				// actions keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance) {
		title.setText(getString(R.string.title_addychLog));
		item = (CalendarOrderModel.OrderUnit) getIntent().getSerializableExtra("model");
		// 初始化页面数据
		if (item != null) {
			isUpdate = true;
			type_id = "" + item.getMid();
			// Drops the last three characters, the seconds part, so a stored "hh:mm:ss" is shown
			// as "hh:mm". The submit methods add ":00" back.
			time.setText(item.getMtime().subSequence(0, item.getMtime().length() - 3));
			type.setText(item.getName());
			price.setText("" + item.getMoney());
			desc.setText(item.getContent());
		}
		// 时间选择监听
		datapickDialog = new DatePickDialog(this);
		// Lets the dialog push interim time changes to the handler while the user is still
		// picking.
		datapickDialog.setHandler(handler);
		datapickDialog.setOnclickListener(new DatePickDialog.OnclickListener() {
			@Override
			public void onSubmit() {
				time.setText(datapickDialog.getTime());
				datapickDialog.dismiss();
			}

			@Override
			public void onCancel() {
				datapickDialog.dismiss();
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_ych_log;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		case R.id.layout_time:
			datapickDialog.show();
			break;
		case R.id.layout_type:
			// 选择服务类别
			Intent inten = new Intent(mContext, ServiceTypeActivity.class);
			startActivityForResult(inten, REQUSET);
			break;
		case R.id.submit:
			submit();
			break;
		}
	}

	public void submit() {
		String _time = time.getText().toString();
		String _type = type_id;
		String _price = price.getText().toString();
		String _desc = desc.getText().toString();
		// The time label still holding its placeholder text means no time was picked.
		if (getResources().getString(R.string.choose_preview_time).equals(_time)) {
			showToast(getResources().getString(R.string.tip_addychLog_select_time));
		} else if (getResources().getString(R.string.clicktochoose).equals(type.getText().toString())) {
			showToast(getResources().getString(R.string.tip_addychLog_select_type));
		} else if (StringUtil.isEmpty(_price)) {
			showToast(getResources().getString(R.string.tip_addychLog_select_price));
		} else if (StringUtil.isEmpty(type_id)) {
			Toast.makeText(this, "请选择服务类别", Toast.LENGTH_SHORT).show();
		} else {
			if (isUpdate) {
				// In edit mode item is non-null, since isUpdate is set only after item is found.
				// The check still keeps item.getId() from being called on null.
				if(item!=null){
					toUpdate(item.getId()+"", _type, _price, _time, _desc);
				}
			} else {
				toSubmit(_type, _price, _time, _desc);
			}
		}
	}

	/**
	 * 提交
	 * 
	 * @param mid
	 * @param price
	 * @param time
	 * @param content
	 */
	public void toSubmit(String mid, String price, String time, String content) {
		AbRequestParams params = new AbRequestParams();
		params.put("uid", AppContext.getInstance().getUserId()+"");
		params.put("mid", mid);
		params.put("money", price);
		// Adds the seconds back to the "hh:mm" value shown in the form.
		params.put("mtime", time + ":00");
		params.put("content", content);

		mAbHttpUtil.post(UrlConstant.URL_ADD_ORDER_MANUAL, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// 对返回数据处理.
				try {
					JSONObject jsonObject = new JSONObject(content);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						Toast.makeText(mContext, getResources().getString(R.string.success_post), Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after a false status and after a JSON parse error. In the
				// last two cases the form stays open with no message.
				dismissLoading();
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 网络或则逻辑处理异常
				dismissLoading();
				showToast(getResources().getString(R.string.faild_post));
			}

		});
	}

	/**
	 * 更新提交
	 * 
	 * @param id
	 * @param mid
	 * @param price
	 * @param time
	 * @param content
	 */
	public void toUpdate(String id, String mid, String price, String time, String content) {
		AbRequestParams params = new AbRequestParams();
		params.put("id", id);
		params.put("mid", mid);
		params.put("money", price);
		params.put("mtime", time + ":00");
		params.put("content", content);

		mAbHttpUtil.post(UrlConstant.URL_UPDATE_ORDER_MANUAL, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// 对返回数据处理.
				try {
					JSONObject jsonObject = new JSONObject(content);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						Toast.makeText(mContext, "已更新", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						// Result code 111 tells the screen that opened this one that the entry was
						// updated.
						AddYchLogActivity.this.setResult(111, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoading();
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 网络或则逻辑处理异常
				dismissLoading();
				showToast(getResources().getString(R.string.faild_post));
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled type selection leaves both type_id and the type label as they were.
		if (requestCode == REQUSET && resultCode == RESULT_OK) {
			type_id = data.getStringExtra("typeId");
			type.setText(data.getStringExtra("type"));
		}
	}

	/**
	 * Created while the activity object is built, so it handles messages on the thread that built
	 * the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 时间选择变化
			case DatePickDialog.MSG_TIME_CHANGED:
				// The dialog sends the formatted time as msg.obj.
				time.setText((String) msg.obj);
				break;
			}
		}
	};
}
