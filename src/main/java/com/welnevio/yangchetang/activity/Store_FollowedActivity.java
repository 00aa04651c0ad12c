/*
 * Shows the user's followed stores by hosting a StoresListFragment in frag_home with its follow
 * flag set, under a fixed title and a back action. When a result intent carrying SELID comes back,
 * it sets the fragment's small filter, clears its big filter and refreshes the list. A null result
 * intent is ignored.
 */
package com.welnevio.yangchetang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.fragment.StoresListFragment;

public class Store_FollowedActivity extends BasicAbActivity {
	private RelativeLayout left_action;
	private TextView title;
	/**
	 * Created together with the activity so that onActivityResult can reach the same instance that
	 * was placed on screen.
	 */
	private StoresListFragment listFragment=new StoresListFragment();

	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		left_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance) {
		title.setText(getString(R.string.store_followed));
		instantiateFrament(R.id.frag_home, listFragment);
		listFragment.setFollow(true);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_store__followed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String selid = data.getStringExtra("SELID");
			listFragment.setCurrentSmallFilter(selid);
			listFragment.setCurrentBigFilter(null);
			listFragment.onRefresh();
		}
	}
}
