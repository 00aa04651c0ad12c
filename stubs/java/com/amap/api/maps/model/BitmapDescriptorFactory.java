// Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps, a map renderer).
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(null, resId);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view, 0);
	}
}
