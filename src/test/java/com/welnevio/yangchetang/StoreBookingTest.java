/*
 * Exercises the store page, store detail, service items and reservation against KeepCarServer.
 * homeStore fetches the home page answer over HTTP and parses it with Gson into the model the home
 * tile passes, so storePage starts the store screen the way the app does. tapService, items and
 * book chain from there to the items list and the reservation screen. rows and texts flatten every
 * adapter row into pipe-separated lines so assertions can match whole rows. pick drives the date
 * and time dialog and returns the time in the form the screen shows.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.maps.TextureMapView;
import com.google.gson.Gson;
import com.welnevio.yangchetang.activity.BillActivity;
import com.welnevio.yangchetang.activity.CouponActivity;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.MainActivity;
import com.welnevio.yangchetang.activity.NavigationActivity;
import com.welnevio.yangchetang.activity.ReservationActivity;
import com.welnevio.yangchetang.activity.SelectDetailProjectActivity;
import com.welnevio.yangchetang.activity.StoreDetailActivity;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.activity.Store_FollowedActivity;
import com.welnevio.yangchetang.global.UrlConstant;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.view.KCalendar;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J9-J12: store page, store detail, service items and reservation. */
public class StoreBookingTest extends KeepCarTestBase {

	/** Store 1 as the home page's store tile gets it (homePage answer parsed into the app's model). */
	private static FriestMode.StoresModel homeStore() throws Exception {
		// The query carries the same city and coordinates that StartTest sees reported on the main
		// screen, plus the id from userId().
		String url = UrlConstant.URL_HOMEPAGE + "?city=" + URLEncoder.encode("南京", "UTF-8")
				+ "&longitude=118.7969&latitude=32.0603&uid=" + userId();
		return new Gson().fromJson(http(url), FriestMode.class).getJson().getShop();
	}

	private static StoreServiceActivity storePage() throws Exception {
		final StoreServiceActivity page = start(StoreServiceActivity.class,
				new Intent().putExtra("detail", homeStore()));
		final ExpandableListView exlist = (ExpandableListView) page.findViewById(R.id.exlist);
		// The service groups load from the server; taps need them in place first.
		waitFor(() -> exlist.getExpandableListAdapter().getGroupCount() > 0);
		return page;
	}

	/** Taps a service (group g, child c) of the store page. */
	private static Intent tapService(StoreServiceActivity page, int g, int c) {
		ExpandableListView exlist = (ExpandableListView) page.findViewById(R.id.exlist);
		// Turns the group and child pair into the flat list position that performItemClick expects
		// for an expandable list.
		exlist.performItemClick(null, exlist.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
		return next(page);
	}

	/** The items page of store 1's service (group g, child c), its rows loaded. */
	private static SelectDetailProjectActivity items(int g, int c) throws Exception {
		final SelectDetailProjectActivity items = start(SelectDetailProjectActivity.class, tapService(storePage(), g, c));
		// A row containing 元 shows that the priced items have loaded.
		waitFor(() -> rows(list(items, R.id.listview)).contains("元"));
		return items;
	}

	/** Taps book on the items page's first row and opens what it starts. */
	private static ReservationActivity book(SelectDetailProjectActivity items) {
		ListView l = list(items, R.id.listview);
		// Position 1 of the list's own adapter, counting its header at 0, is the first item row.
		l.getAdapter().getView(1, null, l).findViewById(R.id.btn_reservation).performClick();
		return start(ReservationActivity.class, next(items));
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The texts of every row the list's adapter gives. */
	private static String rows(AbsListView list) {
		StringBuilder sb = new StringBuilder();
		// For an ExpandableListView this is the flattened adapter, so group rows and their
		// expanded child rows appear in order.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			// Each TextView adds its text followed by |, so a row reads like name|price|.
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		// Leaf views other than TextView add nothing; groups are walked in child order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static int icon(Activity a) {
		// The follow icon is identified by the resource its drawable came from.
		return shadowOf(((ImageView) a.findViewById(R.id.img_attention)).getDrawable()).getCreatedFromResId();
	}

	/** Picks a time in the reservation's picker (days from today, at hour:00) and confirms it. */
	private static String pick(ReservationActivity r, int days, int hour) {
		click(r, R.id.lin_server_time);
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// A negative days value picks a past date, which the refusal test uses.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.date_pick_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) d.findViewById(R.id.date_pick_time)).setHour(hour);
		((TimePicker) d.findViewById(R.id.date_pick_time)).setMinute(0);
		d.findViewById(R.id.date_pick_submit).performClick();
		idle();
		// Confirming must close the picker dialog.
		assertFalse(d.isShowing());
		// %tF prints the date as year-month-day; the hour is zero-padded and followed by :00,
		// matching the screen's time text.
		return String.format(Locale.CHINA, "%tF %02d:00", c, hour);
	}

	@Test
	public void j9_storePage() throws Exception {
		login("13900000901");
		final StoreServiceActivity page = storePage();
		assertEquals("恒通汽修新街口店", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
		String tree = rows((AbsListView) page.findViewById(R.id.exlist));
		// The flattened tree lists each group line followed by its children; it is checked by its
		// start and by one later group.
		assertTrue(tree, tree.startsWith("维修|\n快修|小故障快速修理|\n事故车|") && tree.contains("美容|\n普通洗车|"));

		// follow: the icon follows the server's answer, and the followed stores show the store
		assertEquals(R.drawable.ic_bottom_action_bar_attention, icon(page));
		click(page, R.id.lin_attention);
		// The icon only changes after the server answers, hence the wait.
		waitFor(() -> icon(page) == R.drawable.ic_bottom_action_bar_attention_selected);
		final Store_FollowedActivity followed = start(Store_FollowedActivity.class);
		waitFor(() -> rows(list(followed, R.id.listview)).contains("恒通汽修新街口店"));
		click(page, R.id.lin_attention);
		waitFor(() -> icon(page) == R.drawable.ic_bottom_action_bar_attention);

		// share to each of the four platforms
		String[] ids = { "wechat", "wechatmoments", "sinaweibo", "qq" };
		// Each platform's button in the share dialog is found by its id's resource name.
		String[] names = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME };
		for (int i = 0; i < 4; i++) {
			click(page, R.id.lin_share);
			Dialog share = ShadowDialog.getLatestDialog();
			share.findViewById(page.getResources().getIdentifier(ids[i], "id", page.getPackageName())).performClick();
			idle();
			assertFalse(share.isShowing());
			Platform.ShareParams sp = ShareSDK.getPlatform(page, names[i]).getShareParams();
			assertEquals("恒通汽修新街口店", sp.getText());
			assertEquals(UrlConstant.URL_STORE_SHARE + "sid=1", sp.getUrl());
			// The first two platforms get the image as bytes, and the other two as a file path
			// that must exist.
			assertTrue(i < 2 ? sp.getImageData() != null : new File(sp.getImagePath()).exists());
		}
		// The success toast is checked once, after the last share.
		assertEquals("分享成功", toast());

		// call: the dialog asks, then dials the store
		click(page, R.id.lin_phone);
		// The right-hand button confirms the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
		Intent call = next(page);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025-86135241转8", call.getData().toString());

		// navigation: the map is centred on the store
		click(page, R.id.lin_navigation);
		NavigationActivity nav = start(NavigationActivity.class, next(page));
		TextureMapView map = (TextureMapView) nav.findViewById(R.id.map);
		// Measured and laid out at 800 by 800, the store marker (the map's second child) must sit
		// at the centre, 400 by 400.
		map.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 800, 800);
		View store = map.getChildAt(1);
		assertEquals(400, (store.getLeft() + store.getRight()) / 2);
		assertEquals(400, (store.getTop() + store.getBottom()) / 2);

		// the name opens the store detail, a service its items
		click(page, R.id.lin_name);
		Intent detail = next(page);
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("ID"));
		// Group 1, child 0 carries store id 1, MID 3 and its title to the items page.
		Intent items = tapService(page, 1, 0);
		assertEquals(SelectDetailProjectActivity.class.getName(), items.getComponent().getClassName());
		assertEquals("1", items.getStringExtra("SID"));
		assertEquals("3", items.getStringExtra("MID"));
		assertEquals("保养", items.getStringExtra("TITLE"));
	}

	@Test
	public void j10_storeDetail() throws Exception {
		StoreServiceActivity page = storePage();
		click(page, R.id.lin_name);
		final StoreDetailActivity detail = start(StoreDetailActivity.class, next(page));
		final TextView js = (TextView) detail.findViewById(R.id.tv_js);
		// The introduction comes from the server; once it is filled, the detail has loaded.
		waitFor(() -> js.getText().length() > 0);
		assertTrue(js.getText().toString().startsWith("恒通汽修新街口店成立于2013年"));
		assertEquals("江苏省南京市秦淮区中山南路299号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
		ViewGroup flash = (ViewGroup) detail.findViewById(R.id.image);
		// The banner is a ViewPager inside the image container, holding three pages.
		assertEquals(3, ((android.support.v4.view.ViewPager) flash.getChildAt(0)).getAdapter().getCount());

		// The qualification tab shows the workshop figures.
		click(detail, R.id.rb_quali);
		assertEquals("三类汽车维修业户", ((TextView) detail.findViewById(R.id.tv_wx)).getText().toString());
		assertEquals("500平方米", ((TextView) detail.findViewById(R.id.tv_size)).getText().toString());
		assertEquals("8", ((TextView) detail.findViewById(R.id.tv_people)).getText().toString());
		assertEquals("5个工位", ((TextView) detail.findViewById(R.id.tv_number)).getText().toString());

		click(detail, R.id.filter_personnel);
		// Staff rows flatten to name|role|, one per line.
		String people = rows((AbsListView) detail.findViewById(R.id.gridview));
		assertEquals("张海峰|店长|\n张军|高级技师|\n马师傅|技师|\n", people);
	}

	@Test
	public void j11_serviceItems() throws Exception {
		login("13900000911");
		SelectDetailProjectActivity items = items(1, 0);
		assertEquals("保养项目", text(items, R.id.title));
		// Each item row flattens to name|description|price|labour|coupons|.
		String rows = rows(list(items, R.id.listview));
		assertTrue(rows, rows.contains("机油机滤更换|半合成机油4L与机油滤芯|298|工时费60元|可用优惠券2张|")
				&& rows.contains("全合成小保养|全合成机油4L与机油滤芯|498|"));
		// Booking the first row carries its price, coupon count and highest deduction to the
		// reservation.
		ReservationActivity r = book(items);
		assertEquals("￥298", text(r, R.id.tv_price));
		assertEquals("可用优惠券2张", text(r, R.id.tv_coupon_num));
		assertEquals("最高抵用30元", text(r, R.id.tv_pre_price));
	}

	@Test
	public void j12_reservation() throws Exception {
		login("13900000912");
		ReservationActivity r = book(items(1, 0));
		// One day ahead at 10:00, so the time is in the future.
		String time = pick(r, 1, 10);
		assertEquals(time, text(r, R.id.tv_time));
		click(r, R.id.lin_confirm);
		waitFor(() -> r.isFinishing());
		assertEquals("预约成功", toast());

		// the home reminder
		final MainActivity main = start(MainActivity.class);
		// The home reminder appears once the new order is fetched.
		waitFor(() -> shown(main.findViewById(R.id.lin_order)));
		assertTrue(text(main, R.id.tv_order_time).contains(time));
		// the calendar day
		click(main, R.id.v_calendar);
		KCalendar calendar = (KCalendar) main.findViewById(R.id.popupwindow_calendar);
		// If the booked day falls in the next month, the calendar moves one month ahead before its
		// day cell is looked up.
		if (!time.startsWith(String.format(Locale.CHINA, "%tY-%<tm", Calendar.getInstance()))) {
			click(main, R.id.layout_next);
		}
		// Day cells are tagged with their yyyy-MM-dd date, the first ten characters of the time.
		calendar.findViewWithTag(time.substring(0, 10)).performClick();
		waitFor(() -> rows(list(main, R.id.listview)).contains("机油机滤更换"));
		// the bill of that month
		final BillActivity bill = start(BillActivity.class, new Intent().putExtra("date", time.substring(0, 7)));
		// The bill takes the year-month, the first seven characters of the time.
		waitFor(() -> rows(list(bill, R.id.listview)).contains("机油机滤更换"));
	}

	@Test
	public void loginGates_storePageAndItems() throws Exception {
		StoreServiceActivity page = storePage();
		// Logged out, follow opens login and the icon stays unfollowed.
		click(page, R.id.lin_attention);
		assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
		assertEquals(R.drawable.ic_bottom_action_bar_attention, icon(page));
		Intent service = tapService(page, 1, 0);
		assertEquals(LoginActivity.class.getName(), service.getComponent().getClassName());
		// Started directly with the extras tapService would pass, since a logged-out tap never
		// opens this screen.
		SelectDetailProjectActivity items = start(SelectDetailProjectActivity.class,
				new Intent().putExtra("SID", "1").putExtra("MID", "3").putExtra("TITLE", "保养"));
		waitFor(() -> rows(list(items, R.id.listview)).contains("机油机滤更换"));
		ListView l = list(items, R.id.listview);
		l.getAdapter().getView(1, null, l).findViewById(R.id.btn_reservation).performClick();
		assertEquals(LoginActivity.class.getName(), next(items).getComponent().getClassName());
	}

	@Test
	public void reservationRefusals_andCoupons() throws Exception {
		login("13900000913");
		final SelectDetailProjectActivity items = items(1, 1); // 大保养: only the 通用 coupon applies
		final ReservationActivity r = book(items);
		click(r, R.id.lin_confirm);
		assertEquals("请选择服务时间", toast());
		// A day in the past is refused before any request is sent.
		pick(r, -1, 10);
		click(r, R.id.lin_confirm);
		assertEquals("预约时间须晚于当前时间", toast());
		// Two days ahead at 9:00 is accepted.
		pick(r, 2, 9);
		click(r, R.id.lin_confirm);
		waitFor(() -> r.isFinishing());

		// the server refuses a second order at the same time: its msg shows, the loading closes
		final ReservationActivity again = book(items);
		// Booking the same time again makes the server refuse.
		pick(again, 2, 9);
		click(again, R.id.lin_confirm);
		waitFor(() -> "该时间已有预约".equals(toast()));
		// The newest dialog here is the loading dialog, which must be closed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(again.isFinishing());

		// the coupon list for this service opens, its rows not clickable; using the coupon leaves none
		click(again, R.id.lin_coupon);
		// The reservation passes its own service's tid, 4 here.
		Intent ci = next(again);
		assertEquals("4", ci.getStringExtra("tid"));
		final CouponActivity coupons = start(CouponActivity.class, ci);
		final ListView cl = list(coupons, R.id.listview);
		waitFor(() -> rows(cl).contains("满100元使用"));
		// Tapping a row starts no activity.
		shadowOf(cl).performItemClick(1);
		assertNull(next(coupons));
		cl.getAdapter().getView(1, null, cl).findViewById(R.id.use).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("优惠券"));
		// Refreshing reloads the coupon counts; with the only applicable coupon used, the count
		// reads zero.
		items.onRefresh();
		waitFor(() -> rows(list(items, R.id.listview)).contains("可用优惠券0张"));
		ReservationActivity none = book(items);
		click(none, R.id.lin_coupon);
		// With no coupon left, the coupon entry only toasts and opens nothing.
		assertEquals("暂无可用优惠券", toast());
		assertNull(next(none));
	}
}
