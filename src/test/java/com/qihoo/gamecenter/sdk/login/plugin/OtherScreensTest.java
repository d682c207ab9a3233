/*
 * Opens each remaining screen of the login plug-in inside ContainerActivity and drives it by
 * finding views through their text or hint. Each test then checks the result code, the result
 * Intent or the answer string the screen hands back. open registers a collect callback with
 * ActivityCallbackManager and passes its id in the Intent, so every screen answer lands in results
 * in order. Screens that need a session call login first; it logs in through
 * LoginByAccountAndPwdTask and removes that answer, so results starts empty. The guide test reads
 * the function code of the activity the task starts.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.PassportHost.find;
import static standin.PassportHost.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.modules.WebViewLayer;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.LoginByAccountAndPwdTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PassportHost;

/** The screens of function codes 2, 3, 6, 7, 8, 9 and 12 through the container, and the login guide. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by every callback that collect builds; tests read it by index, in arrival order.
	 */
	private final List<String> results = new ArrayList<String>();
	private PassportHost host;

	@Before
	public void setUp() throws Exception {
		host = new PassportHost("13912345678");
		host.passport.addUser("cook@mail.example", "secret77", "");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Each call makes a new callback, but all of them add to the same results list.
	 */
	private IDispatcherCallback collect() {
		return new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				results.add(data);
			}
		};
	}

	private Activity open(int functionCode, Intent intent) {
		// The container class is set explicitly so that Robolectric builds it from this Intent,
		// with the extras the screen reads.
		intent.setClassName(app, ContainerActivity.class.getName());
		intent.putExtra("function_code", functionCode);
		intent.putExtra("callback_id", ActivityCallbackManager.addCallback(collect()));
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	private View view(Activity a, Resources.string key) {
		// Looks the view up by the resource text of the key, matched against text or hint; null
		// means the screen does not show it.
		return find(a.getWindow().getDecorView(), null, Resources.getString(key));
	}

	private void click(Activity a, Resources.string key) {
		view(a, key).performClick();
		// Idling the main looper lets work posted by the click run before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(Activity a, Resources.string hint, String text) {
		((EditText) view(a, hint)).setText(text);
	}

	private boolean shows(Activity a, Resources.string key) {
		return view(a, key) != null;
	}

	private void login() throws Exception {
		// The Intent carries no guide flags, so the task only logs in and answers.
		new LoginByAccountAndPwdTask("cook@mail.example", "secret77", null, null).run(app, 1, new Intent(), collect());
		waitFor(() -> results.size() == 1);
		// The answer is removed so that later checks see the screen's own answer at index 0.
		assertEquals(0, new JSONObject(results.remove(0)).getInt("errno"));
	}

	@Test
	public void registerChecksTheNameThenAnswersTheLoginScreen() throws Exception {
		Activity a = open(2, new Intent());
		click(a, Resources.string.reg_btn);
		// Submitting with no name is expected to show the empty-name tip first.
		waitFor(() -> shows(a, Resources.string.reg_name_empty));
		type(a, Resources.string.reg_name_hint, "new@mail.example");
		((EditText) find(a.getWindow().getDecorView(), null, "6-20个字符")).setText("goodPass88");
		click(a, Resources.string.reg_btn);
		// With a good name and password the screen finishes with result code 101 and the new name
		// in login_name.
		waitFor(a::isFinishing);
		assertEquals(101, shadowOf(a).getResultCode());
		assertEquals("new@mail.example", shadowOf(a).getResultIntent().getStringExtra("login_name"));
	}

	@Test
	public void realNameChecksTheIdThenHandsBackTheAccount() throws Exception {
		Activity a = open(3, new Intent().putExtra("login_name", "new@mail.example").putExtra("login_pwd", "goodPass88"));
		type(a, Resources.string.real_name_reg_name_hint, "张三");
		type(a, Resources.string.real_name_reg_id_number_hint, "12345");
		// A five-digit ID number shows the right-number tip. An 18-character one ending in X is
		// accepted, and the password from the Intent is handed back with RESULT_OK.
		click(a, Resources.string.real_name_reg_btn);
		assertTrue(shows(a, Resources.string.real_name_reg_id_number_input_right_number));
		type(a, Resources.string.real_name_reg_id_number_hint, "11010119900101123X");
		click(a, Resources.string.real_name_reg_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("goodPass88", shadowOf(a).getResultIntent().getStringExtra("login_pwd"));
	}

	@Test
	public void bindPhoneRejectsAWrongCodeThenBinds() throws Exception {
		login();
		Activity a = open(7, new Intent());
		click(a, Resources.string.verify_phone_number_action);
		// Tapping send with no number shows the empty-number tip, checked at once without waiting.
		assertTrue(shows(a, Resources.string.error_empty_phone_number));
		type(a, Resources.string.verify_phone_number_hint, "13800000001");
		click(a, Resources.string.verify_phone_number_action);
		waitFor(() -> shows(a, Resources.string.verify_sms_code_action));
		type(a, Resources.string.verify_sms_code_hint, "000000");
		click(a, Resources.string.verify_sms_code_action);
		// The tip for a wrong code comes from the server and is waited for. The right code, read
		// from the host, binds the phone and answers with it.
		waitFor(() -> shows(a, Resources.string.error_invaid_sms_code_server));
		type(a, Resources.string.verify_sms_code_hint, host.readSmsCode("13800000001"));
		click(a, Resources.string.verify_sms_code_action);
		waitFor(() -> results.size() == 1);
		assertEquals("13800000001", new JSONObject(results.get(0)).getString("phone"));
	}

	@Test
	public void headShotNeedsAPictureThenUploadsIt() throws Exception {
		login();
		Activity a = open(8, new Intent());
		click(a, Resources.string.profile_btn_save);
		// Saving with no picture shows the no-file tip. The next line then clicks the view beside
		// the recommend label to pick a picture.
		waitFor(() -> shows(a, Resources.string.profile_modify_headshot_errtip_no_file));
		((ViewGroup) view(a, Resources.string.profile_recommend_pic).getParent()).getChildAt(1).performClick();
		click(a, Resources.string.profile_btn_save);
		waitFor(() -> shows(a, Resources.string.profile_modify_headshot_errtip_success));
		// The answer, whose avatar path contains /headshot/, is read only after back is pressed.
		a.onBackPressed();
		assertTrue(new JSONObject(results.get(0)).getString("avatar").contains("/headshot/"));
	}

	@Test
	public void nickIsCheckedThenSaved() throws Exception {
		login();
		Activity a = open(12, new Intent());
		// The nick field is found by its empty-nick hint, and an all-digit nick is rejected at
		// once.
		type(a, Resources.string.modify_nick_empty, "12345");
		click(a, Resources.string.profile_btn_save);
		assertTrue(shows(a, Resources.string.modify_nick_allnumber));
		type(a, Resources.string.modify_nick_empty, "Cookie");
		click(a, Resources.string.profile_btn_save);
		waitFor(() -> results.size() == 1);
		assertEquals("Cookie", new JSONObject(results.get(0)).getString("nick"));
	}

	@Test
	public void promptAnswersOkCancelAndBackAndWebPageAnswersOnBack() throws Exception {
		// Each open gets its own copy of the prompt Intent, because open adds extras to the Intent
		// it is given.
		Intent ask = new Intent().putExtra("dlg_text", "Go?").putExtra("dlg_okbtn_txt", "Yes").putExtra("dlg_cancelbtn_txt", "No");
		find(open(6, new Intent(ask)).getWindow().getDecorView(), null, "Yes").performClick();
		find(open(6, new Intent(ask)).getWindow().getDecorView(), null, "No").performClick();
		open(6, new Intent(ask)).onBackPressed();
		Activity web = open(9, new Intent().putExtra(WebViewLayer.EXTRA_TITLE, "Contract").putExtra(WebViewLayer.EXTRA_URL, "<p>terms</p>"));
		assertTrue(find(web.getWindow().getDecorView(), null, "Contract") != null);
		web.onBackPressed();
		// Yes answers true, No and back answer false, and the web page answers null on back, in
		// the order the screens were opened.
		assertEquals(asList("true", "false", "false", null), results);
	}

	@Test
	public void bindAndNickAnswerNullOnBack() throws Exception {
		login();
		// Leaving the bind-phone and nick screens with back answers null rather than a string.
		open(7, new Intent()).onBackPressed();
		open(12, new Intent()).onBackPressed();
		assertEquals(2, results.size());
		assertNull(results.get(0));
		assertNull(results.get(1));
	}

	@Test
	public void loginGuideOpensTheScreenItsFlagsAskFor() throws Exception {
		// This account keeps the default nickname, so the nick flag alone opens screen 12 for it.
		host.passport.addUser("360U1001", "secret77", ""); // still has the default nickname
		// With all three flags set, the bind-phone screen 7 is the one opened for cook, whose
		// phone is empty; with the head flag alone, screen 8 opens.
		assertEquals(7, guide("cook@mail.example", LoginParam.GUIDE_FLG_MODIFY_NICK | LoginParam.GUIDE_FLG_BIND_PHONE | LoginParam.GUIDE_FLG_MODIFY_HEAD));
		assertEquals(12, guide("360U1001", LoginParam.GUIDE_FLG_MODIFY_NICK));
		assertEquals(8, guide("cook@mail.example", LoginParam.GUIDE_FLG_MODIFY_HEAD));
	}

	/** Logs in with the guide flags and gives the function code of the screen the guide opens. */
	private int guide(String name, int flags) {
		// The task runs from a built Activity, and the screen the guide opens is read from the
		// application's started activities.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		new LoginByAccountAndPwdTask(name, "secret77", null, null).run(game, 1, new Intent().putExtra("guide_flg", flags), collect());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity().getIntExtra("function_code", 0);
	}
}
