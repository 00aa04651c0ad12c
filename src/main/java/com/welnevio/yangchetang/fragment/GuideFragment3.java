/*
 * Plays a frame-by-frame animation on the guide page by swapping the root layout's background
 * image. A countdown timer is built in initView, started in onResume and cancelled in onPause.
 * Every 30 ms it picks the frame that matches the elapsed time, and when the full 2160 ms run ends
 * it makes GuideActivity's static tomain view visible. initView must run before onResume, because
 * onResume uses the timer that initView creates.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.activity.GuideActivity;

public class GuideFragment3 extends BasicFragment {
	/**
	 * Total run time in milliseconds; with time_once it sets the frame count at 2160 / 30 = 72.
	 */
	private int time_total = 2160;// 总共的时间
	/**
	 * Milliseconds between ticks, and so the time each frame stays on screen.
	 */
	private int time_once = 30;// 每次时间间隔
	private RelativeLayout bg;
	/**
	 * 72 frame drawables, one per 30 ms tick, in play order; a few repeat, so those frames are
	 * held for two ticks.
	 */
	int[] pic = { R.drawable.a3_00128, R.drawable.a3_00129, R.drawable.a3_00130, R.drawable.a3_00131, R.drawable.a3_00132,
			R.drawable.a3_00133, R.drawable.a3_00134, R.drawable.a3_00135, R.drawable.a3_00136, R.drawable.a3_00137,
			R.drawable.a3_00137, R.drawable.a3_00138, R.drawable.a3_00139, R.drawable.a3_00140, R.drawable.a3_00141,
			R.drawable.a3_00141, R.drawable.a3_00142, R.drawable.a3_00143, R.drawable.a3_00144, R.drawable.a3_00145,
			R.drawable.a3_00146, R.drawable.a3_00147, R.drawable.a3_00148, R.drawable.a3_00149, R.drawable.a3_00150,
			R.drawable.a3_00151, R.drawable.a3_00152, R.drawable.a3_00153, R.drawable.a3_00154, R.drawable.a3_00155,
			R.drawable.a3_00156, R.drawable.a3_00157, R.drawable.a3_00158, R.drawable.a3_00159, R.drawable.a3_00160,
			R.drawable.a3_00161, R.drawable.a3_00162, R.drawable.a3_00163, R.drawable.a3_00164, R.drawable.a3_00165,
			R.drawable.a3_00166, R.drawable.a3_00167, R.drawable.a3_00168, R.drawable.a3_00169, R.drawable.a3_00170,
			R.drawable.a3_00171, R.drawable.a3_00172, R.drawable.a3_00173, R.drawable.a3_00174, R.drawable.a3_00175,
			R.drawable.a3_00176, R.drawable.a3_00177, R.drawable.a3_00178, R.drawable.a3_00179, R.drawable.a3_00180,
			R.drawable.a3_00181, R.drawable.a3_00182, R.drawable.a3_00183, R.drawable.a3_00184, R.drawable.a3_00185,
			R.drawable.a3_00186, R.drawable.a3_00187, R.drawable.a3_00188, R.drawable.a3_00189, R.drawable.a3_00190,
			R.drawable.a3_00191, R.drawable.a3_00192, R.drawable.a3_00193, R.drawable.a3_00194, R.drawable.a3_00195,
			R.drawable.a3_00196, R.drawable.a3_00197 };


	@Override
	protected int getContentViewId() {
		return R.layout.page_guide_3;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		bg = (RelativeLayout) rootView.findViewById(R.id.splash_root);
		// Built once per view; onResume and onPause both depend on this instance existing.
		timecount = new TimeCount(time_total, time_once);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		System.out.println("fragment3_start");
	}

	TimeCount timecount;

	@Override
	public void onResume() {
		System.out.println("onResume3");
		super.onResume();
		// Each resume restarts the animation from frame 0 rather than continuing where it stopped.
		timecount.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause3");
		// Stops the ticks while the page is hidden, so a paused page never reaches onFinish and
		// does not reveal tomain.
		timecount.cancel();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Reached only after an uninterrupted 2160 ms run.
			GuideActivity.tomain.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Elapsed time divided by the interval gives the frame index: with 1500 ms left, (2160
			// - 1500) / 30 = 22, so pic[22] is shown.
			int countTime = (int) ((time_total - millisUntilFinished) / time_once);
			bg.setBackgroundResource(pic[countTime]);
		}
	}

}
