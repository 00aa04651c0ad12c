// Stand-in for AMap's MarkerOptions (com.amap.api.maps, a map renderer): what AMap.addMarker
// places (position, icon, anchor, info window offset).
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private int infoWindowOffsetX;
	private int infoWindowOffsetY;

	/** Frame period of an animated icon; the stand-in's icons are not animated. */
	public MarkerOptions period(int period) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** The stand-in map has no drag gesture. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** The title shows only in a default info window, which the stand-in does not draw. */
	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions setInfoWindowOffset(int offsetX, int offsetY) {
		infoWindowOffsetX = offsetX;
		infoWindowOffsetY = offsetY;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public int getInfoWindowOffsetX() {
		return infoWindowOffsetX;
	}

	public int getInfoWindowOffsetY() {
		return infoWindowOffsetY;
	}
}
