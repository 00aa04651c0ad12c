// Stand-in for AndBase's com.ab.util.AbViewUtil (the AndBase library can't be had).
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	/** dip 转为像素 */
	public static float dip2px(Context context, float dipValue) {
		return dipValue * context.getResources().getDisplayMetrics().density;
	}
}
