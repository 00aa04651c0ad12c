/*
 * Checks what the home tab of MainActivity shows from the in-process server: banners, hot
 * services, the recommended store, phone numbers and the order reminder. It also checks how the
 * tab reacts to pull-to-refresh, location moves, new bookings and the version check at start.
 * Tests start MainActivity and use waitFor(), which idles the paused main looper until the HTTP
 * answers have been applied, then assert on views. pullToRefresh() and refreshAt() drive the
 * refresh view by touch and virtual time. refreshAt() also rewrites the JVM-wide
 * amap.latitude/longitude properties, so the test that uses it restores them in finally.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.welnevio.yangchetang.activity.Detail_OrderActivity;
import com.welnevio.yangchetang.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import keepcar.KeepCarServer;

import org.junit.Test;

/** J4 Home data (home tab of MainActivity) and J2's update check at start. */
public class HomeTest extends KeepCarTestBase {

	/** The index of the one red dot (-1 when none is red, -2 when more are). */
	private static int redDot(ViewGroup dots) {
		// red starts at -1. The first red dot stores its index, and any later red dot turns it
		// into -2, which then stays. Example: red at 0 and 2 gives 0, then -2.
		int red = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A dot's colour is judged by the drawable resource its background was created from,
			// which the shadow records.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.red_point) {
				red = red == -1 ? i : -2;
			}
		}
		return red;
	}

	private static String daysAhead(int days) {
		// The L suffix makes days * 86400000 a long product. The minute-precision format matches
		// the time shown after the reminder labels, and callers append ":00" for book(). Example:
		// days 2 gives the current time two days later.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** The pull-down gesture on the home page's refresh view, then the 800 ms the page waits before reloading. */
	private static void pullToRefresh(View refresh) {
		// Down at y 50, a move to y 650 and up there make a 600-pixel pull at 0, 50 and 100 ms
		// after t. idleFor(800) then advances the paused looper past the delay before reloading.
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 650, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 650, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	@Test
	public void j4_homeTabShowsServerData() throws Exception {
		MainActivity main = start(MainActivity.class);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.pager_indicator);
		// Both the three banner dots and the phone number come from the home data, so the wait
		// covers both.
		waitFor(() -> dots.getChildCount() == 3 && text(main, R.id.tv_phone).length() > 0);
		// banners: a dot a banner, the red one follows the page
		ViewPager pager = ((AbSlidingPlayView) main.findViewById(R.id.slidingPlayView)).getViewPager();
		assertEquals(3, pager.getAdapter().getCount());
		// Dot 0 is red for page 0. setCurrentItem without animation moves the red dot to 2 as soon
		// as the page listener runs.
		assertEquals(0, redDot(dots));
		pager.setCurrentItem(2, false);
		assertEquals(2, redDot(dots));
		// hot services "5,6,3,1"
		int[] tiles = { R.id.tv_hot_1, R.id.tv_hot_2, R.id.tv_hot_3, R.id.tv_hot_4 };
		int[] icons = { R.id.img_hot_1, R.id.img_hot_2, R.id.img_hot_3, R.id.img_hot_4 };
		String[] names = { "普通洗车", "精致洗车", "小保养", "快修" };
		int[] art = { R.drawable.icon_content_ordinary_car_wash, R.drawable.icon_content_fine_car_wash,
				R.drawable.icon_content_small_maintenance, R.drawable.icon_content_rapid_repair };
		// Each tile's text and icon must follow the server's service order, position by position.
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(main, tiles[i]));
			assertEquals(art[i], shadowOf(((ImageView) main.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
		}
		// the recommended store, its labels, both phones
		assertEquals("恒通汽修新街口店", text(main, R.id.tv_name));
		assertEquals("秦淮区中山南路299号", text(main, R.id.tv_addr));
		int[] labels = { R.id.tv_lable_1, R.id.tv_lable_2, R.id.tv_lable_3, R.id.tv_lable_4 };
		String[] bname = { "原厂配件", "钣金喷漆", "连锁", "免费停车" };
		for (int i = 0; i < 4; i++) {
			assertTrue(shown(main.findViewById(labels[i])));
			assertEquals(bname[i], text(main, labels[i]));
		}
		assertEquals("400-820-6688", text(main, R.id.tv_phone));
		assertEquals("025-84561234转8", text(main, R.id.phone2));
		// No one is logged in, so the order reminder stays hidden.
		assertFalse(shown(main.findViewById(R.id.lin_order)));

		// pull-to-refresh reloads: the store's distance from the location fix, the banners replaced
		View refresh = main.findViewById(R.id.layout_refresh);
		pullToRefresh(refresh);
		// The refresh header's height returning to 0 marks the end of loading, after which the
		// reloaded data is in place.
		waitFor(() -> ((ViewGroup) refresh).getChildAt(0).getLayoutParams().height == 0);
		// The distance is computed from the location fix that the test setup supplies.
		assertEquals("0.1km", text(main, R.id.tv_distance));
		// Still three dots after the reload: the banners replace the old ones instead of being
		// appended.
		assertEquals(3, dots.getChildCount());
	}

	/** The location fix moves there (the next fix comes within 10 s); then the page is pulled to refresh. */
	private static void refreshAt(MainActivity main, String lat, String lng) throws Exception {
		System.setProperty("amap.latitude", lat);
		System.setProperty("amap.longitude", lng);
		// Ten seconds of virtual time lets the next location fix read the new properties before
		// the refresh asks for the nearest store.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ViewGroup refresh = (ViewGroup) main.findViewById(R.id.layout_refresh);
		pullToRefresh(refresh);
		waitFor(() -> refresh.getChildAt(0).getLayoutParams().height == 0);
	}

	@Test
	public void j4_storeTileFollowsLocationWithAtMostFourLabels() throws Exception {
		// The original position is saved so finally can put it back for other tests in the same
		// JVM.
		String lat = System.getProperty("amap.latitude");
		String lng = System.getProperty("amap.longitude");
		try {
			MainActivity main = start(MainActivity.class);
			waitFor(() -> text(main, R.id.tv_phone).length() > 0);
			int[] labels = { R.id.tv_lable_1, R.id.tv_lable_2, R.id.tv_lable_3, R.id.tv_lable_4, R.id.tv_lable_5 };
			refreshAt(main, "32.1193", "118.7079");
			assertEquals("顺达汽车美容河西店", text(main, R.id.tv_name));
			assertEquals("0.0km", text(main, R.id.tv_distance));
			// Five label views exist, but the fifth stays hidden while the fourth is filled: at
			// most four labels are shown.
			assertEquals("免费检测", text(main, labels[3]));
			assertFalse(shown(main.findViewById(labels[4])));
			refreshAt(main, "32.0189", "118.7115");
			assertEquals("安途养护仙林店", text(main, R.id.tv_name));
			assertEquals("可刷卡", text(main, labels[1]));
			// This store has only two labels, so the third and fourth views must be hidden rather
			// than keep the previous store's text.
			assertFalse(shown(main.findViewById(labels[2])) || shown(main.findViewById(labels[3])));
		} finally {
			System.setProperty("amap.latitude", lat);
			System.setProperty("amap.longitude", lng);
		}
	}

	@Test
	public void j4_orderReminderLoggedIn() throws Exception {
		login("13900000401");
		String laterTime = daysAhead(2);
		// book() returns the order id. It is kept as a string to match the "id" extra the
		// reminder's intent carries.
		String later = String.valueOf(book("1-5-1", laterTime + ":00"));
		MainActivity main = start(MainActivity.class);
		waitFor(() -> shown(main.findViewById(R.id.lin_order)));
		assertEquals("您有1个待服务的预约", text(main, R.id.tv_order_number));
		assertTrue(shown(main.findViewById(R.id.img_coupon)));
		assertEquals("预约时间：" + laterTime, text(main, R.id.tv_order_time));
		click(main, R.id.lin_order);
		Intent detail = next(main);
		assertEquals(Detail_OrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(later, detail.getStringExtra("id"));

		String soonerTime = daysAhead(1);
		// A second booking one day out is earlier than the first. After a refresh the count
		// becomes 2, the label switches to the latest-booking wording and the entry opens the
		// sooner order.
		String sooner = String.valueOf(book("1-3-1", soonerTime + ":00"));
		pullToRefresh(main.findViewById(R.id.layout_refresh));
		waitFor(() -> text(main, R.id.tv_order_number).equals("您有2个待服务的预约"));
		assertEquals("最近一次预约时间：" + soonerTime, text(main, R.id.tv_order_time));
		click(main, R.id.lin_order);
		assertEquals(sooner, next(main).getStringExtra("id"));
	}

	@Test
	public void j2_updateCheckAtStartOffersNothingWhileCurrent() throws Exception {
		// The server's latest version is set so that the start-up check is expected to report the
		// app as current.
		KeepCarServer.setLatestVersion(1, "");
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// The tee copies each write to the real System.out and into seen. The single-byte write
		// goes through the array version, so both paths copy, and autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				seen.write(b, off, len);
			}
		}, true, "UTF-8"));
		try {
			MainActivity main = start(MainActivity.class);
			// the app prints the answer of selectVersion
			waitFor(() -> seen.toString("UTF-8").contains("已是最新版本"));
			idle();
			// No ConfirmDialogFragment after idling means no update was offered.
			assertNull(main.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment"));
		} finally {
			System.setOut(out);
		}
	}
}
