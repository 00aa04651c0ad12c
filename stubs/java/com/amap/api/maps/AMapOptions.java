// Stand-in for AMap's AMapOptions (com.amap.api.maps, a map renderer).
package com.amap.api.maps;

public class AMapOptions {
	public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
