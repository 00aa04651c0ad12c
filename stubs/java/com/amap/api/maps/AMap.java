// Stand-in for AMap's map controller (com.amap.api.maps, a map renderer). It keeps the camera
// (target and zoom), the markers, the listeners and the InfoWindowAdapter. Each marker's icon view
// is a child of the TextureMapView; a tap on it calls the OnMarkerClickListener. An info window is
// the adapter's view inside a frame beside its marker: its inner views take their own taps, a tap
// elsewhere on it calls the OnInfoWindowClickListener. One info window shows at a time. The
// stand-in draws no location layer: the location source and style are taken and not used.
package com.amap.api.maps;

import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final TextureMapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final Map<Marker, View> icons = new LinkedHashMap<Marker, View>();
	LatLng target = new LatLng(0, 0);
	float zoom = 10;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoMarker;
	private View infoWindow;

	AMap(TextureMapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
	}

	public void setMyLocationType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		mapView.requestLayout();
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		View icon = options.getIcon().makeView(mapView.getContext());
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.addView(icon, new TextureMapView.MapParams(options.getPosition(),
				options.getAnchorU(), options.getAnchorV(), null, 0, 0));
		icons.put(marker, icon);
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		removeInfoWindow();
		for (View icon : icons.values()) {
			mapView.removeView(icon);
		}
		icons.clear();
	}

	/** Called by Marker.showInfoWindow(): the adapter's view replaces any open info window. */
	public void showInfoWindow(final Marker marker) {
		View icon = icons.get(marker);
		if (icon == null || infoWindowAdapter == null) {
			return;
		}
		View content = infoWindowAdapter.getInfoWindow(marker);
		if (content == null) {
			content = infoWindowAdapter.getInfoContents(marker);
		}
		if (content == null) {
			return;
		}
		removeInfoWindow();
		FrameLayout window = new FrameLayout(mapView.getContext());
		window.setClipChildren(false);
		window.addView(content);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		MarkerOptions options = marker.getOptions();
		mapView.addView(window, new TextureMapView.MapParams(options.getPosition(), 0.5f, 1f, icon,
				options.getInfoWindowOffsetX(), options.getInfoWindowOffsetY()));
		infoMarker = marker;
		infoWindow = window;
	}

	/** Called by Marker.hideInfoWindow(). */
	public void hideInfoWindow(Marker marker) {
		if (marker == infoMarker) {
			removeInfoWindow();
		}
	}

	/** Called by Marker.isInfoWindowShown(). */
	public boolean isInfoWindowShown(Marker marker) {
		return marker == infoMarker;
	}

	private void removeInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		infoMarker = null;
		infoWindow = null;
	}
}
