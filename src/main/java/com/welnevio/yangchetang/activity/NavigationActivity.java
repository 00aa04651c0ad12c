package com.welnevio.yangchetang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.global.AppContext;

/**
 * 导航：地图上标出门店和我的位置，镜头对准门店
 */
public class NavigationActivity extends BasicAbActivity {
	private static final int Zoom = 13;	// 地图缩放等级
	private RelativeLayout left_action;
	private TextView title;
	private TextureMapView map;

	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		map = (TextureMapView) findViewById(R.id.map);
		left_action.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		title.setText(getString(R.string.title_navigation));
		map.onCreate(savedInstance);
		AMap aMap = map.getMap();
		// 门店位置由调用者传入
		LatLng store = new LatLng(getIntent().getDoubleExtra("lat", 0),
				getIntent().getDoubleExtra("longt", 0));
		LatLng mine = new LatLng(AppContext.getInstance().getLatitude(),
				AppContext.getInstance().getLongitude());
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).position(mine)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_contents_coordinate)));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(store)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_store)));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(store, Zoom));
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_navigation;
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		}
	}
}
