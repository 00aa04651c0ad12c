// Stand-in for AMap's location options (com.amap.api.location, a device location service). Only
// the interval and once-only settings change what the stand-in client does.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Hight_Accuracy
	}

	long interval = 2000;
	boolean onceLocation = false;

	/** The stand-in has one source, so the mode changes nothing. */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	/** The city always comes with the fix. */
	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	/** No wifi scan in the stand-in. */
	public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
		return this;
	}

	/** The stand-in's position is a setting, never a device fix to tell from a mock. */
	public AMapLocationClientOption setMockEnable(boolean mockEnable) {
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}
}
