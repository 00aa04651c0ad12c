package com.welnevio.yangchetang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.welnevio.yangchetang.activity.FristStoreActivity;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.MainActivity;
import com.welnevio.yangchetang.activity.SelectServeProjectActivity;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.model.FriestMode;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J7: the stores map (markers, filter dialogs, picker result, info window, my location). */
public class StoresMapTest extends KeepCarTestBase {

	/** Waits until the map shows the own-position marker and n store markers. */
	static void markers(final TextureMapView map, final int n) throws Exception {
		waitFor(() -> map.getChildCount() == n + 1 && !ShadowDialog.getLatestDialog().isShowing());
	}

	static boolean centred(View map, View me) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
		assertTrue(map.getWidth() > 0);
		return (me.getLeft() + me.getRight()) / 2 == map.getWidth() / 2 && me.getBottom() == map.getHeight() / 2;
	}

	static void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView list = (ListView) d.findViewById(R.id.filter_list);
		shadowOf(list).performItemClick(position);
		idle();
	}

	@Test
	public void j7_mapMarkersFiltersAndInfoWindow() throws Exception {
		start(MainActivity.class); // the location fix
		login(PHONE);
		FristStoreActivity a = start(FristStoreActivity.class, new Intent().putExtra("TYPE", 1).putExtra("VALUE", "5"));
		TextureMapView map = (TextureMapView) a.findViewById(R.id.map);
		markers(map, 19); // stores offering 普通洗车 (5)

		// big 保养, then small 大保养 (4)
		click(a, R.id.lin_filter);
		pick(1);
		pick(1);
		markers(map, 20);

		// big "more" opens the picker; its result filters the map
		click(a, R.id.lin_filter);
		pick(4);
		Intent picker = next(a);
		assertEquals(SelectServeProjectActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SELID", "8,10"));
		markers(map, 28);

		// a marker tap opens its info window; tapping the window opens the store
		View first = map.getChildAt(1);
		String name = ((TextView) ((ViewGroup) first).getChildAt(0)).getText().toString();
		first.performClick();
		idle();
		View window = map.getChildAt(map.getChildCount() - 1);
		assertEquals(name, ((TextView) window.findViewById(R.id.name)).getText().toString());
		window.findViewById(R.id.layout).performClick();
		Intent store = next(a);
		assertEquals(StoreServiceActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(name, ((FriestMode.StoresModel) store.getSerializableExtra("detail")).getName());

		// my location recentres: the own-position marker (anchor bottom centre) sits at the centre
		View me = map.getChildAt(0);
		assertFalse(centred(map, me));
		click(a, R.id.img_my_location);
		assertTrue(centred(map, me));
		me.performClick(); // the own-position marker has no store: its tap opens nothing
		idle();
		assertNull(next(a));
	}

	@Test
	public void storesTabMap_filterNeedsLogin_andPickerResultFilters() throws Exception {
		MainActivity a = start(MainActivity.class);
		click(a, R.id.v_stores);
		TextureMapView map = (TextureMapView) a.findViewById(R.id.map);
		markers(map, 36);
		click(a, R.id.lin_filter);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		login(PHONE);
		click(a, R.id.lin_filter);
		pick(4); // 更多
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("SELID", "8,10"));
		markers(map, 28);
	}
}
