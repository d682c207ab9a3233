/*
 * Pins down the checks and side effects behind the LoginAPI calls: the name and password rules on
 * register, the wrong-password and captcha sequence, the Q/T cookie, what logout writes to the
 * saved preferences, and the daily SMS limits. Each test gets a fresh PassportHost seeded with the
 * single account NAME. The tests drive the API through the shared call, await, json and login
 * helpers from LoginAPITest, reading errno and errmsg from the JSON answers.
 */
package com.qihoo.gamecenter.sdk.login.api;

import static com.qihoo.gamecenter.sdk.login.api.LoginAPITest.await;
import static com.qihoo.gamecenter.sdk.login.api.LoginAPITest.call;
import static com.qihoo.gamecenter.sdk.login.api.LoginAPITest.json;
import static com.qihoo.gamecenter.sdk.login.api.LoginAPITest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PassportHost;

/** The rules the LoginAPI calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * The only account seeded into each test's host; loginWith always logs in with this name.
     */
    static final String NAME = "cook@mail.example";
    PassportHost host;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        host = new PassportHost("13912345678");
        host.passport.addUser(NAME, "secret1", "");
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns only errno, which is all the register cases need.
     */
    int register(String name, String pwd) throws Exception {
        return json(call(cb -> LoginAPI.registerByName(ctx, name, pwd, null, null, cb))).getInt("errno");
    }

    /**
     * verify and sc are the captcha text and the captcha id from getVerify; passing null for both
     * sends no captcha.
     */
    JSONObject loginWith(String pwd, String verify, String sc) throws Exception {
        return json(call(cb -> LoginAPI.loginByPwd(ctx, NAME, pwd, verify, sc, cb)));
    }

    @Test
    public void nameAndPasswordChecks() throws Exception {
        // Each case breaks one rule and keeps the rest valid, so errno shows which check fired:
        // empty name 1, a name with a bad character 7, a name with the 360u prefix 5, empty
        // password 9, two-character password 10.
        assertEquals(1, register("", "pass123x"));
        assertEquals(7, register("cook!", "pass123x"));
        assertEquals(5, register("360uCook@mail.example", "pass123x"));
        assertEquals(9, register("new@mail.example", ""));
        assertEquals(10, register("new@mail.example", "p1"));
        // The 24-character password is checked on its own because its errmsg is the resource text
        // formatted with the upper limit 20.
        JSONObject tooLong = json(call(cb -> LoginAPI.registerByName(ctx, "new@mail.example", "pass123xpass123xpass123x", null, null, cb)));
        assertEquals(11, tooLong.getInt("errno"));
        assertEquals(String.format(Resources.getString(Resources.string.reg_pwd_too_long), 20), tooLong.getString("errmsg"));
        // A password of one repeated digit gets 12 even though its length is allowed.
        assertEquals(12, register("new@mail.example", "111111"));
        // A bare name with no mail part is accepted, and afterwards both checkUserName and a
        // second register report it as taken with 1037.
        assertEquals(0, register("cook", "pass123x"));
        assertEquals(1037, json(call(cb -> LoginAPI.checkUserName(ctx, "cook", cb))).getInt("errno"));
        assertEquals(1037, register("cook", "pass123x"));
        // Polls the host's stats until they show errcode=1037, reading them under the passport's
        // lock.
        PassportHost.waitFor(() -> { synchronized (host.passport) { return host.passport.stats.toString().contains("errcode=1037"); } });
        // An empty password on login comes back as -1.
        assertEquals(-1, json(call(cb -> LoginAPI.loginByPwd(ctx, NAME, "", null, null, cb))).getInt("errno"));
    }

    @Test
    public void wrongPasswordThenCaptchaNeededThenWrongThenRight() throws Exception {
        // The first wrong password gives 5009 with the name-or-password text. After a second wrong
        // try, even the right password is refused with 5010 until a captcha is sent.
        JSONObject wrong = loginWith("nope12", null, null);
        assertEquals(5009, wrong.getInt("errno"));
        assertEquals(Resources.getString(Resources.string.pay_login_name_or_pwd_error), wrong.getString("errmsg"));
        loginWith("nope12", null, null);
        assertEquals(5010, loginWith("secret1", null, null).getInt("errno"));
        String sc = json(call(cb -> LoginAPI.getVerify(ctx, cb))).getString("sc");
        // The right password with a wrong captcha text gives 5011. A new sc is then fetched and
        // answered with the text the host holds for it.
        assertEquals(5011, loginWith("secret1", "0000", sc).getInt("errno"));
        String sc2 = json(call(cb -> LoginAPI.getVerify(ctx, cb))).getString("sc");
        assertEquals(0, loginWith("secret1", host.passport.captchaText(sc2), sc2).getInt("errno"));
    }

    @Test
    public void qtCookieIsKeptAndOnlyItsOwnIsTaken() throws Exception {
        String qt = login(ctx, NAME, "secret1").getJSONObject("data").getString("qt");
        // The qt value has the form Q=...;T=... and is the same string CookieUtils keeps.
        assertTrue(qt.startsWith("Q=") && qt.contains(";T="));
        assertEquals(qt, CookieUtils.getCookie());
        // A made-up Q/T pair that is not this account's cookie is rejected with 4010207.
        assertEquals(4010207, json(call(cb -> LoginAPI.autoLoginByQT(ctx, NAME, "Q=1;T=2;", cb))).getInt("errno"));
    }

    @Test
    public void logoutMarksTheLastUserAutoAndKeepsTheOtherPasswords() throws Exception {
        // Names and passwords are stored as |-separated lists matched by position, and the
        // password list may be longer than the name list.
        PreferenceUtils.saveUserName(ctx, "a@mail.example|b@mail.example");
        PreferenceUtils.savePassword(ctx, "pa|pb|pc|pd");
        PreferenceUtils.saveLastUserName(ctx, "b@mail.example");
        json(call(cb -> LoginAPI.logout(ctx, cb)));
        assertEquals("a@mail.example|b@mail.example", PreferenceUtils.getUserName(ctx));
        // Logout replaces only the password at the last user's position (index 1, for b) with
        // auto, keeps the others, and empties the last user name.
        assertEquals("pa|auto|pc|pd", PreferenceUtils.getPassword(ctx));
        assertEquals("", PreferenceUtils.getLastUserName(ctx));
    }

    @Test
    public void tooManyCodesOrWrongCodesInADayGetTheLocalizedTexts() throws Exception {
        // Sending to the device's own line lets the host deliver the SMS, and the code caught from
        // it comes back in smscode; five such sends in a row succeed.
        for (int i = 0; i < 5; i++) { // this device's own number: each code is caught from the SMS
            String[] out = new String[2];
            LoginAPI.sendSmsCode2Phone(ctx, host.line1, false, r -> { out[0] = r; out[1] = "done"; });
            host.deliverDownlinkSms(host.line1);
            assertEquals(host.readSmsCode(host.line1), json(await(out)).getString("smscode"));
        }
        JSONObject r = json(call(cb -> LoginAPI.sendSmsCode2Phone(ctx, host.line1, false, cb)));
        assertEquals(Resources.getString(Resources.string.serverret_sms_send_toomuch_times), r.getString("errmsg"));
        // After the refused sixth send, no receiver for SMS_RECEIVED is left registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
        // Three wrong codes on login are enough for the next send to be refused with the
        // too-many-wrong-codes text instead.
        for (int i = 0; i < 3; i++) call(cb -> LoginAPI.loginBySmsCode(ctx, host.line1, "000000", cb));
        r = json(call(cb -> LoginAPI.sendSmsCode2Phone(ctx, host.line1, false, cb)));
        assertEquals(Resources.getString(Resources.string.serverret_smscode_wrong_toomuch_times), r.getString("errmsg"));
    }
}
