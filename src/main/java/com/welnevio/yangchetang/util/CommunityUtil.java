/*
 * Two static helpers: a check of a mainland mobile number's format and a lookup of the app's
 * versionName.
 */
package com.welnevio.yangchetang.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommunityUtil {

    // 大陆手机号：11位，1[3-9]开头
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit, e.g. "13000000000" passes while "12000000000" or
        // a 12-digit string fails; null fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    // 当前版本名 versionName
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns "" when the package lookup fails, so this method never returns null from
            // that path.
            return "";
        }
    }
}
