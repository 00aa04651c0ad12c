package com.welnevio.yangchetang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.afinal4listview.XListView;
import com.welnevio.yangchetang.activity.FristStoreActivity;
import com.welnevio.yangchetang.activity.MainActivity;
import com.welnevio.yangchetang.activity.SelectAddressActivity;
import com.welnevio.yangchetang.activity.SelectServeProjectActivity;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.fragment.MainStoresFragment;
import com.welnevio.yangchetang.fragment.StoresListFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J8: the stores list on the stores tab (paging, sort, filter, picker, search, toggle, city). */
public class StoresListTest extends KeepCarTestBase {

	static int rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits until the loading dialog of a reload is gone. */
	static void loaded() throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for a (re)load that leaves n rows. */
	static void rows(final XListView list, final int n) throws Exception {
		waitFor(() -> rows(list) == n && !ShadowDialog.getLatestDialog().isShowing());
	}

	static void loadMore(XListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
	}

	static String row(XListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(id)).getText().toString();
	}

	static ListView popupList(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return (ListView) p.getContentView().findViewById(id);
	}

	static MainActivity storesTab() {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.v_stores);
		return a;
	}

	@Test
	public void j8_listPagingSortFilterSearchAndCity() throws Exception {
		MainActivity a = storesTab();
		click(a, R.id.rel_right); // map -> list
		assertEquals("南京", ((TextView) a.findViewById(R.id.tv_addr)).getText().toString()); // the located city before any pick
		final XListView list = (XListView) a.findViewById(R.id.listview);
		rows(list, 20); // 30 stores in 南京, 20 a page
		loadMore(list);
		rows(list, 30);
		StoresListFragment f = (StoresListFragment) a.getSupportFragmentManager().findFragmentById(R.id.frag_stores);
		f.onRefresh(); // as the pull-to-refresh gesture calls it
		rows(list, 20);

		// sort: four orders; 距离最近 (1) lists the nearest first, 评分最高 (2) the best scores first
		click(a, R.id.rbtn_sequence);
		assertEquals(4, popupList(R.id.listview).getCount());
		shadowOf(popupList(R.id.listview)).performItemClick(1);
		loaded();
		assertEquals("恒通汽修新街口店", row(list, 0, R.id.tv_name));
		assertEquals(a.getString(R.string.filter_2), ((TextView) a.findViewById(R.id.rbtn_sequence)).getText().toString());
		click(a, R.id.rbtn_sequence);
		shadowOf(popupList(R.id.listview)).performItemClick(2);
		loaded();
		for (int i = 1; i < rows(list); i++) {
			assertTrue(score(list, i - 1) >= score(list, i));
		}

		// filter: 美容 / 普通洗车 (5): 16 stores in 南京; then 不限 again
		click(a, R.id.rbtn_filter);
		shadowOf(popupList(R.id.listview1)).performItemClick(3);
		shadowOf(popupList(R.id.listview2)).performItemClick(0);
		rows(list, 16);
		click(a, R.id.rbtn_filter);
		shadowOf(popupList(R.id.listview1)).performItemClick(0);
		rows(list, 20);

		// 全部: the picker's SELID filters the list (stores with 1 or 3: 25 in 南京)
		click(a, R.id.rbtn_all);
		Intent picker = next(a);
		assertEquals(SelectServeProjectActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SELID", "1,3"));
		rows(list, 20);
		loadMore(list);
		rows(list, 25);

		// search
		HomeEntriesTest.search(a, "新街口");
		rows(list, 1);

		// city: the picker lists the server's cities; 上海 reloads the list (2 stores) and is kept as recent
		click(a, R.id.rel_left);
		Intent cityIntent = next(a);
		SelectAddressActivity cities = start(SelectAddressActivity.class, cityIntent);
		final GridView all = (GridView) cities.findViewById(R.id.gridview_all);
		waitFor(() -> all.getAdapter().getCount() == 4);
		assertEquals("上海", all.getAdapter().getItem(1));
		shadowOf(all).performItemClick(1);
		shadowOf(a).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		rows(list, 2);
		assertEquals("上海", ((TextView) a.findViewById(R.id.tv_addr)).getText().toString());
		SelectAddressActivity again = start(SelectAddressActivity.class, cityIntent);
		assertEquals("上海", ((GridView) again.findViewById(R.id.gridview_recent)).getAdapter().getItem(0));

		// back to the map
		click(a, R.id.rel_right);
		assertTrue(a.findViewById(R.id.map) != null);
		// setShowMap from the list: the city button goes with the list
		click(a, R.id.rel_right);
		((MainStoresFragment) a.getSupportFragmentManager().findFragmentById(R.id.frag_home)).setShowMap();
		idle();
		assertTrue(a.findViewById(R.id.map) != null && !shown(a.findViewById(R.id.rel_left)));
	}

	@Test
	public void searchKeysStayForLoadMore() throws Exception {
		start(MainActivity.class); // the location fix (南京)
		FristStoreActivity a = start(FristStoreActivity.class, new Intent().putExtra("TYPE", 0).putExtra("VALUE", "路"));
		click(a, R.id.rel_right); // map -> list
		final XListView list = (XListView) a.findViewById(R.id.listview);
		rows(list, 20); // 21 stores in 南京 have 路 in the name or address
		loadMore(list);
		waitFor(() -> rows(list) > 20);
		assertEquals(21, rows(list));
	}

	static float score(XListView list, int i) {
		return ((RatingBar) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.start)).getRating();
	}

	@Test
	public void listOnFristStore_pickerResultFilters_andReturningFromAStoreRepeatsNoRows() throws Exception {
		start(MainActivity.class); // the location fix (南京)
		ActivityController<FristStoreActivity> c = Robolectric.buildActivity(FristStoreActivity.class,
				new Intent().putExtra("TYPE", 1).putExtra("VALUE", "5")).setup();
		FristStoreActivity a = c.get();
		click(a, R.id.rel_right); // map -> list
		final XListView list = (XListView) a.findViewById(R.id.listview);
		rows(list, 16); // 普通洗车 in 南京
		click(a, R.id.rbtn_all);
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("SELID", "1,3"));
		rows(list, 20);
		loadMore(list);
		rows(list, 25);

		list.getAdapter().getView(3, null, list).findViewById(R.id.lin_item).performClick();
		assertEquals(StoreServiceActivity.class.getName(), next(a).getComponent().getClassName());
		c.pause().stop();
		c.restart().resume();
		rows(list, 20);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < rows(list); i++) {
			assertTrue(names.add(row(list, i, R.id.tv_name)));
		}
	}
}
