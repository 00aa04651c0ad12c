/*
 * Hosts the store finder tab, which swaps a single container between a map child and a list child.
 * It forwards search keywords, city changes and filters to the child they belong to. currentMap
 * records which child is active; it starts on the map and drives the toggle icon, the city
 * selector's visibility (shown only in list mode) and which child receives a typed search. Results
 * from the city picker and filter screens come back through onActivityResult and refresh the
 * matching child.
 */
package com.welnevio.yangchetang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.SelectAddressActivity;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.util.ScreenUtil;

public class MainStoresFragment extends BasicFragment implements
		View.OnClickListener {

	private RelativeLayout rel_left;
	private RelativeLayout rel_right;
	private TextView tv_addr;
	private ImageView img_type;
	private EditText et_search;
	private View systembarview;

	/**
	 * Both children are created once with this fragment and kept, so their keywords and filters
	 * survive switching between them.
	 */
	private StoresListFragment listFragment = new StoresListFragment();
	private StoresMapFragment mapFragment = new StoresMapFragment();
	/**
	 * True while the map child is shown; initData installs the map and hides the city selector to
	 * match.
	 */
	private boolean currentMap = true;

	/**
	 * These request codes only need to differ from one another so that onActivityResult can route
	 * each result.
	 */
	private static final int request_address = 35;
	public static final int request_map_filter = 36;
	public static final int request_list_filter = 37;

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// On KitKat and newer, a spacer view is sized to the status bar height; the older layout
		// is never searched for this view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			systembarview = (View) rootView.findViewById(R.id.systembarview);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtil.getStatusBarHeight(getActivity()));

			systembarview.setLayoutParams(linearParams);
		}
		rel_left = (RelativeLayout) rootView.findViewById(R.id.rel_left);
		rel_right = (RelativeLayout) rootView.findViewById(R.id.rel_right);
		tv_addr = (TextView) rootView.findViewById(R.id.tv_addr);
		img_type = (ImageView) rootView.findViewById(R.id.img_type);
		et_search = (EditText) rootView.findViewById(R.id.et_search);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		rel_left.setOnClickListener(this);
		rel_right.setOnClickListener(this);
		rel_left.setVisibility(View.GONE);
		// The label is set only when a city is known, and it shows the selected city rather than
		// the located one.
		if (AppContext.getInstance().getCity() != null) {
			tv_addr.setText(AppContext.getInstance().getCity_selected());
		}
		instantiateFrament(R.id.frag_stores, mapFragment);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Either the send action or an Enter key event starts a search; event can be null
				// for plain editor actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keys = et_search.getText().toString().trim();
					// Input of only spaces trims to empty and shows the hint toast instead of
					// searching.
					if (TextUtils.isEmpty(keys)) {
						showToast(getString(R.string.search_input_tip));
					} else {
						if (currentMap) {
							mapFragment.setKeys(keys);
							mapFragment.onRefresh();
						} else {
							listFragment.setKeys(keys);
							listFragment.onRefresh();
						}
					}
					// Returning true consumes the action even when only the hint was shown; other
					// actions fall through to default handling.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.layout.fragment_stores
				: R.layout.fragment_stores_pre4;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reinstalls the active child and clears every keyword, so an earlier search does not
		// carry over after leaving the tab.
		if (currentMap) {
			instantiateFrament(R.id.frag_stores, mapFragment);
		} else {
			instantiateFrament(R.id.frag_stores, listFragment);
		}
		et_search.setText("");
		listFragment.setKeys("");
		mapFragment.setKeys("");
	}

	/**
	 * Does nothing when the map is already showing.
	 */
	public void setShowMap() {
		if (!currentMap) {
			currentMap = true;
			img_type.setImageResource(R.drawable.nav_icon_list);
			rel_left.setVisibility(View.GONE);
			instantiateFrament(R.id.frag_stores, mapFragment);
		}
	}

	/**
	 * The two filter setters clear each other, so at most one of the small and big filters applies
	 * to the map at a time; each refreshes immediately.
	 */
	public void setSmallFilter(String str) {
		mapFragment.setCurrentSmallFilter(str);
		mapFragment.setCurrentBigFilter(null);
		mapFragment.onRefresh();
	}

	public void setBigFilter(String str) {
		mapFragment.setCurrentBigFilter(str);
		mapFragment.setCurrentSmallFilter(null);
		mapFragment.onRefresh();
	}

	/**
	 * Changes the map's keywords without touching et_search, so the box and the query can differ
	 * until the next resume.
	 */
	public void setKeysFilter(String str) {
		mapFragment.setKeys(str);
		mapFragment.onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_left:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectAddressActivity.class);
			startActivityForResult(intent, request_address);
			getActivity().overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
			break;
		case R.id.rel_right:
			// Carries the current search text over to the child being shown, so toggling keeps the
			// query.
			if (currentMap) {
				currentMap = false;
				listFragment.setKeys(et_search.getText().toString().trim());
				img_type.setImageResource(R.drawable.nav_icon_map);
				rel_left.setVisibility(View.VISIBLE);
				instantiateFrament(R.id.frag_stores, listFragment);
			} else {
				currentMap = true;
				mapFragment.setKeys(et_search.getText().toString().trim());
				img_type.setImageResource(R.drawable.nav_icon_list);
				rel_left.setVisibility(View.GONE);
				instantiateFrament(R.id.frag_stores, mapFragment);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case request_address:
			if (resultCode == Activity.RESULT_OK) {
				// The city picker updates the label and AppContext, clears all keywords and
				// refreshes only the list, because the selector is visible only in list mode.
				String city = data.getStringExtra("CITY");
				tv_addr.setText(city);
				et_search.setText("");
				listFragment.setKeys("");
				mapFragment.setKeys("");
				AppContext.getInstance().setCity_selected(city);
				listFragment.onRefresh();

			}
			break;
		case request_list_filter:
			if (resultCode == Activity.RESULT_OK) {
				// A filter result sets the small filter from SELID and clears the big one, the
				// same way setSmallFilter does for the map.
				String selid = data.getStringExtra("SELID");
				listFragment.setCurrentSmallFilter(selid);
				listFragment.setCurrentBigFilter(null);
				listFragment.onRefresh();
			}
			break;
		case request_map_filter:
			if (resultCode == Activity.RESULT_OK) {
				String selid = data.getStringExtra("SELID");
				mapFragment.setCurrentSmallFilter(selid);
				mapFragment.setCurrentBigFilter(null);
				mapFragment.onRefresh();
			}
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	};

}
