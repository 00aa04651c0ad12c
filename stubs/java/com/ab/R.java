// Stand-in for AndBase's generated com.ab.R, used only by the list sample
// com.example.afinal4listview.MainActivity: its layout and id point at this app's own resources.
package com.ab;

public final class R {

	public static final class layout {
		public static final int activity_main = com.welnevio.yangchetang.R.layout.xlistview_sample;
	}

	public static final class id {
		public static final int list = com.welnevio.yangchetang.R.id.list;
	}
}
