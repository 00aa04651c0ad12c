/*
 * Plays a frame-by-frame animation on the guide page background while the fragment is resumed.
 * initView creates a CountDownTimer once. onResume starts it, which restarts from the first frame,
 * and onPause cancels it. Each tick maps elapsed time to an index into pic and sets that drawable
 * as the background. onFinish does nothing, so the last frame stays.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnevio.yangchetang.R;

public class GuideFragment1 extends BasicFragment {
	
	private RelativeLayout bg;
	TimeCount timecount;
	/**
	 * 2030 ms is the 58 frames in pic times 35 ms per frame, so the elapsed-time index stays
	 * inside the array.
	 */
	private int time_total = 2030;// 总时间
	private int time_once = 35;// 一次播放时间
	

	@Override
	protected int getContentViewId() {
		return R.layout.page_guide_1;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		bg = (RelativeLayout) rootView.findViewById(R.id.splash_root);
		timecount = new TimeCount(time_total, time_once);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		System.out.println("fragment1_start");
	}
	
	@Override
	public void onResume() {
		System.out.println("onResume1");
		super.onResume();
		timecount.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause1");
		timecount.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发

		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Elapsed time divided by frame length. The first tick comes right at start with about
			// 2030 ms left, which gives index 0. With 1995 ms left the index is 35 / 35 = 1.
			// onTick only reports a positive remainder, so the largest value is 2029 / 35 = 57,
			// the last frame.
			int index = (int)( (time_total-millisUntilFinished)/time_once );
			bg.setBackgroundResource(pic[index]);
		}
	}
	
	
	  int[] pic = new int[] {
			  R.drawable.a1_00000,
			  R.drawable.a1_00001,
			  R.drawable.a1_00002,
			  R.drawable.a1_00003,
			  R.drawable.a1_00004,
			  R.drawable.a1_00005,
			  R.drawable.a1_00006,
			  R.drawable.a1_00007,
			  R.drawable.a1_00008,
			  R.drawable.a1_00009,
			  R.drawable.a1_00010,
			  R.drawable.a1_00011,
			  R.drawable.a1_00012,
			  R.drawable.a1_00013,
			  R.drawable.a1_00014,
			  R.drawable.a1_00015,
			  R.drawable.a1_00016,
			  R.drawable.a1_00017,
			  R.drawable.a1_00018,
			  R.drawable.a1_00019,
			  R.drawable.a1_00020,
			  R.drawable.a1_00021,
			  R.drawable.a1_00022,
			  R.drawable.a1_00023,
			  R.drawable.a1_00025,
			  R.drawable.a1_00026,
			  R.drawable.a1_00027,
			  R.drawable.a1_00028,
			  R.drawable.a1_00029,
			  R.drawable.a1_00030,
			  R.drawable.a1_00031,
			  R.drawable.a1_00032,
			  R.drawable.a1_00033,
			  R.drawable.a1_00034,
			  R.drawable.a1_00035,
			  R.drawable.a1_00036,
			  R.drawable.a1_00037,
			  R.drawable.a1_00038,
			  R.drawable.a1_00039,
			  R.drawable.a1_00040,
			  R.drawable.a1_00041,
			  R.drawable.a1_00042,
			  R.drawable.a1_00043,
			  R.drawable.a1_00044,
			  R.drawable.a1_00045,
			  R.drawable.a1_00046,
			  R.drawable.a1_00047,
			  R.drawable.a1_00048,
			  R.drawable.a1_00049,
			  R.drawable.a1_00050,
			  R.drawable.a1_00051,
			  R.drawable.a1_00052,
			  R.drawable.a1_00053,
			  R.drawable.a1_00054,
			  R.drawable.a1_00055,
			  R.drawable.a1_00056,	
			  R.drawable.a1_00058,
			  R.drawable.a1_00059	  
	   };
}
