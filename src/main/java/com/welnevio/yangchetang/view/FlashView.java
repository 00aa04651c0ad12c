/*
 * A FrameLayout holding a ViewPager of ImageViews, with a row of dot views overlaid at the bottom.
 * setData rebuilds the pages and dots from a list of URLs, installs a fresh adapter, highlights
 * the first dot, and starts a self-reposting task that advances one page every three seconds,
 * wrapping back to the first page. Every page selection, whether automatic or by swipe, recolours
 * the dots. cancelSwitch removes the pending task.
 */
package com.welnevio.yangchetang.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.util.ImageLoaderUtil;

/**
 * 图片轮播：每页一张网络图片，底部圆点指示当前页，默认自动切换
 */
public class FlashView extends FrameLayout {

	/**
	 * Value in milliseconds. It is also the delay before the first automatic advance after
	 * setData.
	 */
	private static final int SWITCH_TIME = 3000;// 自动切换间隔

	private ViewPager pager;
	private LinearLayout dots;
	private List<ImageView> pages = new ArrayList<ImageView>();

	/**
	 * The task reposts itself on every run, even with zero or one page, so the loop keeps ticking
	 * until it is removed. The modulo wraps the last page back to the first: with 3 pages, page 2
	 * goes to page 0.
	 */
	private Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			}
			postDelayed(this, SWITCH_TIME);
		}
	};

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		params.bottomMargin = dp(8);
		addView(dots, params);
		// Keeps the highlighted dot in step with the page shown, whichever way the page changed.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setData(List<String> urls) {
		// Removing the task first stops repeated setData calls from leaving two switch loops
		// running at once.
		removeCallbacks(switchTask);
		pages.clear();
		dots.removeAllViews();
		for (String url : urls) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderUtil.displayImageDefault(url, image);
			pages.add(image);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
			dotParams.setMargins(dp(3), 0, dp(3), 0);
			// One dot per URL, so dot index i matches page index i in showDot.
			dots.addView(new View(getContext()), dotParams);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Page views are kept in the list and only attached to or detached from the
				// container. The returned view also serves as the key that isViewFromObject
				// compares.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The new adapter starts on the first page, so its dot is highlighted directly rather than
		// waiting for a page-change callback.
		showDot(0);
		postDelayed(switchTask, SWITCH_TIME);
	}

	/** 停止自动切换，只能手动滑动 */
	public void cancelSwitch() {
		removeCallbacks(switchTask);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot gets its own new drawable on every call, so no two dots share drawable
			// state.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(getResources().getColor(i == position ? R.color.flash_dot_on : R.color.flash_dot_off));
			dots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(float value) {
		// Uses the same round-to-nearest conversion as ScreenUtil.dp2px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
