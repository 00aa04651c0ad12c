/*
 * Shows an about screen with a title and the app version taken from CommunityUtil, and closes when
 * the back control is tapped. Tapping the logo enough times makes the screen show the channel
 * value read from the app manifest's meta-data.
 */
package com.welnevio.yangchetang.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.util.CommunityUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BasicAbActivity {
	private RelativeLayout left_action;
	private TextView title, version;
	private ImageView logo;
	/**
	 * Counts taps on the logo. It only ever grows, so the channel toast can appear only once per
	 * screen.
	 */
	int flag = 0;

	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);
		version = (TextView) findViewById(R.id.version);
		logo = (ImageView) findViewById(R.id.imageView1);
		left_action.setOnClickListener(this);
		logo.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		title.setText(getString(R.string.title_about));
		version.setText(CommunityUtil.getVersion(this));
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_about_us;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		case R.id.imageView1:
			// 连续点击 logo 后显示渠道号
			if(flag==6){
				showToast(getQudao());
			}
			flag++;
			break;
		}
	}

	public String getQudao() {
		// If the package lookup fails, this empty string is what the method returns.
		String channelId = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channelId = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}
}
