/*
 * Logs a user in with a mobile number and a verification code sent by the server. A tap on the
 * code label runs getCode, which checks the number, requests a code and, if the server accepts,
 * starts a 60-second TimeCount that greys out and disables the label. The GetCode reply kept in
 * modelCode carries the session id that loginAction sends along with the number and the typed
 * code, so the code request is expected to come first. A successful login stores the user's id,
 * phone and counters in preferences, in AppContext and in a JSON cache file, then closes the
 * screen.
 */
package com.welnevio.yangchetang.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.model.GetCode;
import com.welnevio.yangchetang.model.User;
import com.welnevio.yangchetang.model.UserInfoModel;
import com.welnevio.yangchetang.util.CommunityUtil;
import com.welnevio.yangchetang.util.FileUtil;
import com.welnevio.yangchetang.util.PreferenceUtil;
import com.welnevio.yangchetang.view.LoadingDialog;
import com.welnevio.yangchetang.global.UrlConstant;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	private EditText username,passwd;
	private Button login;
	private TextView back,getCode;
	private LoadingDialog loadingDialog;
	/**
	 * Starts as an empty reply so loginAction can read a session id even when no code was
	 * requested; each successful code response replaces it.
	 */
	private GetCode modelCode = new GetCode();
	private User modelUser;
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_login);
		initView();
		initData(savedInstanceState);
	}
	
	protected void initView(){
		username = (EditText)findViewById(R.id.username);
		passwd = (EditText)findViewById(R.id.passwd);
		getCode = (TextView)findViewById(R.id.getcode);
		login = (Button)findViewById(R.id.login);
		back = (TextView)findViewById(R.id.back);
		getCode.setOnClickListener(this);
		login.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	protected void initData(Bundle savedInstance){
		// Sixty seconds in one-second ticks; the same timer object is restarted on every accepted
		// code request.
		time = new TimeCount(60000, 1000);
		loadingDialog = new LoadingDialog(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			getCode();
			break;
		case R.id.login:
			loginAction();
			break;
			
		case R.id.back:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode(){
		//获取用户名 
		String uname = username.getText().toString();
		// The number is checked untrimmed here, unlike in loginAction, so leading or trailing
		// spaces reach isMobileNO as they are.
		if("".equals(uname)){
			showToast(getResources().getString(R.string.tip_login_notnull_phone));
		}else if(!CommunityUtil.isMobileNO(uname)){
			showToast(getResources().getString(R.string.tip_login_notnull_phoneType));
		}else{
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
			AbRequestParams params = new AbRequestParams();
			params.put("mobile", uname);
			mAbHttpUtil.get(UrlConstant.URL_SecurityCode, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					modelCode = new Gson().fromJson(content, GetCode.class);
					// The countdown starts only when the server reports success, but the server's
					// message is toasted either way, so a refusal reason reaches the user.
					if (modelCode.isStatus())
						time.start();
					loadingDialog.dismiss();
					showToast(modelCode.getMsg());
				}
			
				@Override
				public void onStart() {
					loadingDialog.show();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(getResources().getString(R.string.failed_get));
					loadingDialog.dismiss();
				}

				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	
	/**
	 * 登录操作
	 */
	public void loginAction() {
		//获取用户名
		String uname = username.getText().toString().trim();
		//获取密码
		String pass = passwd.getText().toString().trim(); 
		// The checks run in order: empty number, number format, then empty code. Only the first
		// failing check is reported, and no request is sent unless all of them pass.
		if("".equals(uname)){
			showToast(getResources().getString(R.string.tip_login_notnull_phone));
		}else if(!CommunityUtil.isMobileNO(uname)){
			showToast(getResources().getString(R.string.tip_login_notnull_phoneType));
		}else if("".equals(pass)){
			showToast(getResources().getString(R.string.tip_login_notnull_code));
		}else{
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
			AbRequestParams params = new AbRequestParams();
			params.put("mobile", uname);
			params.put("code", pass);
			// Appending an empty string turns the session id into text whatever its type; it ties
			// this login to the code issued by the last successful getCode call.
			params.put("sessionId", modelCode.getSessionId()+"");
			mAbHttpUtil.get(UrlConstant.URL_LOGIN, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					modelUser = new Gson().fromJson(content, User.class);
					loadingDialog.dismiss();
					// A null parse result and a false status both fall to the else branch, which
					// shows the server message when there is one and a generic failure text
					// otherwise.
					if(modelUser!=null&&modelUser.isStatus()){
						PreferenceUtil preUtil = AppContext.getInstance().getPreUtils();
						// These preference keys hold the user id, the phone number and the follow
						// and coupon counts.
						preUtil.put("app_user_id", modelUser.getJson().getId());
						preUtil.put("app_user_phone", uname);
						preUtil.put("num_follow", modelUser.getJson().getCount_follow());
						preUtil.put("num_coupon", modelUser.getJson().getCount_coup());
						// The same id and phone go into an in-memory user model on AppContext and
						// are written as JSON to the userinfo_cache file, keeping both in step
						// with the preferences.
						UserInfoModel.UserInfoDateilModel model = new UserInfoModel.UserInfoDateilModel();
						model.setMobile(uname);
						model.setId(modelUser.getJson().getId()+"");
						AppContext.getInstance().setUserInfo(model);
						FileUtil.saveCacheFile(LoginActivity.this, "userinfo_cache", new Gson().toJson(model));
						showToast(getResources().getString(R.string.success_login));
						finish();
					}else{
						showToast(modelUser != null ? modelUser.getMsg()
								: getResources().getString(R.string.failed_get));
					}
				}
			
				@Override
				public void onStart() {
					loadingDialog.show();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(getResources().getString(R.string.failed_get));
					loadingDialog.dismiss();
				}

				@Override
				public void onFinish() {
					
				}
			});
	     }
	}
	
	public void showToast(String msg){
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the label after the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including back and a successful login, plays the same closing
		// animation.
		overridePendingTransition(R.anim.activity_global_close_enter, R.anim.activity_global_close_exit);
	}
	
	class TimeCount extends CountDownTimer{
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the minute runs out, the label gets its reget text and normal background back
			// and accepts taps again.
			getCode.setText(getResources().getString(R.string.code_reget));
			getCode.setClickable(true);
			getCode.setBackgroundResource(R.drawable.bg_btn);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 59500 ms shows as 59; each tick also
			// greys the label and blocks taps until onFinish.
			getCode.setText(millisUntilFinished / 1000 + "s后获取");
			getCode.setBackgroundResource(R.drawable.bg_gray_getcode);
			getCode.setClickable(false);
		}
	}
	
}
