// Stand-in for Umeng's MobclickAgent (an analytics service): page statistics are not sent
// anywhere, so both calls do nothing.
package com.umeng.analytics;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
