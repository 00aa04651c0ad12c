// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps, a map renderer): a marker icon, either
// a view that the stand-in map shows as it is, or a drawable resource shown in an ImageView.
package com.amap.api.maps.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final View view;
	private final int resId;

	BitmapDescriptor(View view, int resId) {
		this.view = view;
		this.resId = resId;
	}

	/** The view that shows this icon on the stand-in map. */
	public View makeView(Context context) {
		if (view != null) {
			return view;
		}
		ImageView image = new ImageView(context);
		image.setImageResource(resId);
		return image;
	}
}
