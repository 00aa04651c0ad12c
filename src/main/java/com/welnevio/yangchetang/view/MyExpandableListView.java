/*
 * An ExpandableListView that always measures its height as AT_MOST Integer.MAX_VALUE >> 2. As a
 * result it sizes itself to all of its rows instead of the height its parent offers.
 */
package com.welnevio.yangchetang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在 ScrollView 中、显示全部行的 ExpandableListView
 */
public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size inside the 30 bits MeasureSpec uses for sizes,
		// because the top two bits hold the mode. The full MAX_VALUE would spill into the mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
