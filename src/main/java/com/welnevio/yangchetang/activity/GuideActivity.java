/*
 * An introduction screen that pages through three guide fragments in a LazyViewPager. initData
 * builds the fragment list first, then wraps it in MyPagerAdapter. Tapping tomain starts
 * MainActivity and finishes this screen. tomain is a static field and is set to null in onDestroy,
 * so it does not keep a reference to the destroyed view.
 */
package com.welnevio.yangchetang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.fragment.GuideFragment1;
import com.welnevio.yangchetang.fragment.GuideFragment2;
import com.welnevio.yangchetang.fragment.GuideFragment3;
import com.welnevio.yangchetang.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */
public class GuideActivity extends BasicAbActivity
{
	LazyViewPager viewpager = null;
	/**
	 * The same list object is given to the adapter, so its order is the page order.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	PagerAdapter adapter = null;
	public static TextView tomain;

	// 介绍图片
	int pic[] =
	{ R.drawable.a1_00000, R.drawable.a1_00001, R.drawable.a1_00002, R.drawable.a1_00003, R.drawable.a1_00004, R.drawable.a1_00005, R.drawable.a1_00006, R.drawable.a1_00007, R.drawable.a1_00008, R.drawable.a1_00009, R.drawable.a1_00010, R.drawable.a1_00011, R.drawable.a1_00012, R.drawable.a1_00013, R.drawable.a1_00014, R.drawable.a1_00015, R.drawable.a1_00016, R.drawable.a1_00017, R.drawable.a1_00018, R.drawable.a1_00019, R.drawable.a1_00020, R.drawable.a1_00021, R.drawable.a1_00022, R.drawable.a1_00023, R.drawable.a1_00025, R.drawable.a1_00026,
			R.drawable.a1_00027, R.drawable.a1_00028, R.drawable.a1_00029, R.drawable.a1_00030, R.drawable.a1_00031, R.drawable.a1_00032, R.drawable.a1_00033, R.drawable.a1_00034, R.drawable.a1_00035, R.drawable.a1_00036, R.drawable.a1_00037, R.drawable.a1_00038, R.drawable.a1_00039, R.drawable.a1_00040, R.drawable.a1_00041, R.drawable.a1_00042, R.drawable.a1_00043, R.drawable.a1_00044, R.drawable.a1_00045, R.drawable.a1_00046, R.drawable.a1_00047, R.drawable.a1_00048, R.drawable.a1_00049, R.drawable.a1_00050, R.drawable.a1_00051, R.drawable.a1_00052,
			R.drawable.a1_00053, R.drawable.a1_00054, R.drawable.a1_00055, R.drawable.a1_00056, R.drawable.a1_00058, R.drawable.a1_00059 };

	/**
	 * 初始化fragment
	 */
	private void initFragment()
	{
		fragments.add(new GuideFragment1());
		fragments.add(new GuideFragment2());
		fragments.add(new GuideFragment3());
	}

	/**
	 * 初始化pager
	 */
	private void initPager()
	{
		// initFragment must run first, because the adapter reads this list directly.
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		viewpager.setAdapter(adapter);
		viewpager.setOffscreenPageLimit(0);
	}

	@Override
	protected void initView()
	{
		viewpager = (LazyViewPager) findViewById(R.id.viewpager);
		tomain = (TextView) findViewById(R.id.tomain);
		tomain.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishing after the start removes the guide from the back stack, so Back from
				// the main screen does not return here.
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				GuideActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		tomain = null;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initData(Bundle savedInstance)
	{
		initFragment();
		initPager();
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_guide;
	}

	class MyPagerAdapter extends FragmentPagerAdapter
	{
		private List<Fragment> fragments = new ArrayList<Fragment>();

		/**
		 * Leaves the adapter's list empty, so getCount returns 0 and the pager shows no pages.
		 */
		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments)
		{
			super(fragmentManager);
			// Keeps a reference to the caller's list, so later changes to that list show through
			// in getItem and getCount.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int index)
		{
			// The pager asks only for indices from 0 to getCount() - 1, so get never goes out of
			// range.
			return fragments.get(index);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}
	}

}
