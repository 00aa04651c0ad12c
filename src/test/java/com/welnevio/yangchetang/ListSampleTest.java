/*
 * Exercises the list library's sample screen. A leftward swipe on one row opens its menu item, a
 * tap on that item closes it again, and the load-more footer stays inert. menuItem() finds the
 * menu view by a depth-first search for a TextView with a ColorDrawable background. Virtual time
 * is advanced after each gesture so the open and close animations can finish.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.afinal4listview.MainActivity;
import com.example.afinal4listview.XListView;

import java.time.Duration;

import org.junit.Test;

/** J21: the list library's sample screen. */
public class ListSampleTest extends KeepCarTestBase {

	/** The swipe menu's item view in a row: the TextView whose background is the item's colour. */
	private static TextView menuItem(ViewGroup row) {
		// Depth-first: a matching direct child wins before its siblings' subtrees are searched.
		// The result is null when nothing in the row matches.
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child instanceof TextView && child.getBackground() instanceof ColorDrawable) {
				return (TextView) child;
			}
			if (child instanceof ViewGroup) {
				TextView found = menuItem((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void j21_rowsSwipeOpenDeleteItemThatClosesOnTap() {
		MainActivity sample = start(MainActivity.class);
		XListView list = (XListView) sample.findViewById(com.ab.R.id.list);
		// The list wraps its data adapter with header and footer views, so the row count is read
		// from the wrapped adapter.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(15, adapter.getWrappedAdapter().getCount());

		ViewGroup row = (ViewGroup) list.getChildAt(2);
		// y is the vertical centre of the third visible row, so every touch lands on that row.
		float y = row.getTop() + row.getHeight() / 2f;
		// A leftward drag from x 300 through 200 to 60 opens the row's menu. 400 ms of virtual
		// time lets it settle.
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 60, y);
		touch(list, MotionEvent.ACTION_UP, 60, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		TextView delete = menuItem(row);
		assertTrue(delete.isShown());
		assertTrue(delete.getGlobalVisibleRect(new android.graphics.Rect()));
		assertEquals(0xFFF93F25, ((ColorDrawable) delete.getBackground()).getColor());

		delete.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// After the tap the item has no visible area, so the menu has closed.
		assertFalse(delete.getGlobalVisibleRect(new android.graphics.Rect()));

		// load-more stays off: the footer does nothing
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(15, adapter.getWrappedAdapter().getCount());
	}
}
