// Stand-in for AndBase's com.ab.util.AbFileUtil (the AndBase library can't be had).
package com.ab.util;

import android.os.Environment;

public class AbFileUtil {

	/** SD 卡是否已挂载可用 */
	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
