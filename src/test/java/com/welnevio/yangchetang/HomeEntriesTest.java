/*
 * Drives the entries on the home tab of MainActivity and the WebActivity page through Robolectric,
 * against the in-process server that KeepCarTestBase starts. Each test checks which screen an
 * entry starts and with which extras. home() starts MainActivity and waits until the recommended
 * store name has arrived. search() types into a search box and fires the send action.
 * opensStores() takes the next started intent, launches it by hand as FristStoreActivity and waits
 * for the expected number of map markers. next() removes the intent it returns from the activity's
 * queue, so each click is followed by one read of that intent. A null read means nothing was
 * started.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.maps.TextureMapView;
import com.welnevio.yangchetang.activity.FristStoreActivity;
import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.activity.MainActivity;
import com.welnevio.yangchetang.activity.SelectServeProjectActivity;
import com.welnevio.yangchetang.activity.StoreServiceActivity;
import com.welnevio.yangchetang.activity.WebActivity;
import com.welnevio.yangchetang.global.UrlConstant;
import com.welnevio.yangchetang.model.FriestMode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5 (home entries) and J6 (web page). */
public class HomeEntriesTest extends KeepCarTestBase {

	/** Starts the FristStoreActivity that a opened and waits for its map to show n stores. */
	static void opensStores(Activity a, int n) throws Exception {
		// next(a) consumes the intent that a most recently started. The component is checked
		// first, so a wrong target fails here rather than inside the marker wait.
		Intent i = next(a);
		assertEquals(FristStoreActivity.class.getName(), i.getComponent().getClassName());
		// The intent is handed over unchanged, so the store screen receives whatever extras the
		// caller set. markers() then waits until the map shows n stores.
		StoresMapTest.markers((TextureMapView) start(FristStoreActivity.class, i).findViewById(R.id.map), n);
	}

	/**
	 * Simulates the keyboard's send key rather than a button. idle() then runs whatever the editor
	 * listener posted to the paused main looper, before the caller looks at intents or toasts.
	 */
	static void search(Activity a, String keys) {
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText(keys);
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idle();
	}

	/**
	 * A non-empty tv_name is the sign that the home data answer has been applied. Entries that
	 * need store data are clicked only after that.
	 */
	static MainActivity home() throws Exception {
		final MainActivity a = start(MainActivity.class);
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_name)).getText().length() > 0);
		return a;
	}

	@Test
	public void j5_homeEntriesOpenTheirScreens() throws Exception {
		MainActivity a = home();
		// A keyword search here is expected to put exactly one store on the map.
		search(a, "新街口");
		opensStores(a, 1);
		click(a, R.id.lin_hot1); // hotServiceString starts with 5 (普通洗车)
		opensStores(a, 19);
		click(a, R.id.lin_maintenance); // its small items; 大保养 (4)
		// performItemClick on the shadow fires the list's item listener as a tap on row 1 would.
		// idle() lets the resulting start be queued.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.filter_list)).performItemClick(1);
		idle();
		opensStores(a, 20);

		// 优惠购买: pick 电子改装 (8) and 动力改装 (10), confirm
		click(a, R.id.lin_select_service);
		// Robolectric never launches started activities itself, so the picker's intent is taken
		// from the home screen and started by hand.
		SelectServeProjectActivity picker = start(SelectServeProjectActivity.class, next(a));
		final ExpandableListView ex = (ExpandableListView) picker.findViewById(R.id.exlist);
		// The project list comes over HTTP, so the adapter may be missing or still empty at first.
		// The wait ends only once all four groups are present.
		waitFor(() -> ex.getExpandableListAdapter() != null && ex.getExpandableListAdapter().getGroupCount() == 4);
		// getChildView builds a row bound to group 3, child 0 (and child 2 below), and the click
		// on its lin_sel is the row's selection tap.
		ex.getExpandableListAdapter().getChildView(3, 0, false, null, ex).findViewById(R.id.lin_sel).performClick();
		ex.getExpandableListAdapter().getChildView(3, 2, false, null, ex).findViewById(R.id.lin_sel).performClick();
		click(picker, R.id.right_action);
		// The confirm button starts the store list from the picker, not from the home activity, so
		// the intent is read from the picker.
		opensStores(picker, 28);

		// the store tile, a banner, the phone tile (asks first), the coupon tile logged out
		String store = ((TextView) a.findViewById(R.id.tv_name)).getText().toString();
		// The store name is read before the click so it can be compared with the serialized store
		// the intent carries under "detail".
		click(a, R.id.lin_stores);
		Intent i = next(a);
		assertEquals(StoreServiceActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(store, ((FriestMode.StoresModel) i.getSerializableExtra("detail")).getName());
		// The first banner view carries tag 0. Clicking it is expected to open WebActivity on the
		// server's h5 page, built from host and port.
		a.findViewById(R.id.slidingPlayView).findViewWithTag(0).performClick();
		i = next(a);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(UrlConstant.ServerHost + ":" + UrlConstant.ServerPort + "/h5/1.html", i.getStringExtra("URL"));
		click(a, R.id.lin_phone);
		// The phone tile only opens a confirm dialog, so nothing is queued until the dialog's
		// right button is pressed.
		assertNull(next(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
		assertEquals("tel:400-820-6688", next(a).getData().toString());
		click(a, R.id.rel_coupon);
		// While logged out, the coupon tile is expected to lead to the login screen instead of
		// coupons.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void j6_webPageTitleHistoryAndShare() throws Exception {
		String url = UrlConstant.ServerHost + ":" + UrlConstant.ServerPort + "/h5/1.html";
		WebActivity a = start(WebActivity.class, new Intent().putExtra("URL", url));
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The URL extra is loaded as soon as setup has run, before any page event.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the page finishes loading: the title comes from it
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(web.getTitle(), ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertFalse(shown(a.findViewById(R.id.progress)));
		// a link loads in place; back goes back in history
		String link = UrlConstant.ServerHost + ":" + UrlConstant.ServerPort + "/h5/2.html";
		// A true return means the activity handles the link itself by loading it into the same
		// WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// Two history entries are pushed so the WebView has somewhere to go back to. Back is then
		// expected to call goBack once and leave the activity open.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(link);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());

		// share: the dialog offers four platforms and shares the page
		click(a, R.id.right_action);
		// getRootView from one known button gives the dialog's whole content, so all four platform
		// buttons can be looked up from it.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.wechat).getRootView();
		for (int id : new int[] { R.id.wechat, R.id.wechatmoments, R.id.sinaweibo, R.id.qq }) {
			assertTrue(shown(dialog.findViewById(id)));
		}
		dialog.findViewById(R.id.wechat).performClick();
		// Picking a platform is expected to hand the current page URL to that platform's ShareSDK
		// share params.
		assertEquals(url, ShareSDK.getPlatform(a, Wechat.NAME).getShareParams().getUrl());
		click(a, R.id.right_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		// idle() lets the share result post its toast before toast() reads the latest one.
		idle();
		assertEquals("分享成功", toast());
		assertEquals(url, ShareSDK.getPlatform(a, QQ.NAME).getShareParams().getUrl());
	}

	@Test
	public void phoneTappedBeforeHomeDataSaysNoNumber() {
		// created and started, not yet resumed: the home data is not asked for yet
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().start().get();
		// Both phone entries go through the same confirm dialog. With no home data requested yet
		// there is no number, so confirming gives the no-phone toast on each pass.
		for (int id : new int[] { R.id.lin_phone, R.id.line_phone2 }) {
			click(a, id);
			ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
			assertEquals(a.getString(R.string.frist_no_phone), toast());
		}
	}

	@Test
	public void emptySearchIsRefused() throws Exception {
		MainActivity a = home();
		// A query of only spaces counts as empty: a tip toast appears and no intent is queued.
		search(a, "  ");
		assertEquals(a.getString(R.string.search_input_tip), toast());
		assertNull(next(a));

		// The store screen is started directly with the TYPE and VALUE extras and waits for its
		// single store before searching again.
		FristStoreActivity f = start(FristStoreActivity.class, new Intent().putExtra("TYPE", 0).putExtra("VALUE", "新街口"));
		StoresMapTest.markers((TextureMapView) f.findViewById(R.id.map), 1);
		// Clears earlier toasts so toast() cannot return the one from the home screen's empty
		// search.
		ShadowToast.reset();
		search(f, "");
		assertEquals(f.getString(R.string.search_input_tip), toast());
		// The latest dialog is not showing, so the empty search opened no new one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no reload
	}
}
