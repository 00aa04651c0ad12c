/*
 * Second guide page, with the same timed background animation as the first page but its own pic
 * frames. The timer is built once in initView, started from the first frame on every onResume and
 * cancelled in onPause, so leaving and returning replays the sequence. onTick turns elapsed time
 * into a frame index. onFinish is empty, so the final frame stays in place.
 */
package com.welnevio.yangchetang.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnevio.yangchetang.R;

public class GuideFragment2 extends BasicFragment {
	
	private RelativeLayout bg;
	/**
	 * The total matches the frame list: 58 frames in pic at 35 ms each give 2030 ms.
	 */
	private int time_total = 2030;// 定义总时间
	private int time_once = 35;// 定义一次播放时间
	TimeCount timecount;
	

	@Override
	protected int getContentViewId() {
		return R.layout.page_guide_2;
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
		System.out.println("fragment2_start");
	}	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume2");
		timecount.start(); // 开始计时
		
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause2");
		// Cancelling here stops background changes while the page is not resumed; the next
		// onResume starts over at frame 0.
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
			// Worked example: with 1330 ms remaining, (2030 - 1330) / 35 = 20, so pic[20] is
			// shown. Because onTick only reports a positive remaining time, the index peaks at
			// 2029 / 35 = 57.
			int index = (int)( ( time_total-millisUntilFinished)/time_once );
			bg.setBackgroundResource(pic[index]);
		}
	}
	
	int[] pic = new int[] {
			  R.drawable.a2_00060,
			  R.drawable.a2_00061,
			  R.drawable.a2_00062,
			  R.drawable.a2_00063,
			  R.drawable.a2_00064,
			  R.drawable.a2_00065,
			  R.drawable.a2_00066,
			  R.drawable.a2_00067,
			  R.drawable.a2_00068,
			  R.drawable.a2_00069,
			  R.drawable.a2_00070,
			  R.drawable.a2_00071,
			  R.drawable.a2_00072,
			  R.drawable.a2_00073,
			  R.drawable.a2_00074,
			  R.drawable.a2_00075,
			  R.drawable.a2_00076,
			  R.drawable.a2_00077,
			  R.drawable.a2_00078,
			  R.drawable.a2_00079,
			  R.drawable.a2_00080,
			  R.drawable.a2_00081,
			  R.drawable.a2_00082,
			  R.drawable.a2_00083,
			  R.drawable.a2_00084,
			  R.drawable.a2_00085,
			  R.drawable.a2_00086,
			  R.drawable.a2_00087,
			  R.drawable.a2_00088,
			  R.drawable.a2_00089,
			  R.drawable.a2_00090,
			  R.drawable.a2_00091,
			  R.drawable.a2_00092,
			  R.drawable.a2_00093,
			  R.drawable.a2_00094,
			  R.drawable.a2_00095,
			  R.drawable.a2_00096,
			  R.drawable.a2_00097,
			  R.drawable.a2_00098,
			  R.drawable.a2_00099,
			  R.drawable.a2_00100,
			  R.drawable.a2_00101,
			  R.drawable.a2_00102,
			  R.drawable.a2_00103,
			  R.drawable.a2_00104,
			  R.drawable.a2_00105,
			  R.drawable.a2_00106,
			  R.drawable.a2_00107,
			  R.drawable.a2_00108,
			  R.drawable.a2_00109,
			  R.drawable.a2_00110,
			  R.drawable.a2_00121,
			  R.drawable.a2_00122,
			  R.drawable.a2_00123,
			  R.drawable.a2_00124,
			  R.drawable.a2_00125,
			  R.drawable.a2_00126,
			  R.drawable.a2_00127
		
	   };
}
