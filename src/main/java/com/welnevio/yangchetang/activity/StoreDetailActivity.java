/*
 * Shows one store's details, chosen by the "ID" string from the intent; without it the screen
 * shows an error toast and closes. Otherwise the details are fetched once and the parsed model is
 * given to all three tab fragments. A radio group chooses which fragment is placed in frag_home.
 * currFragment is shared by the tab handler and the reply handler, so a reply that comes after a
 * tab switch refreshes whichever fragment is then on screen.
 */
package com.welnevio.yangchetang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.fragment.StoreDetailIntroFragment;
import com.welnevio.yangchetang.fragment.StoreDetailPersonnelFragment;
import com.welnevio.yangchetang.fragment.StoreDetailQualiFragment;
import com.welnevio.yangchetang.model.StoreDetailModel;
import com.welnevio.yangchetang.global.UrlConstant;

//商家详情
public class StoreDetailActivity extends BasicAbActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RelativeLayout left_action;
	private TextView title;

	private RadioButton rb_intro, rb_quali, filter_personnel;
	private RadioGroup rg_type;
	/**
	 * Created with the activity and reused, so data passed in by the reply stays with each
	 * fragment across tab switches.
	 */
	private StoreDetailIntroFragment introFragment = new StoreDetailIntroFragment();
	private StoreDetailQualiFragment qualiFragment = new StoreDetailQualiFragment();
	private StoreDetailPersonnelFragment personnelFragment = new StoreDetailPersonnelFragment();
	private String ID;
	/**
	 * 1 = intro, 2 = qualifications, 3 = personnel; set in onCheckedChanged and read when the
	 * reply arrives.
	 */
	private int currFragment = 1;
	@Override
	protected void initView() {
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		title = (TextView) findViewById(R.id.title);

		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		rb_intro = (RadioButton) findViewById(R.id.rb_intro);
		rb_quali = (RadioButton) findViewById(R.id.rb_quali);
		filter_personnel = (RadioButton) findViewById(R.id.filter_personnel);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		ID = getIntent().getStringExtra("ID");
		// No ID means no request is sent and no fragment is placed; the activity closes at once.
		if (ID == null) {
			showToast(getString(R.string.error));
			finish();
		} else {
			title.setText(getString(R.string.store_detail_title));

			left_action.setOnClickListener(this);
			rg_type.setOnCheckedChangeListener(this);
			
			// The listener is attached first, so checking rb_intro below also runs
			// onCheckedChanged for the intro tab.
			getDateServer();
			rb_intro.setChecked(true);
			instantiateFrament(R.id.frag_home, introFragment);
		}

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_store_detail;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_action:
			finish();
			break;
		}
	}

	private void getDateServer() {
		AbRequestParams params = new AbRequestParams();
		params.put("sid",ID);
		mAbHttpUtil.get(UrlConstant.URL_SELECTSHOPINFO, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// The dialog is closed here and in onFailure, because onFinish does
						// nothing.
						dismissLoading();
						StoreDetailModel currmodel = new Gson().fromJson(
								content, StoreDetailModel.class);
						// A parsed reply with a false status shows the server's message; a reply
						// that parses to null shows nothing.
						if (currmodel != null && currmodel.isStatus()) {
							// Every fragment gets the model, but only the visible one is
							// refreshed; the others get it through setDeta for when they are shown
							// later.
							introFragment.setDeta(currmodel);
							qualiFragment.setDeta(currmodel);
							personnelFragment.setDeta(currmodel);
							if(currFragment == 1){
								introFragment.Refresh(currmodel);
							}else if(currFragment == 2){
								qualiFragment.Refresh(currmodel);
							}else if(currFragment == 3){
								personnelFragment.Refresh(currmodel);
							}
						} else if(currmodel!=null){
							showToast(currmodel.getMsg());
						}
					}

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						dismissLoading();
						showToast("获取失败");
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case records the tab before swapping fragments so a reply still pending refreshes
		// the right one.
		switch (checkedId) {
		case R.id.rb_intro:
			currFragment = 1;
			rb_intro.setChecked(true);
			instantiateFrament(R.id.frag_home, introFragment);
			break;
		case R.id.rb_quali:
				currFragment = 2;
				rb_quali.setChecked(true);
				instantiateFrament(R.id.frag_home, qualiFragment);
			break;
		case R.id.filter_personnel:
			currFragment = 3;
			filter_personnel.setChecked(true);
			instantiateFrament(R.id.frag_home, personnelFragment);
			break;
		}
	}

}
