// Stand-in for AMap's location client (com.amap.api.location, a device location service). The
// position is read from the system properties amap.latitude, amap.longitude and amap.city (e.g.
// 32.0603 / 118.7969 / 南京市). startLocation() delivers the first fix at once through the main
// Looper, then one every interval ms unless onceLocation is set. Without a position the fix has
// error code 12.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(readLocation());
			}
			if (!option.onceLocation) {
				handler.postDelayed(this, option.interval);
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private static AMapLocation readLocation() {
		AMapLocation location = new AMapLocation("amap");
		String lat = System.getProperty("amap.latitude");
		String lng = System.getProperty("amap.longitude");
		if (lat == null || lng == null) {
			location.errorCode = 12;
			location.errorInfo = "no position: the system properties amap.latitude and amap.longitude are not set";
			return location;
		}
		location.setLatitude(Double.parseDouble(lat));
		location.setLongitude(Double.parseDouble(lng));
		location.city = System.getProperty("amap.city", "");
		return location;
	}
}
