// Stand-in for AndBase's com.ab.view.sliding.AbSlidingPlayView (the AndBase library can't be had):
// an auto-playing pager. It holds a ViewPager with a row of page-line images over its bottom edge.
// addView(View) adds a page and removeAllViews() clears the pages; they are shown by the view's
// own adapter until the caller sets another adapter on getViewPager(), which then wins.
// startPlay() moves to the next page every few seconds; each page change calls onChange.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends LinearLayout {

	public interface AbOnChangeListener {
		void onChange(int position);
	}

	/** 自动播放的间隔 (ms) */
	private static final int PLAY_INTERVAL = 5000;

	private final ViewPager mViewPager;
	private final LinearLayout mPageLineLayout;
	private final List<View> mPages = new ArrayList<View>();
	private final PageAdapter mPageAdapter = new PageAdapter();

	private Bitmap mFocusedLine;
	private Bitmap mNormalLine;
	private AbOnChangeListener mOnChangeListener;
	private boolean mPlaying;

	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, PLAY_INTERVAL);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		mViewPager = new ViewPager(context);
		frame.addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPageLineLayout = new LinearLayout(context);
		mPageLineLayout.setGravity(Gravity.CENTER);
		frame.addView(mPageLineLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePageLine();
				if (mOnChangeListener != null) {
					mOnChangeListener.onChange(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/** 页面指示线的对齐方式 */
	@Override
	public void setHorizontalGravity(int horizontalGravity) {
		if (mPageLineLayout != null) {
			mPageLineLayout.setHorizontalGravity(horizontalGravity);
		} else {
			super.setHorizontalGravity(horizontalGravity);
		}
	}

	/** 当前页与其他页的指示线图片 */
	public void setPageLineImage(Bitmap focused, Bitmap normal) {
		mFocusedLine = focused;
		mNormalLine = normal;
		updatePageLine();
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		mOnChangeListener = listener;
	}

	/** 开始自动播放 */
	public void startPlay() {
		if (!mPlaying) {
			mPlaying = true;
			postDelayed(mPlayRunnable, PLAY_INTERVAL);
		}
	}

	/** 添加一页 */
	@Override
	public void addView(View page) {
		mPages.add(page);
		if (mViewPager.getAdapter() == null) {
			mViewPager.setAdapter(mPageAdapter);
		}
		mPageAdapter.notifyDataSetChanged();
		updatePageLine();
	}

	/** 移除所有页（播放器本身的视图保留） */
	@Override
	public void removeAllViews() {
		mPages.clear();
		mPageAdapter.notifyDataSetChanged();
		updatePageLine();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlaying) {
			removeCallbacks(mPlayRunnable);
			postDelayed(mPlayRunnable, PLAY_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mPlayRunnable);
		super.onDetachedFromWindow();
	}

	/** 每页一个指示图片，当前页用 focused 图片 */
	private void updatePageLine() {
		mPageLineLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null || mFocusedLine == null || mNormalLine == null) {
			return;
		}
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView line = new ImageView(getContext());
			line.setImageBitmap(i == current ? mFocusedLine : mNormalLine);
			mPageLineLayout.addView(line);
		}
	}

	/** 显示 addView 加入的页面 */
	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			int index = mPages.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	}
}
