// Stand-in for AMap's UiSettings (com.amap.api.maps, a map renderer). The stand-in map draws no
// controls, logo or gestures, so these settings are taken and not drawn.
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}
}
