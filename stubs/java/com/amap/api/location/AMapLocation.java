// Stand-in for AMap's location result (com.amap.api.location, a device location service): a
// Location with the error code, error text and city that AMapLocationClient fills in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	int errorCode;
	String errorInfo = "success";
	String city = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	/** 0 for a good fix; 12 when no position is set. */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** The city as given, e.g. 南京市 ("" when none is set). */
	public String getCity() {
		return city;
	}
}
