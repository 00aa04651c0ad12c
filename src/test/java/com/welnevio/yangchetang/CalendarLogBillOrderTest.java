/*
 * Robolectric tests that drive the calendar, maintenance-log, bill, order-detail and service-type
 * screens against the KeepCarServer backend. The logged-in tests each use their own phone number.
 * Local helpers build target dates and book orders. Others choose a date through DatePickDialog,
 * add log entries, tap calendar cells by their yyyy-MM-dd tag, and synthesize swipe and pull
 * gestures with touch events. Each result is awaited with waitFor, because loads finish
 * asynchronously.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevio.yangchetang.activity.AddYchLogActivity;
import com.welnevio.yangchetang.activity.BillActivity;
import com.welnevio.yangchetang.activity.CouponActivity;
import com.welnevio.yangchetang.activity.Detail_OrderActivity;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.MainActivity;
import com.welnevio.yangchetang.activity.NavigationActivity;
import com.welnevio.yangchetang.activity.ServiceTypeActivity;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.global.UrlConstant;
import com.welnevio.yangchetang.model.FriestMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import keepcar.KeepCarServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J13 calendar, J14 maintenance log, J15 bill, J16 order detail. */
public class CalendarLogBillOrderTest extends KeepCarTestBase {

	@Test
	public void j13_calendarListsDayDeletesOwnEntryAndOpensRows() throws Exception {
		login("13900061301");
		// Day 15 of next month, so it appears after one press of layout_next. The booked order and
		// the log entry share this day.
		String day = nextMonthDay(15);
		int order = book(day + " 10:00");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.v_calendar);
		TextView title = (TextView) main.findViewById(R.id.popupwindow_calendar_month);
		// The current month title is kept so that going forward and back again can be checked
		// against it.
		String month = title.getText().toString();
		click(main, R.id.right_action);
		Intent newLog = next(main);
		assertEquals(AddYchLogActivity.class.getName(), newLog.getComponent().getClassName());
		// The intent that right_action produced is reused, so the entry is added through the same
		// path the calendar opens.
		addLog(newLog, day, "5", "普通洗车", "45");

		click(main, R.id.layout_next);
		// The title is "yyyy年MM月" built from the day string, so a day "…-07-15" gives "…年07月".
		assertEquals(day.substring(0, 4) + "年" + day.substring(5, 7) + "月", title.getText().toString());
		click(main, R.id.layout_last);
		assertEquals(month, title.getText().toString());
		click(main, R.id.layout_next);
		final ListView list = (ListView) main.findViewById(R.id.listview);
		tapDay(main, day, 2);
		// The tapped cell's background is read as a ColorDrawable and compared with this exact
		// ARGB value.
		assertEquals(0xFF2E9E5B, ((ColorDrawable) main.findViewById(R.id.popupwindow_calendar).findViewWithTag(day).getBackground()).getColor());
		// Row order is not fixed. The order row is the one containing "待服务", and the log row is
		// therefore 1 - orderRow.
		int orderRow = text(row(list, 0)).contains("待服务") ? 0 : 1;
		assertTrue(text(row(list, 1 - orderRow)).matches("个人记录.*￥45普通洗车.*"));

		// The order row opens the detail screen with the order id as a string extra. The log row
		// reopens AddYchLogActivity.
		shadowOf(list).performItemClick(orderRow);
		assertEquals(order + "", next(main).getStringExtra("id"));
		shadowOf(list).performItemClick(1 - orderRow);
		assertEquals(AddYchLogActivity.class.getName(), next(main).getComponent().getClassName());

		// Deleting the order row is refused with a toast. Deleting the log row asks for
		// confirmation through BaseDialog, which its right button gives.
		swipeMenu(list, orderRow).performClick();
		assertEquals("预约订单不能删除", toast());
		swipeMenu(list, 1 - orderRow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Tapping the day again confirms that the reloaded list keeps only the order.
		tapDay(main, day, 1);
		assertTrue(text(row(list, 0)).contains("待服务"));

		click(main, R.id.left_action);
		Intent bill = next(main);
		assertEquals(BillActivity.class.getName(), bill.getComponent().getClassName());
		// The bill screen is opened with the viewed month as "yyyy-MM".
		assertEquals(day.substring(0, 7), bill.getStringExtra("date"));

		// logged out, back on the calendar: the rows go and the empty tip shows
		click(main, R.id.v_owner);
		click(main, R.id.logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
		click(main, R.id.v_calendar);
		assertTrue(shown(main.findViewById(R.id.tip)));
	}

	@Test
	public void j14_logRefusesMissingFieldsSavesAndUpdatesFromCalendar() throws Exception {
		login("13900061401");
		String day = nextMonthDay(3);
		AddYchLogActivity log = start(AddYchLogActivity.class);
		// Submit checks the fields in order, time, then type, then money, and refuses each missing
		// one with its own toast before moving on to the next.
		click(log, R.id.submit);
		assertEquals("请选择时间", toast());
		pickTime(log, day);
		click(log, R.id.submit);
		assertEquals("请选择服务类别", toast());
		click(log, R.id.layout_type);
		Intent pick = next(log);
		// ServiceTypeActivity is started from the exact intent the log screen launched, so its
		// result can be passed back with receiveResult.
		ServiceTypeActivity types = start(ServiceTypeActivity.class, pick);
		final ExpandableListView tree = (ExpandableListView) types.findViewById(R.id.exlist);
		waitFor(() -> tree.getChildCount() > 0);
		// Flat row 1 is the entry whose name comes back as 快修.
		pickRadio(tree, 1);
		click(types, R.id.right_action);
		shadowOf(log).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("快修", ((TextView) log.findViewById(R.id.choose_type)).getText().toString());
		click(log, R.id.submit);
		assertEquals("请输入金额", toast());
		type(log, R.id.choose_money, "120");
		click(log, R.id.submit);
		// A successful submit finishes the screen and shows a success toast.
		waitFor(() -> log.isFinishing());
		assertEquals("提交成功", toast());

		MainActivity main = start(MainActivity.class);
		click(main, R.id.v_calendar);
		click(main, R.id.layout_next);
		final ListView list = (ListView) main.findViewById(R.id.listview);
		tapDay(main, day, 1);
		assertTrue(text(row(list, 0)).contains("快修"));
		shadowOf(list).performItemClick(0);
		Intent edit = next(main);
		// Editing starts from the intent the calendar row produced, and the form arrives filled in
		// with the amount 120.
		final AddYchLogActivity update = start(AddYchLogActivity.class, edit);
		assertEquals("120", ((TextView) update.findViewById(R.id.choose_money)).getText().toString());
		type(update, R.id.choose_money, "150");
		click(update, R.id.submit);
		waitFor(() -> update.isFinishing());
		// The result is handed back to the main screen, which reloads the day. The list is polled
		// until the new amount appears.
		shadowOf(main).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		waitFor(() -> text(row(list, 0)).contains("￥150"));
	}

	@Test
	public void j15_billGroupsYearByMonthRefreshesAndLoadsYearBefore() throws Exception {
		login("13900061501");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Three entries this year, in January and February, and one in June of last year. The bill
		// starts from this year's month 05.
		addLog(null, year + "-01-10", "5", "普通洗车", "40");
		addLog(null, year + "-02-12", "7", "打蜡", "150");
		addLog(null, year + "-02-20", "5", "普通洗车", "30");
		addLog(null, (year - 1) + "-06-01", "3", "小保养", "300");
		final BillActivity bill = start(BillActivity.class, new Intent().putExtra("date", year + "-05"));
		final ListView list = (ListView) bill.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// The February total is 150 + 30 = 180, and the January total is 40. Last year's entry
		// does not show until the footer is tapped.
		assertTrue(text(row(list, 1)).startsWith(year + "年02月本月合计：￥180"));
		assertFalse(text(row(list, 2)).contains("本月合计"));
		assertTrue(text(row(list, 3)).startsWith(year + "年01月本月合计：￥40"));

		// The March entry is added after the first load and appears only once a pull refresh runs.
		addLog(null, year + "-03-01", "6", "精致洗车", "88");
		pull((ViewGroup) list.getParent());
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertTrue(text(row(list, 1)).startsWith(year + "年03月本月合计：￥88"));
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter position is the footer. Clicking it loads the year before, adding one
		// row that shows June with a total of 300. A second click finds nothing more and toasts.
		a.getView(a.getCount() - 1, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertTrue(text(row(list, 5)).startsWith((year - 1) + "年06月本月合计：￥300"));
		a.getView(a.getCount() - 1, null, list).performClick();
		waitFor(() -> "没有更多的养车记录了".equals(toast()));
	}

	@Test
	public void j16_orderDetailShowsFiguresCouponsCallNavigationAndStore() throws Exception {
		login("13900061601");
		String day = nextMonthDay(20);
		// The order is booked for 10:00, and the detail screen shows that time with ":00" seconds
		// appended.
		int order = book(day + " 10:00");
		Detail_OrderActivity detail = openOrder(order);
		assertEquals("机油机滤更换", ((TextView) detail.findViewById(R.id.dhgzh)).getText().toString());
		assertEquals("298", ((TextView) detail.findViewById(R.id.textView6)).getText().toString());
		assertEquals("含工时费60元", ((TextView) detail.findViewById(R.id.textView7)).getText().toString());
		assertEquals(day + " 10:00:00", ((TextView) detail.findViewById(R.id.time)).getText().toString());
		assertEquals("恒通汽修新街口店", ((TextView) detail.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("免费停车", ((TextView) detail.findViewById(R.id.tv_lable_4)).getText().toString());
		assertEquals("2张可用", ((TextView) detail.findViewById(R.id.textView9)).getText().toString());
		// The detail shows two coupons available, and the total block stays hidden until a coupon
		// has been applied.
		assertFalse(shown(detail.findViewById(R.id.layout_heji)));

		click(detail, R.id.clicktochoose);
		Intent coupons = next(detail);
		assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals("3", coupons.getStringExtra("tid"));
		assertTrue(coupons.getBooleanExtra("avaliable", false));
		click(detail, R.id.button2);
		// A call has to be confirmed in BaseDialog first. It then produces ACTION_CALL with the
		// store's number.
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025-86135241转8", call.getData().toString());
		click(detail, R.id.button1);
		Intent nav = next(detail);
		assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals(32.0612, nav.getDoubleExtra("lat", 0), 1e-6);
		click(detail, R.id.layout_shop);
		Intent store = next(detail);
		assertEquals(StoreServiceActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", ((FriestMode.StoresModel) store.getSerializableExtra("detail")).getId());

		JSONArray mine = new JSONObject(http(UrlConstant.URL_COUPON + "uid=" + userId() + "&tid=3")).getJSONArray("json");
		// Takes the user's coupon with tid 3, whether it sits at index 0 or 1, and spends it
		// through URL_USE_COUPON, which answers "1".
		String cid = mine.getJSONObject(mine.getJSONObject(0).getString("tid").equals("3") ? 0 : 1).getString("id");
		assertEquals("1", new JSONObject(http(UrlConstant.URL_USE_COUPON + "uid=" + userId() + "&cid=" + cid)).getString("json"));
		// The order is reopened with the server clock 60 days ahead. finally resets the offset
		// even if openOrder throws.
		KeepCarServer.setClockOffset(60L * 24 * 3600 * 1000);
		try {
			detail = openOrder(order);
		} finally {
			KeepCarServer.setClockOffset(0);
		}
		// 298 - 30 = 268, which matches the 30-yuan deduction tip. Once a coupon is used, the
		// coupon chooser is hidden.
		assertEquals("268元", ((TextView) detail.findViewById(R.id.heji)).getText().toString());
		assertEquals("已抵用30元", ((TextView) detail.findViewById(R.id.tip_quan)).getText().toString());
		assertFalse(shown(detail.findViewById(R.id.clicktochoose)));
	}

	@Test
	public void calendarTitleButtonsNeedLoginAndUnknownOrderShowsServerMsg() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.v_calendar);
		// With nobody logged in, both calendar title buttons lead to LoginActivity.
		click(main, R.id.left_action);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.right_action);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// An unknown order id ends with the server's error message shown as a toast.
		Detail_OrderActivity detail = start(Detail_OrderActivity.class, new Intent().putExtra("id", "999999"));
		waitFor(() -> "订单不存在".equals(toast()));
		click(detail, R.id.clicktochoose); // no order: the coupon and store taps open nothing
		click(detail, R.id.layout_shop);
		assertNull(next(detail));
	}

	@Test
	public void billWithoutRecordsShowsTipThenPullShowsNewRecord() throws Exception {
		login("13900061502");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		final BillActivity bill = start(BillActivity.class, new Intent().putExtra("date", year + "-03"));
		// An account with no records gets an empty-state toast and the tip view.
		waitFor(() -> "您当前没有养车记录哦".equals(toast()));
		assertTrue(shown(bill.findViewById(R.id.tip)));
		addLog(null, year + "-03-05", "6", "精致洗车", "88");
		final ListView list = (ListView) bill.findViewById(R.id.listview);
		pull((ViewGroup) list.getParent());
		// One record gives 3 adapter rows after the pull, and the list replaces the tip.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(shown(list) && !shown(bill.findViewById(R.id.tip)));
		KeepCarServer.setDown(true); // a refresh that fails keeps the rows, with no "no records" tip
		try {
			pull((ViewGroup) list.getParent());
			waitFor(() -> "获取数据失败".equals(toast()));
		} finally {
			KeepCarServer.setDown(false);
		}
		// The failed refresh leaves the three earlier rows in place.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(shown(list) && !shown(bill.findViewById(R.id.tip)));
	}

	@Test
	public void serviceTypeNeedsAPickAndReturnsTheLastOne() throws Exception {
		ServiceTypeActivity types = start(ServiceTypeActivity.class);
		final ExpandableListView tree = (ExpandableListView) types.findViewById(R.id.exlist);
		waitFor(() -> tree.getChildCount() > 0);
		// Submitting without a pick is refused with a toast.
		click(types, R.id.right_action);
		assertEquals("请选择一项服务类别", toast());
		int last = tree.getAdapter().getCount() - 1;
		// The last row is ticked first and row 1 afterwards. The result carries typeId "1", so
		// only the later pick counts.
		pickRadio(tree, last);
		pickRadio(tree, 1);
		click(types, R.id.right_action);
		assertEquals("1", shadowOf(types).getResultIntent().getStringExtra("typeId"));
	}

	// ---- helpers

	private static String nextMonthDay(int day) {
		// The day is set before the month is added, and add clamps it to the length of the next
		// month. The days used here are 3, 15 and 20, so they never clamp.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, day);
		c.add(Calendar.MONTH, 1);
		// The yyyy-MM-dd output matches KCalendar's cell tags, which is what lets tapDay find a
		// cell by its tag.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Books 机油机滤更换 at store 1 for the logged-in user. */
	private static int book(String time) throws Exception {
		return book("1-3-1", time);
	}

	private static Detail_OrderActivity openOrder(int id) throws Exception {
		final Detail_OrderActivity detail = start(Detail_OrderActivity.class, new Intent().putExtra("id", id + ""));
		// The order has loaded once its service name field is non-empty.
		waitFor(() -> ((TextView) detail.findViewById(R.id.dhgzh)).getText().length() > 0);
		return detail;
	}

	private static void pickTime(AddYchLogActivity log, String day) {
		click(log, R.id.layout_time);
		// DatePicker takes a 0-based month, hence the - 1 below. The time picker is left at the
		// dialog's current time.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_pick_date)).updateDate(Integer.parseInt(day.substring(0, 4)),
				Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8)));
		dialog.findViewById(R.id.date_pick_submit).performClick();
		// Running queued work delivers the handler message that DatePickDialog posted on submit.
		idle();
	}

	/** A new log entry through AddYchLogActivity (the type as ServiceTypeActivity returns it). */
	private static void addLog(Intent intent, String day, String mid, String name, String money) throws Exception {
		final AddYchLogActivity log = start(AddYchLogActivity.class, intent);
		pickTime(log, day);
		click(log, R.id.layout_type);
		// Feeds back a result with typeId and type name directly, without running
		// ServiceTypeActivity.
		shadowOf(log).receiveResult(next(log), Activity.RESULT_OK, new Intent().putExtra("typeId", mid).putExtra("type", name));
		type(log, R.id.choose_money, money);
		click(log, R.id.submit);
		waitFor(() -> log.isFinishing());
	}

	private static void tapDay(Activity main, String day, final int rows) throws Exception {
		// The day must fall in the month the calendar currently shows, or no cell carries that
		// tag.
		main.findViewById(R.id.popupwindow_calendar).findViewWithTag(day).performClick();
		final ListView list = (ListView) main.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	/** Ticks the radio of the tree's flat row after scrolling it into view. */
	private static void pickRadio(ExpandableListView tree, int flat) {
		// setSelection scrolls to the row, and the forced layout makes it an attached child before
		// its radio is clicked.
		tree.setSelection(flat);
		layout(tree);
		row(tree, flat).findViewById(R.id.radioButton1).performClick();
		layout(tree);
	}

	private static void layout(View v) {
		// Measuring with EXACTLY at the current size keeps the view's bounds the same and only
		// refreshes its children.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		idle();
	}

	/** The row's view, scrolled into sight first (the test screen leaves the calendar list little room). */
	private static View row(ListView list, int position) {
		// The list only scrolls when the position is off screen. The child index is then the
		// position minus the first visible position.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			layout(list);
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View v) {
		// Recurses through children in order, joining the text of visible TextViews. Hidden views
		// add nothing.
		if (v instanceof TextView) {
			return shown(v) ? ((TextView) v).getText().toString() : "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i);
			sb.append(shown(child) ? text(child) : "");
		}
		return sb.toString();
	}

	/** Swipes the row open and returns its 删除 menu item. */
	private static View swipeMenu(ListView list, int position) {
		ViewGroup row = (ViewGroup) row(list, position);
		// The touch starts 10 px from the right edge at the row's vertical middle, clipped to the
		// list height, and drags 250 px to the left.
		float y = (row.getTop() + Math.min(row.getBottom(), list.getHeight())) / 2f, x = list.getWidth() - 10;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 250, y);
		touch(list, MotionEvent.ACTION_UP, x - 250, y);
		// Advances the main looper by 300 ms so the menu's opening motion can finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The menu is the row's last child, and its first child is the clickable delete item.
		View menu = row.getChildAt(row.getChildCount() - 1);
		assertEquals("删除", text(menu));
		return ((ViewGroup) menu).getChildAt(0);
	}

	/** Pull-to-refresh as a finger does it, on the frame that holds the list and the tip. */
	private static void pull(ViewGroup frame) {
		// Six moves of 30 dp each drag 180 dp down from y = 10 before the finger is lifted.
		float step = 30 * frame.getResources().getDisplayMetrics().density;
		touch(frame, MotionEvent.ACTION_DOWN, 50, 10);
		for (int i = 1; i <= 6; i++) {
			touch(frame, MotionEvent.ACTION_MOVE, 50, 10 + i * step);
		}
		touch(frame, MotionEvent.ACTION_UP, 50, 10 + 6 * step);
		idle();
	}
}
