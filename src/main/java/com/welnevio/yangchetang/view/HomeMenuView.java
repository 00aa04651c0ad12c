/*
 * A TextView used as a menu item that forwards taps to a listener, passing the item itself, so one
 * listener can tell several items apart. Setting a listener replaces any click listener set
 * before.
 */
package com.welnevio.yangchetang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 首页底部菜单项：文字加顶部图标，选中状态由 drawableTop 选择器和文字颜色显示
 */
public class HomeMenuView extends TextView {

	/**
	 * The receiver gets the HomeMenuView itself rather than a plain View, so no cast is needed.
	 */
	public interface OnMenuClickLisenter {
		void onMenuClick(HomeMenuView view);
	}

	public HomeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMenuClickLisenter(final OnMenuClickLisenter lisenter) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lisenter.onMenuClick(HomeMenuView.this);
			}
		});
	}
}
