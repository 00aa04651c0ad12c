/*
 * A ViewPager whose setOffscreenPageLimit also accepts 0. For limits below 1 it writes the private
 * limit field by reflection; limits of 1 or more go through the normal setter.
 */
package com.welnevio.yangchetang.view;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 懒加载的 ViewPager：预加载页数可设为 0，只保留当前页，
 * 页面在滑到时才创建并 onResume，离开后被移除
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		if (limit >= 1) {
			super.setOffscreenPageLimit(limit);
			return;
		}
		// ViewPager 会把小于 1 的值改成 1，populate 本身可以处理 0，所以直接写入该字段
		try {
			// The field name must match the support library's private member. If the field is
			// missing or cannot be set, the catch falls back to the normal setter, which raises
			// the value to its minimum.
			Field field = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
			field.setAccessible(true);
			field.setInt(this, limit);
			// A new layout makes the pager repopulate its pages with the new limit.
			requestLayout();
		} catch (Exception e) {
			super.setOffscreenPageLimit(limit);
		}
	}
}
