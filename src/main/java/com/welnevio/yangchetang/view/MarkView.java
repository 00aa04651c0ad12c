/*
 * Builds a vertical map marker in code: a rounded bubble with the store name, above a small round
 * dot, both filled with the marker colour. The two GradientDrawables are kept as fields so
 * showShadow can recolour them in place to the selected colour. Nothing in this class switches
 * them back.
 */
package com.welnevio.yangchetang.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;
import com.welnevio.yangchetang.model.FriestMode;

/**
 * 地图上商家的标记：写着店名的气泡，下方一个圆点作针尖；showShadow 显示选中状态
 */
public class MarkView extends LinearLayout {

	private GradientDrawable bubble;
	private GradientDrawable pin;

	public MarkView(Context context, FriestMode.StoresModel store) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		bubble = new GradientDrawable();
		bubble.setCornerRadius(dp(4));
		bubble.setColor(getResources().getColor(R.color.mark_bg));
		TextView name = new TextView(context);
		// The bubble text comes from the store model's getName.
		name.setText(store.getName());
		name.setTextSize(12);
		name.setTextColor(getResources().getColor(R.color.mark_text));
		name.setPadding(dp(6), dp(3), dp(6), dp(3));
		name.setBackgroundDrawable(bubble);
		addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		pin = new GradientDrawable();
		pin.setShape(GradientDrawable.OVAL);
		pin.setColor(getResources().getColor(R.color.mark_bg));
		View point = new View(context);
		point.setBackgroundDrawable(pin);
		// A 10 dp square view with the OVAL drawable behind it, which makes it a circle.
		addView(point, new LayoutParams(dp(10), dp(10)));
	}

	/** 选中时换成醒目的颜色 */
	public void showShadow() {
		bubble.setColor(getResources().getColor(R.color.mark_selected_bg));
		pin.setColor(getResources().getColor(R.color.mark_selected_bg));
		invalidate();
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
