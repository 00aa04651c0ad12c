/*
 * Drives the login screen under Robolectric against KeepCarServer. askCode fills the phone field,
 * taps the code button and waits for the server's toast. The tests then read the issued code back
 * with KeepCarServer.lastCode. One test logs in with that code and checks what the login leaves in
 * preferences and in the userinfo_cache file. The other walks the local refusals, the end of the
 * 60-second countdown and a wrong code.
 */
package com.welnevio.yangchetang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.welnevio.yangchetang.activity.LoginActivity;
import com.welnevio.yangchetang.global.AppContext;
import com.welnevio.yangchetang.util.PreferenceUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import keepcar.KeepCarServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J3 Login: refusals, the code countdown, login with the issued code, a wrong code. */
public class LoginTest extends KeepCarTestBase {

	/** Types the phone, taps get code and waits for the server's answer (its toast). */
	private static LoginActivity askCode(String phone) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, phone);
		// The wait below only asks that some toast exists, so earlier toasts are cleared first;
		// otherwise a leftover toast would end the wait before the server answers.
		ShadowToast.reset();
		click(login, R.id.getcode);
		waitFor(() -> toast() != null);
		return login;
	}

	@Test
	public void j3_loginWithIssuedCode() throws Exception {
		String phone = "13900000301";
		LoginActivity login = askCode(phone);
		assertEquals("验证码已发送", toast());
		TextView getCode = (TextView) login.findViewById(R.id.getcode);
		// Right after sending, the button shows the full 60 seconds and refuses taps.
		assertEquals("60s后获取", getCode.getText().toString());
		assertFalse(getCode.isClickable());

		// The code comes from the server's record for this phone, so the test never needs to know
		// it.
		type(login, R.id.passwd, KeepCarServer.lastCode(phone));
		click(login, R.id.login);
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功", toast());
		PreferenceUtil prefs = AppContext.getInstance().getPreUtils();
		// 0 is the default for a missing key, so id > 0 proves that an id was stored.
		int id = prefs.getInt("app_user_id", 0);
		assertTrue(id > 0);
		assertEquals(phone, prefs.getString("app_user_phone", null));
		// The -1 defaults make a missing key fail instead of passing as 0. A new account has no
		// followed stores and four coupons.
		assertEquals(0, prefs.getInt("num_follow", -1));
		assertEquals(4, prefs.getInt("num_coupon", -1));
		// The cache lives in the app's files directory and holds exactly the id, as a string, and
		// the phone. For id 7 it reads {"id":"7","mobile":"<phone>"}.
		String cache = new String(Files.readAllBytes(new File(login.getFilesDir(), "userinfo_cache").toPath()),
				StandardCharsets.UTF_8);
		assertEquals("{\"id\":\"" + id + "\",\"mobile\":\"" + phone + "\"}", cache);
	}

	@Test
	public void j3_refusalsCountdownEndAndWrongCode() throws Exception {
		// Each refusal is asserted right after its click, before any request is made: an empty
		// phone, a ten-digit phone, login with that bad phone, login with an empty phone, then a
		// valid phone with no code.
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.getcode);
		assertEquals("请输入手机号", toast());
		type(login, R.id.username, "1380013800");
		click(login, R.id.getcode);
		assertEquals("手机号格式不正确", toast());
		// The malformed number never reached the server, so no code exists for it.
		assertNull(KeepCarServer.lastCode("1380013800"));
		click(login, R.id.login);
		assertEquals("手机号格式不正确", toast());
		type(login, R.id.username, "");
		click(login, R.id.login);
		assertEquals("请输入手机号", toast());
		type(login, R.id.username, "13900000302");
		click(login, R.id.login);
		assertEquals("请输入验证码", toast());

		// the countdown runs out: the button reads 重新获取 and takes taps again
		login = askCode("13900000302");
		// Moves the main looper 61 seconds ahead, one second past the countdown, so it ends
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		TextView getCode = (TextView) login.findViewById(R.id.getcode);
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		// a wrong code: the server's msg, the screen stays, nobody is logged in
		String code = KeepCarServer.lastCode("13900000302");
		// The typed code always differs from the issued one: 4321 when the code is 1234, otherwise
		// 1234.
		type(login, R.id.passwd, code.equals("1234") ? "4321" : "1234");
		click(login, R.id.login);
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// 0 is the unset state that the other test contrasts with id > 0.
		assertEquals(0, userId());
	}
}
