package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.PassportHost.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.api.LoginAPI;
import com.qihoo.gamecenter.sdk.login.api.LoginAPITest;
import com.qihoo.gamecenter.sdk.login.api.LoginCallback;
import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LoginLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.PassportHost;

/** The login screens (function codes 1 and 4) in the container, as LoginAPI opens them. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	/**
	 * The device's line-1 number. The one-key registration test expects the new account to be this
	 * number.
	 */
	private static final String OWN_PHONE = "13900000009";
	private PassportHost host;
	/**
	 * Every onLoginResult payload, in arrival order. The back test counts these to check that
	 * exactly one null answer is given.
	 */
	private final List<String> results = new ArrayList<String>();
	private ContainerActivity screen;
	private ActivityController<ContainerActivity> controller;

	@Before
	public void setUp() throws Exception {
		// gamer02 has an empty phone. Password recovery by that name therefore ends in state 3
		// instead of sending a code.
		host = new PassportHost(OWN_PHONE);
		host.passport.addUser("gamer01", "secret123", "13800000001");
		host.passport.addUser("gamer02", "secret456", "");
		host.passport.addUser("gamer03", "secret789", "13800000003");
	}

	@After
	public void tearDown() {
		// screen stays null if a test failed before open() built the container.
		if (screen != null) screen.finish();
		host.stop();
	}

	@Test
	public void logsInByNameAndPassword() throws Exception {
		open(false);
		// With no saved account, the plain login opens state 2, the name and password input.
		assertEquals(2, ui().getState());
		click("立即登录");
		// This uses assertShown, not waitFor, so the tip must already be visible after click's
		// single looper idle.
		assertShown("帐号或密码不能为空");
		type("用户名/手机号/邮箱", "gamer01");
		type("密码", "wrong-pwd");
		click("立即登录");
		waitFor("帐号或密码不正确");
		// A wrong password shows the tip but gives no callback answer, so the container stays open
		// for another try.
		assertTrue(results.isEmpty());
		type("密码", "secret123");
		click("立即登录");
		JSONObject data = result().getJSONObject("data");
		assertEquals("gamer01", data.getString("account"));
		assertTrue(data.getString("access_token").length() > 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void savedAccountLogsInAutomaticallyAndSwitchAccountAsks() throws Exception {
		// loginAs leaves gamer01 saved. The next plain login then shows state 4 with the name and
		// answers without any typing, while switchAccount returns to state 2.
		loginAs("gamer01", "secret123");
		open(false);
		assertEquals(4, ui().getState());
		assertShown("gamer01");
		assertEquals("gamer01", result().getJSONObject("data").getString("account"));
		open(true);
		assertEquals(2, ui().getState());
		type("用户名/手机号/邮箱", "gamer02");
		type("密码", "secret456");
		click("立即登录");
		assertEquals("gamer02", result().getJSONObject("data").getString("account"));
	}

	@Test
	public void oneKeyLoginRegistersThisPhoneAndSetsItsPassword() throws Exception {
		// With the SIM absent, 立即进入 on state 12 falls to state 7 with the no-SIM tip. changeTo(12)
		// then goes back to retry once the SIM is ready.
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		open(false);
		click("手机号一键注册");
		assertEquals(12, ui().getState());
		click("立即进入");
		assertEquals(7, ui().getState());
		assertShown("未检测到sim卡");
		ui().changeTo(12, null);
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		click("立即进入");
		assertTrue(host.deliverUplinkSms(30000));
		waitFor("设置密码并进入游戏");
		assertEquals(5, ui().getState());
		// "abc" is 3 characters, below the 6 the tip asks for, so the password is refused locally.
		type("6-20个字符，区分大小写", "abc");
		click("设置密码并进入游戏");
		assertShown("密码太短，请使用6位以上字符");
		type("6-20个字符，区分大小写", "phone-pwd-1");
		click("设置密码并进入游戏");
		assertEquals(OWN_PHONE, result().getJSONObject("data").getString("account"));
		// Logging in by phone number and the password just set proves the registration kept that
		// password.
		loginAs(OWN_PHONE, "phone-pwd-1");
	}

	@Test
	public void otherPhoneRegistersWithSmsCodeOrLogsInWhenRegistered() throws Exception {
		open(false);
		// This jumps straight to state 7, the other-phone input, without going through one-key
		// registration.
		ui().changeTo(7, null);
		type("用于接收验证短信", "13800000001");
		click("验证身份");
		waitFor("手机号已被注册");
		// 13800000001 already belongs to gamer01, so verification turns to state 6 and asks for
		// that account's password. The answer names the phone.
		assertEquals(6, ui().getState());
		type("请输入登录密码", "secret123");
		click("下一步");
		assertEquals("13800000001", result().getJSONObject("data").getString("account"));
	}

	@Test
	public void smsCodeRegistersANewPhone() throws Exception {
		open(false);
		// The welcome is turned back on through the intent extra before registering. After the
		// login, the "360帐号 <phone>" view is looked for among the window manager's views, not the
		// container's decor.
		screen.getIntent().putExtra("hide_wellcom", false);
		ui().changeTo(7, null);
		type("用于接收验证短信", "13700000002");
		click("验证身份");
		waitFor("立即注册");
		assertEquals(8, ui().getState());
		type("输入验证码", "000000");
		click("立即注册");
		waitFor("短信验证码错误");
		type("输入验证码", host.readSmsCode("13700000002"));
		click("立即注册");
		assertEquals("13700000002", result().getJSONObject("data").getString("account"));
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
				.anyMatch(v -> find(v, null, "360帐号\u00a013700000002") != null));
	}

	@Test
	public void findsAndResetsPasswordWithAndWithoutTypingTheCode() throws Exception {
		open(false);
		click("找回密码");
		assertEquals(9, ui().getState());
		type("请输入帐号/绑定的手机号", "gamer02");
		click("验证身份");
		// gamer02 has no bound phone, so state 3 explains this, and 知道了 returns to state 2.
		assertEquals(3, ui().getState());
		click("知道了");
		assertEquals(2, ui().getState());
		click("找回密码");
		type("请输入帐号/绑定的手机号", "13700000005"); // no account: the tip
		click("验证身份");
		waitFor("抱歉，帐号不存在，请核对后重新输入帐号");
		for (int i = 0; i < 5; i++) {
			LoginAPITest.call(cb -> LoginAPI.sendSmsCode2Phone(RuntimeEnvironment.getApplication(), "13800000003", true, cb));
		}
		type("请输入帐号/绑定的手机号", "13800000003"); // a 6th code today: the passport's reason
		click("验证身份");
		waitFor("too many codes sent today");
		type("请输入帐号/绑定的手机号", "13800000001"); // another phone: the code is typed (10)
		click("验证身份");
		waitFor("重置密码并进入游戏");
		// The line-1 number is OWN_PHONE, not 13800000001, so no SMS can be caught. State 10 asks
		// for the code to be typed.
		assertEquals(10, ui().getState());
		type("输入验证码", host.readSmsCode("13800000001"));
		type("6-20个字符，区分大小写", "new-pwd-1");
		click("重置密码并进入游戏");
		assertEquals("13800000001", result().getJSONObject("data").getString("account"));

		shadowOf(telephony()).setLine1Number("13800000001"); // on this phone the code SMS is caught (11)
		// switchAccount is used because an account is now saved and a plain login would skip the
		// input screen.
		open(true);
		click("找回密码");
		type("请输入帐号/绑定的手机号", "13800000001");
		click("验证身份");
		host.deliverDownlinkSms("13800000001");
		waitFor("重置密码并进入游戏");
		assertEquals(11, ui().getState());
		assertShown("已自动为您获取了验证码：" + host.readSmsCode("13800000001"));
		type("6-20个字符，区分大小写", "new-pwd-2");
		click("重置密码并进入游戏");
		assertEquals("13800000001", result().getJSONObject("data").getString("account"));
		// 13800000001 is gamer01's phone, so the password reset through that phone now logs
		// gamer01 in by name.
		loginAs("gamer01", "new-pwd-2");
	}

	@Test
	public void registersFromTheLoginScreenThenLogsIn() throws Exception {
		open(false);
		click("快速注册");
		// The child container started for its result is built by the test itself. The test then
		// hands the result back with receiveResult, because Robolectric neither launches it nor
		// returns its result.
		Intent reg = shadowOf(screen).getNextStartedActivityForResult().intent;
		ContainerActivity child = Robolectric.buildActivity(ContainerActivity.class, reg).setup().get();
		((EditText) find(child.getWindow().getDecorView(), null, "数字字母组合")).setText("pastrychef");
		((EditText) find(child.getWindow().getDecorView(), null, "6-20个字符")).setText("goodPass88");
		find(child.getWindow().getDecorView(), null, "立即注册").performClick();
		waitFor(child::isFinishing);
		shadowOf(screen).receiveResult(reg, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		assertEquals("pastrychef", result().getJSONObject("data").getString("account"));
	}

	@Test
	public void backGoesToTheInputThenAnswersNullOnce() throws Exception {
		open(false);
		click("找回密码");
		// The first back leaves the recovery screen for state 2. The second closes the container
		// and answers null.
		screen.onBackPressed();
		assertEquals(2, ui().getState());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(1, results.size());
		assertNull(results.get(0));
		// Destroying the container after that must add no second answer.
		controller.pause().stop().destroy();
		assertEquals(1, results.size());
	}

	// --- helpers

	private void loginAs(String name, String pwd) throws Exception {
		// switchAccount reaches the input screen whether or not an account is already saved.
		open(true);
		type("用户名/手机号/邮箱", name);
		type("密码", pwd);
		click("立即登录");
		assertEquals(0, result().getInt("errno"));
	}

	private void open(boolean switchAccount) throws Exception {
		// Clearing here makes result() read this open's answer, not one left over from an earlier
		// open.
		results.clear();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		LoginParam param = new LoginParam();
		param.isHideGuide = true;
		// The welcome stays hidden unless a test turns it on again through the intent's
		// hide_wellcom extra.
		param.isHideWellcom = true;
		param.isShowSwitch = true;
		LoginCallback cb = new LoginCallback() {
			public void onLoginResult(String data) {
				results.add(data);
			}
		};
		if (switchAccount) LoginAPI.switchAccount(game, param, cb); else LoginAPI.login(game, param, cb);
		// LoginAPI only starts the container from the game activity. The test takes that intent
		// and builds the activity so it can drive its lifecycle.
		Intent intent = shadowOf(game).getNextStartedActivity();
		controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		screen = controller.get();
		// The wait ends once the dialog exists and its state has left 0, meaning the first screen
		// has been chosen.
		waitFor(() -> find(screen.getWindow().getDecorView(), LoginDlgBase.class, null) != null && ui().getState() != 0);
	}

	private LoginLayer ui() {
		return (LoginLayer) ((LoginDlgBase) find(screen.getWindow().getDecorView(), LoginDlgBase.class, null)).mUi;
	}

	private JSONObject result() throws Exception {
		waitFor(() -> !results.isEmpty());
		// Only the first answer is parsed. Later answers are never read here, only counted by the
		// back test.
		return new JSONObject(results.get(0));
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private void type(String hint, String text) {
		// Fields are matched by hint because an EditText matches on its hint even after text has
		// been typed.
		EditText et = (EditText) find(screen.getWindow().getDecorView(), null, hint);
		assertNotNull(hint, et);
		et.setText(text);
	}

	private void click(String text) {
		View v = find(screen.getWindow().getDecorView(), null, text);
		assertNotNull(text, v);
		v.performClick();
		idle();
	}

	private void assertShown(String text) {
		assertNotNull(text, find(screen.getWindow().getDecorView(), null, text));
	}

	private void waitFor(final String text) {
		waitFor(() -> find(screen.getWindow().getDecorView(), null, text) != null);
	}

	private static void waitFor(BooleanSupplier done) {
		// The wait is bounded at 30 s and fails with "timed out" once that passes.
		PassportHost.waitFor(done);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
