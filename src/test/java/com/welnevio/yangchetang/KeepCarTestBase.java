package com.welnevio.yangchetang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.global.UrlConstant;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import keepcar.KeepCarServer;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the keepCar stand-in runs in-process on 127.0.0.1 (surefire sets
 * keepcar.host/keepcar.port and the amap.* position), and the app's HTTP callbacks arrive on
 * Robolectric's paused main looper, so tests wait by idling it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KeepCarTestBase {

	protected static final String PHONE = "13800138000";

	@BeforeClass
	public static void startServer() {
		// Port 61070 when surefire sets no keepcar.port.
		KeepCarServer.start(Integer.parseInt(System.getProperty("keepcar.port", "61070")));
	}

	protected static void idle() {
		// Runs only the tasks already due; the looper clock is not advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (HTTP answers come from worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 15 s real-time limit, polling every 20 ms. The condition is checked before the
		// deadline, so one that holds at the last poll still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		// Pops the next started intent, or null when none is left; a second call returns the one
		// after.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles so work the click posted runs before the test checks its effects.
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the real login screen, with the code the stand-in's SMS log shows. */
	protected static void login(String phone) throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, phone);
		click(login, R.id.getcode);
		waitFor(() -> KeepCarServer.lastCode(phone) != null && toast() != null);
		type(login, R.id.passwd, KeepCarServer.lastCode(phone));
		click(login, R.id.login);
		// The login screen finishes only on a successful login.
		waitFor(() -> login.isFinishing());
	}

	protected static int userId() {
		return AppContext.getInstance().getUserId();
	}

	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A GET to the stand-in from the test itself; the body. */
	protected static String http(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Books an item of store 1 for the logged-in user (saveOrder, as ReservationActivity does); the order id. */
	protected static int book(String serviceId, String mtime) throws Exception {
		// Only mtime is encoded, as its space and colons need it; serviceId such as "1-5-1" goes
		// as it stands.
		JSONObject answer = new JSONObject(http(UrlConstant.URL_SAVEORDER + "uid=" + userId() + "&sid=1&serviceId="
				+ serviceId + "&mtime=" + URLEncoder.encode(mtime, "UTF-8")));
		Assert.assertTrue(answer.toString(), answer.getBoolean("status"));
		return answer.getInt("json");
	}
}
