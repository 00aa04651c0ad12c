// Stand-in for AMap's TextureMapView (com.amap.api.maps, a map renderer): a FrameLayout that draws
// no map tiles. It shows each marker's icon view and the open info window of its AMap as children,
// laid out at a plain linear projection of their positions around the camera target, which sits
// at the centre of the view.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class TextureMapView extends FrameLayout {
	private final AMap map;

	public TextureMapView(Context context) {
		this(context, null);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	// The stand-in holds no tiles or GL state, so the lifecycle calls have nothing to do.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// pixels per degree: 256 px for the whole world at zoom 0, doubling with each zoom level
		double scale = 256 * Math.pow(2, map.zoom) / 360;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof MapParams)) {
				continue;
			}
			MapParams p = (MapParams) child.getLayoutParams();
			int x = (right - left) / 2 + (int) Math.round((p.position.longitude - map.target.longitude) * scale);
			int y = (bottom - top) / 2 - (int) Math.round((p.position.latitude - map.target.latitude) * scale);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int l;
			int t;
			if (p.icon == null) {
				// a marker icon: its anchor point sits on the position
				l = x - Math.round(p.anchorU * w);
				t = y - Math.round(p.anchorV * h);
			} else {
				// an info window: centred above its marker's icon, moved by the marker's offset
				MapParams ip = (MapParams) p.icon.getLayoutParams();
				int iconW = p.icon.getMeasuredWidth();
				int iconH = p.icon.getMeasuredHeight();
				l = x + Math.round((0.5f - ip.anchorU) * iconW) - w / 2 + p.offsetX;
				t = y - Math.round(ip.anchorV * iconH) - h + p.offsetY;
			}
			child.layout(l, t, l + w, t + h);
		}
	}

	/** Where a child sits on the map: a marker icon (icon null) or the info window of icon's marker. */
	static class MapParams extends FrameLayout.LayoutParams {
		final LatLng position;
		final float anchorU;
		final float anchorV;
		final View icon;
		final int offsetX;
		final int offsetY;

		MapParams(LatLng position, float anchorU, float anchorV, View icon, int offsetX, int offsetY) {
			super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.position = position;
			this.anchorU = anchorU;
			this.anchorV = anchorV;
			this.icon = icon;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
}
