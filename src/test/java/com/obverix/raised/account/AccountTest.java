/*
 * Exercises the login, register and forgotten-password screens against the test server. The
 * helpers type into fields, click buttons, and read which activity was started or which toast was
 * shown. count filters the server's recorded calls by parameter values, so each test can show what
 * was sent and what was never sent. The tests cover the seed login, refusals made before any call,
 * registration with the SMS code the server issued, the resend countdown, leaving the screen with
 * a request still open, and the reset path.
 */
package com.obverix.raised.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obverix.raised.AppTest;
import com.obverix.raised.R;
import com.obverix.raised.activity.AppMainActivity_;
import com.obverix.raised.activity.LoginActivity_;
import com.obverix.raised.activity.RegisterActivity_;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login, register and forgotten password, driven from the login screen. */
public class AccountTest extends AppTest {

	private static String phone() {
		// "139" plus eight zero-padded digits always gives 11 digits; being random, each test gets
		// a number no earlier run registered.
		return String.format("139%08d", new Random().nextInt(100000000));
	}

	private SharedPreferences prefs() {
		return context().getSharedPreferences("USER_INFO", 0);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Calls of that name whose params hold all the given key, value pairs. */
	private static long count(String name, String... kv) {
		// kv alternates key and value. ("mobile", m, "user_pwd", "abc123") counts calls carrying
		// both. "(scheme)" is matched the same way and tells calls over http from those over
		// https.
		return server.calls(name).stream().filter(p -> {
			for (int i = 0; i < kv.length; i += 2) {
				if (!kv[i + 1].equals(p.get(kv[i]))) {
					return false;
				}
			}
			return true;
		}).count();
	}

	private Activity login(String phone, String pwd) throws Exception {
		Activity a = launch(new Intent(context(), LoginActivity_.class));
		type(a, R.id.et_account, phone);
		type(a, R.id.et_password, pwd);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	/** The screen a login-screen control opens: register (ab_right_text) or forgot password. */
	private Activity open(int control) throws Exception {
		Activity login = launch(new Intent(context(), LoginActivity_.class));
		login.findViewById(control).performClick();
		return follow(login);
	}

	private static void askCode(Activity a, String phone) throws Exception {
		type(a, R.id.reg_phone_num, phone);
		a.findViewById(R.id.reg_next_step).performClick();
		// The second step becomes visible only once the code request has been answered, so this
		// waits for the server.
		waitFor(() -> a.findViewById(R.id.reg_two).getVisibility() == View.VISIBLE);
	}

	private static void finish(Activity a, String code, String pwd, String re) {
		type(a, R.id.reg_auth_code, code);
		type(a, R.id.reg_input_pwd, pwd);
		type(a, R.id.reg_reinput_pwd, re);
		a.findViewById(R.id.reg_finish_login).performClick();
	}

	@Test
	public void seedAccountLogsInStoresUserAndOpensMain() throws Exception {
		Activity a = login("13800000001", "123456");
		// Login finishes the screen only after the server's reply arrives on the main looper.
		waitFor(a::isFinishing);
		assertEquals(AppMainActivity_.class.getName(), started(a));
		assertEquals("1", prefs().getString("personId", null));
		assertEquals("田园小李", prefs().getString("realName", null));
		assertFalse(prefs().getString("loginDate", "").isEmpty());
		// No login call in this flow went over plain http.
		assertEquals(0, count("login", "(scheme)", "http"));
	}

	@Test
	public void loginRefusesShortPhoneAndPasswordBeforeCallingAndShowsServerRefusal() throws Exception {
		String phone = phone();
		// Dropping the first digit leaves 10 digits.
		login(phone.substring(1), "123456");
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		login(phone, "12345");
		assertEquals("请输入密码，至少6位", ShadowToast.getTextOfLatestToast());
		Activity a = login("13800000001", "654321");
		waitForToast("密码错误");
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Neither refused attempt reached the server.
		assertEquals(0, count("login", "uid", phone.substring(1)) + count("login", "uid", phone));
	}

	@Test
	public void freshPhoneGetsCodeThenRegistersReportsAndLogsIn() throws Exception {
		String phone = phone();
		Activity r = open(R.id.ab_right_text);
		askCode(r, phone);
		assertFalse(r.findViewById(R.id.reg_one).isShown());
		// The countdown starts at 119, and two seconds of looper time bring it to 117, one step
		// per second.
		assertEquals("重新发送(119)", text(r, R.id.reg_resend));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("重新发送(117)", text(r, R.id.reg_resend));
		// smsCode gives the code the server issued for this number.
		finish(r, server.smsCode(phone), "abc123", "abc123");
		waitFor(r::isFinishing);
		assertEquals(AppMainActivity_.class.getName(), started(r));
		assertEquals(1, count("do_register", "mobile", phone, "user_pwd", "abc123", "(scheme)", "https"));
		assertEquals(1, count("login", "uid", phone, "(scheme)", "https"));
		assertEquals(phone, prefs().getString("realName", null));
		// The report is sent without waiting on the screen, so the test polls for it.
		waitFor(() -> count("appReport", "account", phone, "type", "3") == 1);
	}

	@Test
	public void leavingRegisterBeforeTheCodeIsSentDoesNotCrash() throws Exception {
		// The controller is built directly so the activity can be destroyed while the code request
		// is still open. The test passes if the late reply's toast shows without a crash.
		ActivityController<RegisterActivity_> c = Robolectric.buildActivity(RegisterActivity_.class).setup();
		type(c.get(), R.id.reg_phone_num, phone());
		c.get().findViewById(R.id.reg_next_step).performClick();
		c.pause().stop().destroy();
		waitForToast("验证码已发送，请注意查收");
		idle();
	}

	@Test
	public void registerRefusesBadPhoneMismatchWrongCodeAndShortPassword() throws Exception {
		Activity r = open(R.id.ab_right_text);
		type(r, R.id.reg_phone_num, "14612345678");
		r.findViewById(R.id.reg_next_step).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// The prefix 146 is refused locally, and the button stays enabled for another try.
		assertTrue(r.findViewById(R.id.reg_next_step).isEnabled());
		String phone = phone();
		askCode(r, phone);
		String code = server.smsCode(phone);
		finish(r, code, "abc123", "abc124");
		// A mismatch only moves focus back to the password. The count of 2 below (wrong code and
		// short password) shows it sent nothing.
		assertTrue(r.findViewById(R.id.reg_input_pwd).isFocused());
		finish(r, code + "1", "abc123", "abc123");
		waitForToast("验证码错误");
		finish(r, code, "abc12", "abc12");
		waitForToast("密码不能少于6位");
		assertFalse(r.isFinishing());
		assertEquals(2, count("do_register", "mobile", phone));
		assertEquals("", prefs().getString("personId", ""));
	}

	@Test
	public void forgotPasswordOverHttpsResetsAndLogsInWithTheNewPassword() throws Exception {
		String phone = phone();
		Activity r = open(R.id.ab_right_text);
		askCode(r, phone);
		finish(r, server.smsCode(phone), "abc123", "abc123");
		waitFor(r::isFinishing);
		String id = prefs().getString("personId", null);
		// Clearing the preferences logs the user out, so the reset flow must log in again by
		// itself.
		prefs().edit().clear().commit();
		Activity f = open(R.id.bt_forget_password);
		askCode(f, phone);
		finish(f, server.smsCode(phone), "xyz789", "xyz789");
		waitFor(f::isFinishing);
		assertEquals(AppMainActivity_.class.getName(), started(f));
		assertEquals(1, count("login", "uid", phone, "user_pwd", "xyz789"));
		// The same personId after the reset shows the login reached the account registered above.
		assertEquals(id, prefs().getString("personId", null));
	}

	@Test
	public void forgotPasswordRefusesMismatchAndUnknownPhoneWithoutLoggingIn() throws Exception {
		String phone = phone();
		Activity f = open(R.id.bt_forget_password);
		askCode(f, phone);
		finish(f, server.smsCode(phone), "abc123", "abc124");
		// The first mismatch sent nothing, which is why exactly one reset_password call is
		// expected.
		finish(f, server.smsCode(phone), "abc123", "abc123");
		waitForToast("该手机号尚未注册");
		assertFalse(f.isFinishing());
		assertEquals(1, count("reset_password", "mobile", phone));
		assertEquals(0, count("login", "uid", phone));
	}
}
