/*
 * Hosts the app's four main tabs and keeps the user's location current. The base class drives
 * setup through getContentViewId, initView and initData. initData selects the first tab, wires the
 * menu views to onMenuClick, starts an AMap location client and checks for an app update. Each tab
 * click clears all four selections, selects one and passes that tab's fragment, created once as a
 * field, to instantiateFrament for the frag_home container. Location fixes are written to
 * AppContext as latitude, longitude and city, and the client is stopped in onDestroy.
 */
package com.welnevio.yangchetang.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.fragment.MainCalendarFragment;
import com.welnevio.yangchetang.fragment.MainFristFragment;
import com.welnevio.yangchetang.fragment.MainOwnerFragment;
import com.welnevio.yangchetang.fragment.MainStoresFragment;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.util.ActivityUtil;
import com.welnevio.yangchetang.util.UpdataAppUtil;
import com.welnevio.yangchetang.view.HomeMenuView;

public class MainActivity extends BasicAbActivity implements
		HomeMenuView.OnMenuClickLisenter {

	private HomeMenuView vFrist, vStores, vCalendar, vOwner;
	/**
	 * The four fragments are built along with the activity and reused, so switching back to a tab
	 * hands over the same instance rather than a new one.
	 */
	MainFristFragment fristFragment = new MainFristFragment();
	MainStoresFragment storesFragment = new MainStoresFragment();
	MainCalendarFragment calendarFragment = new MainCalendarFragment();
	MainOwnerFragment ownerFragment = new MainOwnerFragment();
	//声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	//声明定位回调监听器
	public AMapLocationListener mLocationListener = new AmapLoctionLis();
	//声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * The first back press sets this flag and it is cleared two seconds later; a second press
	 * while it is set exits.
	 */
	private boolean isExit = false;
	
	@Override
	protected void initView() {
		// Translucent status bars need API 19 or later, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		isSystemBarWhite = false;
		vFrist = (HomeMenuView) findViewById(R.id.v_frist);
		vStores = (HomeMenuView) findViewById(R.id.v_stores);
		vCalendar = (HomeMenuView) findViewById(R.id.v_calendar);
		vOwner = (HomeMenuView) findViewById(R.id.v_owner);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		vFrist.setSelected(true);
		instantiateFrament(R.id.frag_home, fristFragment);

		vFrist.setOnMenuClickLisenter(this);
		vStores.setOnMenuClickLisenter(this);
		vCalendar.setOnMenuClickLisenter(this);
		vOwner.setOnMenuClickLisenter(this);
		
		// Requests continuous fixes with addresses every 10000 ms in battery-saving mode; the
		// client is built with the application context from AppContext rather than this activity.
		initLocation();
		UpdataAppUtil.checkVersionUpdate(MainActivity.this, null);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	public void onMenuClick(HomeMenuView view) {
		switch (view.getId()) {
		case R.id.v_frist:
			// Each case skips the switch when its tab is already selected, so repeated taps on the
			// current tab do nothing.
			if (!vFrist.isSelected()) {
				resetStatus();
				vFrist.setSelected(true);
				instantiateFrament(R.id.frag_home, fristFragment);
			}
			break;

		case R.id.v_stores:
			if (!vStores.isSelected()) {
				resetStatus();
				vStores.setSelected(true);
				instantiateFrament(R.id.frag_home, storesFragment);
			}
			break;

		case R.id.v_calendar:
			if (!vCalendar.isSelected()) {
				resetStatus();
				vCalendar.setSelected(true);
				instantiateFrament(R.id.frag_home, calendarFragment);
			}
			break;

		case R.id.v_owner:
			if (!vOwner.isSelected()) {
				resetStatus();
				vOwner.setSelected(true);
				instantiateFrament(R.id.frag_home, ownerFragment);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// For example, a press at 0 s shows the exit tip, and a second press before 2 s calls
		// ActivityUtil exit and finish; after 2 s the Runnable resets the flag, and the next press
		// only shows the tip again.
		if (!isExit) {
			isExit = true;
			showToast(getString(R.string.exit_tip));
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			ActivityUtil.getInstance().exit();
			finish();
		}
	}

	public void resetStatus() {
		// Clearing all four views before one is selected keeps exactly one tab marked as selected.
		vFrist.setSelected(false);
		vStores.setSelected(false);
		vCalendar.setSelected(false);
		vOwner.setSelected(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping and destroying the client ends the periodic updates; the null check covers a
		// destroy that happens before initData has created the client.
		destroyAMapLocationListener();
	}
	
	/**
	 * 启动定位客户端
	 */
	private void initLocation() {
		//初始化定位
		mLocationClient = new AMapLocationClient(AppContext.getInstance());   
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		//初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为Battery_Saving，低功耗模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(false);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(10000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}
	
	/**
	 * 停止定位
	 */
	public void destroyAMapLocationListener() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}
	
	class AmapLoctionLis implements AMapLocationListener{

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// Error code 0 is treated as a valid fix; any other code is only logged, together
				// with its info text.
				if (amapLocation.getErrorCode() == 0) {
					//可在其中解析amapLocation获取相应内容。
					AppContext.getInstance().setLatitude(amapLocation.getLatitude());
					AppContext.getInstance().setLongitude(amapLocation.getLongitude());
					// Splitting on 市 and keeping the first part drops that character and anything
					// after it, so a city name ending in it is stored without it.
					AppContext.getInstance().setCity(amapLocation.getCity().split("市")[0]);
				} else {
					//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
					Log.e("AmapError","location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}
		
	}

}
