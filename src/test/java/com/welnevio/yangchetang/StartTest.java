/*
 * Checks the guide and the main frame by moving the main looper's clock by hand. advance steps it
 * in milliseconds. frame reads which drawable resource the splash background was created from, so
 * each animation frame is identified by its resource. The guide test steps through the three pages
 * and the enter button. The main-frame tests check location, the four tabs and the rule that back
 * must be pressed twice within two seconds to exit.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.welnevio.yangchetang.activity.AboutUsActivity;
import com.welnevio.yangchetang.activity.GuideActivity;
import com.welnevio.yangchetang.activity.MainActivity;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.view.LazyViewPager;

import java.time.Duration;

import org.junit.Test;

/** J1 start (guide) and J2 main frame. */
public class StartTest extends KeepCarTestBase {

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int frame(GuideActivity guide) {
		// findViewById returns the first match in the pager's tree, so this reads the first
		// splash_root it holds.
		View bg = guide.findViewById(R.id.viewpager).findViewById(R.id.splash_root);
		return shadowOf(bg.getBackground()).getCreatedFromResId();
	}

	@Test
	public void j1_guidePlaysThreePagesThenEntersMain() {
		GuideActivity guide = start(GuideActivity.class);
		LazyViewPager pager = (LazyViewPager) guide.findViewById(R.id.viewpager);
		// Ten 35 ms steps land on the frame resource a1_00010.
		advance(35 * 10);
		assertEquals(R.drawable.a1_00010, frame(guide));

		pager.setCurrentItem(1, false);
		// After switching pages, three 35 ms steps land on a2_00063.
		advance(35 * 3);
		assertEquals(R.drawable.a2_00063, frame(guide));

		pager.setCurrentItem(2, false);
		View tomain = guide.findViewById(R.id.tomain);
		// At 2000 ms on the last page, the enter button is still hidden.
		advance(2000);
		assertFalse(shown(tomain));
		// 600 ms later the final frame is up and the button shows.
		advance(600);
		assertEquals(R.drawable.a3_00197, frame(guide));
		assertTrue(shown(tomain));

		tomain.performClick();
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
		// Entering main also finishes the guide.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void j2_tabsLocationAndDoubleBackExit() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The city is set once the location arrives, so the test waits for it before reading the
		// coordinates.
		waitFor(() -> AppContext.getInstance().getCity() != null);
		assertEquals("南京", AppContext.getInstance().getCity());
		assertEquals(32.0603, AppContext.getInstance().getLatitude(), 1e-9);
		assertEquals(118.7969, AppContext.getInstance().getLongitude(), 1e-9);

		// Each pair is a tab button and a view that only that tab's content holds. The visit order
		// ends back on the first tab.
		int[][] tabs = { { R.id.v_stores, R.id.frag_stores }, { R.id.v_calendar, R.id.popupwindow_calendar },
				{ R.id.v_owner, R.id.layout3 }, { R.id.v_frist, R.id.slidingPlayView } };
		for (int[] tab : tabs) {
			click(main, tab[0]);
			assertTrue(main.findViewById(tab[0]).isSelected());
			View content = main.findViewById(R.id.frag_home).findViewById(tab[1]);
			assertTrue(content != null && content.isShown());
		}

		// A second activity is open so the test can see that exiting finishes it as well.
		AboutUsActivity about = start(AboutUsActivity.class);
		main.onBackPressed();
		// The first press only warns; a second press inside the window finishes main.
		assertEquals(main.getString(R.string.exit_tip), toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(about.isFinishing());
	}

	@Test
	public void j2_backAfterTwoSecondsOnlyWarnsAgain() {
		MainActivity main = start(MainActivity.class);
		main.onBackPressed();
		// 2100 ms is past the two-second window, so the second press counts as a first press again
		// and only warns.
		advance(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.exit_tip), toast());
	}
}
