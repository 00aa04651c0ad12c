/*
 * Converts density-independent pixels to pixels and reads the status bar height from the
 * platform's dimension resource.
 */
package com.welnevio.yangchetang.util;

import android.content.Context;

public class ScreenUtil {

    // 状态栏高度（px）
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and in that case the height is
        // reported as 0 px.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
