/*
 * Tests the mine tab and the screens it opens, all against KeepCarServer. The flows covered are
 * the entries and their login gate, cache clearing, logout, the about page's tap toast, the coupon
 * list and the stores a coupon applies to, the feedback limits, and the update path from the
 * version check through DownloadService to the installer intent and its notification. Small
 * helpers read a view's text, the newest dialog's message, the short class name of the next
 * started intent, and the data rows behind the XListView wrapper. download waits until the APK is
 * fully on disk before registerArchive hands PackageManager a signer. It then sets the app's own
 * signature, so each test chooses whether the two match.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevio.yangchetang.activity.*;
import com.welnevio.yangchetang.fragment.ConfirmDialogFragment;
import com.welnevio.yangchetang.global.UrlConstant;
import com.welnevio.yangchetang.model.FriestMode;
import com.welnevio.yangchetang.service.DownloadService;
import com.welnevio.yangchetang.view.BaseDialog;
import com.welnevio.yangchetang.view.LoadingDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import keepcar.KeepCarServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J17 mine tab, J18 coupons, J19 feedback, J20 update, and the rules they rest on. */
public class MineTest extends KeepCarTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static MainActivity mineTab() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.v_owner);
		return main;
	}

	private static String opened(Activity a) {
		// The short class name is relative to the package, for example .activity.LoginActivity,
		// which is the form the assertions compare.
		return next(a).getComponent().getShortClassName();
	}

	private static String dialogMessage() {
		// Only the dialog opened last is read, so the caller must ask right after that dialog
		// appears.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.base_dialog_message);
	}

	private static void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** The rows of a list behind its XListView header and footer. */
	private static android.widget.Adapter rows(Activity a) {
		// getWrappedAdapter leaves out header and footer views, so getCount and the positions
		// count only data rows.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
	}

	private static ConfirmDialogFragment confirm(MainActivity main) {
		// Returns null once the dialog fragment has been dismissed and removed; j20 relies on that
		// to prove each button closed it.
		return (ConfirmDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
	}

	@Test
	public void j17_mineTab() throws Exception {
		MainActivity out = mineTab();
		// While logged out, the tab shows the logo and hides the logout button.
		assertTrue(shown(out.findViewById(R.id.logo)));
		assertFalse(shown(out.findViewById(R.id.logout)));

		login("13900070017");
		File junk = new File(out.getCacheDir(), "junk");
		// A 4096-byte file in the cache directory makes the cache size non-zero, so the later 0kb
		// proves that clearing deleted something.
		Files.write(junk.toPath(), new byte[4096]);
		MainActivity main = mineTab();
		// The coupon count only appears after the server answers, so the test waits for 4 before
		// reading the other fields.
		waitFor(() -> "4".equals(text(main, R.id.numyhq)));
		assertEquals("13900070017", text(main, R.id.tel));
		assertEquals("0", text(main, R.id.numstore));
		assertEquals("1.0", text(main, R.id.version));
		click(main, R.id.tostore);
		assertEquals(".activity.Store_FollowedActivity", opened(main));
		click(main, R.id.toyhq);
		assertEquals(".activity.CouponActivity", opened(main));
		click(main, R.id.layout1);
		assertEquals(".activity.FeedbackActivity", opened(main));

		assertNotEquals("0kb", text(main, R.id.cachesize));
		click(main, R.id.layout2);
		// The right-hand dialog button confirms the clearing.
		tapDialog(R.id.base_dialog_right);
		assertFalse(junk.exists());
		assertEquals("0kb", text(main, R.id.cachesize));

		click(main, R.id.layout3);
		// With no newer version on the server, the update check ends in this toast.
		waitFor(() -> "已是最新版本".equals(toast()));

		click(main, R.id.logout);
		assertEquals("确定退出登录吗？", dialogMessage());
		tapDialog(R.id.base_dialog_right);
		assertEquals(0, userId());
		assertTrue(shown(main.findViewById(R.id.logo)));
		// After logout the tab falls back to its logged-out layout.
		assertFalse(shown(main.findViewById(R.id.tel)));

		click(main, R.id.layout4);
		AboutUsActivity about = start(AboutUsActivity.class, next(main));
		assertEquals("1.0", text(about, R.id.version));
		// Six taps give no official toast and the seventh does, so the threshold is exactly seven
		// taps.
		for (int i = 0; i < 6; i++) {
			click(about, R.id.imageView1);
		}
		assertNotEquals("official", toast());
		click(about, R.id.imageView1);
		assertEquals("official", toast());
	}

	@Test
	public void loggedOutMineTabSendsEveryEntryToLogin() {
		MainActivity main = mineTab();
		// Each of the four entries is checked against its own tap; every one leads to login while
		// no user is stored.
		for (int id : new int[] { R.id.logo, R.id.tostore, R.id.toyhq, R.id.layout1 }) {
			click(main, id);
			assertEquals(".activity.LoginActivity", opened(main));
		}
	}

	@Test
	public void j18_coupons() throws Exception {
		login("13900070018");
		MainActivity main = mineTab();
		click(main, R.id.toyhq);
		CouponActivity coupons = start(CouponActivity.class, next(main));
		// This account starts with four coupons, and the car wash coupon is at data row 3.
		waitFor(() -> rows(coupons).getCount() == 4);
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		View wash = rows(coupons).getView(3, null, list);
		assertEquals("普通洗车优惠券", text(wash, R.id.textView1));

		// a coming 30 元 car wash, which the 普通洗车 coupon (满30) can pay for
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 86400000L);
		// The time is tomorrow at the current clock time, in the format the booking takes, so the
		// booked wash still lies ahead.
		book("1-5-1", tomorrow);
		wash.findViewById(R.id.use).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("优惠券使用成功", dialogMessage());
		tapDialog(R.id.base_dialog_left);
		// Using the coupon removes it, leaving three rows once the dialog is closed.
		assertEquals(3, rows(coupons).getCount());

		// from an order of 小保养: only the coupons for it (and the 通用 one), no store list
		Intent fromOrder = new Intent(coupons, CouponActivity.class).putExtra("avaliable", true)
				.putExtra("tid", "3").putExtra("clickable", false);
		// The extras keep the spelling the activity reads. tid 3 narrows the list to the two
		// coupons that fit that service.
		CouponActivity forOrder = start(CouponActivity.class, fromOrder);
		waitFor(() -> rows(forOrder).getCount() == 2);
		assertEquals("小保养优惠券", text(rows(forOrder).getView(1, null, null), R.id.textView1));

		// This position is counted in the ListView's own numbering, which includes the header. The
		// store list it opens asks for serviceType 0.
		list.performItemClick(null, 1, 0);
		Intent shops = next(coupons);
		assertEquals("0", shops.getStringExtra("serviceType"));
		ShopAvailableActivity available = start(ShopAvailableActivity.class, shops);
		// One page holds 20 stores.
		waitFor(() -> rows(available).getCount() == 20);
		String[] pages = new String[4];
		int[] tabs = { R.id.lab1, R.id.lab2, R.id.lab3, R.id.lab4 };
		// For each tab, the names of its 20 rows are joined into one string. Four distinct strings
		// prove that each tab orders or filters the stores differently.
		for (int i = 3; i >= 0; i--) {
			click(available, tabs[i]);
			// The wait also requires that no loading dialog is showing, so the rows read belong to
			// the finished request for this tab.
			waitFor(() -> rows(available).getCount() == 20 && !available.isFinishing() && !shownLoading());
			StringBuilder names = new StringBuilder();
			for (int r = 0; r < 20; r++) {
				names.append(((FriestMode.StoresModel) rows(available).getItem(r)).getName()).append(',');
			}
			pages[i] = names.toString();
		}
		assertTrue(pages[1].startsWith("恒通汽修新街口店,"));
		assertEquals(4, new HashSet<>(Arrays.asList(pages)).size());
		ListView shopList = (ListView) available.findViewById(R.id.listview);
		HeaderViewListAdapter a = (HeaderViewListAdapter) shopList.getAdapter();
		// The last adapter position is the footer. Tapping it loads the next page, 30 rows in all,
		// and the toast reports that everything is loaded.
		a.getView(a.getCount() - 1, null, shopList).performClick();
		waitFor(() -> rows(available).getCount() == 30);
		assertEquals("已全部加载", toast());
	}

	private static boolean shownLoading() {
		// Only the newest dialog is checked; a loading dialog behind another dialog goes unseen.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d instanceof LoadingDialog;
	}

	@Test
	public void couponUseWithoutAnOrderShowsTheServersReason() throws Exception {
		login("13900070118");
		CouponActivity coupons = start(CouponActivity.class);
		waitFor(() -> rows(coupons).getCount() == 4);
		rows(coupons).getView(0, null, null).findViewById(R.id.use).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
		// The server's refusal text is shown unchanged, and the unused coupon stays, so there are
		// still four rows.
		assertEquals("请先预约服务，满100元可用", dialogMessage());
		tapDialog(R.id.base_dialog_left);
		assertEquals(4, rows(coupons).getCount());
	}

	@Test
	public void j19_feedback() throws Exception {
		login("13900070019");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		type(feedback, R.id.content, "洗车等了很久，希望增加工位");
		click(feedback, R.id.submit);
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功", toast());
	}

	@Test
	public void feedbackRefusesEmptyAndOverlongText() throws Exception {
		FeedbackActivity feedback = start(FeedbackActivity.class);
		click(feedback, R.id.submit);
		assertEquals("请输入反馈内容", toast());
		// 201 copies of one character, one past the 200-character limit.
		type(feedback, R.id.content, new String(new char[201]).replace('\0', '长'));
		click(feedback, R.id.submit);
		assertEquals("所输入文字不能超过200字", toast());
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.content, "   "); // the server refuses it: the screen and the text stay
		click(feedback, R.id.submit);
		waitFor(() -> "内容不能为空".equals(toast()));
		assertFalse(feedback.isFinishing());
	}

	/**
	 * What PackageManager reports for the downloaded archive. Robolectric parses the manifest but
	 * can't collect certificates (StrictJarFile's native zip reading is absent, and the v2/v3
	 * verifiers need java.nio.DirectByteBuffer), so the JDK's jar verifier reads the v1 signer,
	 * which is what Android does for a v1-signed APK.
	 */
	private static Signature[] registerArchive(File apk) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
		try (JarFile jar = new JarFile(apk, true)) {
			JarEntry e = jar.getJarEntry("AndroidManifest.xml");
			// Reading the entry to its end is what lets JarFile verify it; getCertificates returns
			// nothing before that.
			jar.getInputStream(e).readAllBytes();
			info.signatures = new Signature[] { new Signature(e.getCertificates()[0].getEncoded()) };
		}
		// Later getPackageArchiveInfo calls for this path return the info with the signer filled
		// in.
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
		return info.signatures;
	}

	/** Runs DownloadService for the intent; the installed app is signed as given (null: as the APK). */
	private static void download(Intent intent, Signature installed) throws Exception {
		// The served bytes are read from the test resource to learn the full length the downloaded
		// file must reach.
		byte[] served = KeepCarServer.class.getResourceAsStream("/keepcar/update.apk").readAllBytes();
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		File apk = new File(intent.getStringExtra("APK_SDPATH"));
		// Polls every 20 ms, for at most 15 seconds, until the file is as long as the served APK.
		for (long end = System.currentTimeMillis() + 15000; apk.length() < served.length; Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end); // the worker writes it; its callbacks wait on the main looper
		}
		Signature[] signer = registerArchive(apk);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Setting the app's own signatures decides the comparison. null copies the APK's signer,
		// so the two match; any other signature makes them differ.
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.signatures = new Signature[] { installed != null ? installed : signer[0] };
	}

	@Test
	public void j20_update() throws Exception {
		// Version 2 on the server makes the app offer an update. The finally block resets it to 1
		// so that other tests see none.
		KeepCarServer.setLatestVersion(2, "1. 优惠券可在订单中使用");
		try {
			MainActivity main = start(MainActivity.class);
			// Starting the main screen alone triggers the offer, with the server's notes as its
			// text.
			waitFor(() -> confirm(main) != null && confirm(main).getDialog().isShowing());
			assertEquals("1. 优惠券可在订单中使用", text(confirm(main).getView(), R.id.confirm_context));
			confirm(main).getView().findViewById(R.id.btn_cancel).performClick();
			idle();
			assertNull(confirm(main));

			click(main, R.id.v_owner);
			click(main, R.id.layout3);
			waitFor(() -> confirm(main) != null && confirm(main).getDialog().isShowing());
			assertEquals("立即更新", text(confirm(main).getView(), R.id.btn_confirmation));
			confirm(main).getView().findViewById(R.id.btn_confirmation).performClick();
			idle();
			assertNull(confirm(main));
			Intent start = shadowOf(main).getNextStartedService();
			// The download URL names the new version's file.
			assertTrue(start.getStringExtra("URL").endsWith("/keepCar/apk/2.apk"));

			download(start, null);
			Context app = RuntimeEnvironment.getApplication();
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			File apk = new File(installer.getData().getPath());
			// The installer opens the very path the service was told to write.
			assertEquals(start.getStringExtra("APK_SDPATH"), apk.getPath());
			assertArrayEquals(KeepCarServer.class.getResourceAsStream("/keepcar/update.apk").readAllBytes(),
					Files.readAllBytes(apk.toPath()));
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			android.app.Notification done = shadowOf(nm).getNotification(1000001);
			// targeting S+, a PendingIntent must say whether it is mutable (the framework check that
			// Robolectric's shadow skips)
			assertTrue(shadowOf(done.contentIntent).isImmutable());
			assertEquals(apk.getPath(), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
			// The notification's RemoteViews are inflated into a throwaway parent so their texts
			// can be read.
			View shown = done.contentView.apply(app, new FrameLayout(app));
			assertEquals("下载完成", text(shown, R.id.msg_title));
			assertEquals("100%", text(shown, R.id.progress_text));
		} finally {
			KeepCarServer.setLatestVersion(1, "");
		}
	}

	@Test
	public void updateFromAnotherSignerIsDeletedNotInstalled() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File apk = new File(DownloadService.getApkpath() + "2.apk");
		// Removing any earlier file keeps download's length loop from ending on an old copy, and
		// makes the !exists wait meaningful.
		apk.delete();
		Intent intent = new Intent(app, DownloadService.class).putExtra("URL", UrlConstant.SERVERHOST + "apk/2.apk")
				.putExtra("APK_SDPATH", apk.getPath());
		// Three arbitrary bytes cannot match the APK's signer.
		download(intent, new Signature(new byte[] { 1, 2, 3 }));
		// A mismatched file is deleted, no installer starts and no notification is posted under
		// that id.
		waitFor(() -> !apk.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1000001));
		// restarted by the system after its process was killed, it gets no intent and stops
		DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
		// START_NOT_STICKY tells the system not to restart the service again after this
		// null-intent start.
		assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
