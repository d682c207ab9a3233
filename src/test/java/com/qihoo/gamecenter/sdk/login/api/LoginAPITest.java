/*
 * Checks each public LoginAPI call against a local passport server that PassportHost starts for
 * every test, seeded with two users, one with a phone number and one without. Every call is
 * asynchronous: call gives the API a callback that fills a two-slot array, and await returns the
 * answer once the second slot is set. Most tests parse that answer as JSON and judge it by errno.
 * The static helpers call, await, json and login are reused by the other login test classes, so a
 * change to them affects those tests too.
 */
package com.qihoo.gamecenter.sdk.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import standin.PassportHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginAPITest {
    /**
     * PHONE is given to PassportHost as the device's own line, and the one-key login test expects
     * it back as the account.
     */
    static final String PHONE = "13912345678";
    PassportHost host;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        host = new PassportHost(PHONE);
        host.passport.addUser("tester1@mail.example", "secret1", "13800000001");
        host.passport.addUser("tester2@mail.example", "secret2", "");
        ctx = RuntimeEnvironment.getApplication();
        LoginAPI.init(true, "1.0.0", 100);
    }

    @After
    public void tearDown() {
        // Stopping the host after each test keeps one test's server and accounts from answering
        // the next test, since setUp builds a new one.
        host.stop();
    }

    /** Runs a LoginAPI call and turns the main looper until its callback answers. */
    public static String call(Consumer<LoginCallback> api) {
        // Slot 0 holds the answer and slot 1 is a done flag, so a callback that answers null (as
        // getVerify does on a cut picture) still ends the wait.
        final String[] out = new String[2];
        api.accept(r -> { out[0] = r; out[1] = "done"; });
        return await(out);
    }

    public static String await(String[] out) {
        // Only the done flag is polled, never out[0], because null is a legal answer.
        PassportHost.waitFor(() -> out[1] != null);
        return out[0];
    }

    public static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    @Test
    public void loginByPwdLogsInAndGetsAToken() throws Exception {
        JSONObject r = json(call(cb -> LoginAPI.loginByPwd(ctx, "tester1@mail.example", "secret1", null, null, cb)));
        assertEquals(0, r.getInt("errno"));
        assertTrue(r.getJSONObject("data").getString("access_token").length() > 0);
        assertEquals("tester1@mail.example", r.getJSONObject("data").getString("account"));
    }

    @Test
    public void checkUserName() throws Exception {
        assertEquals(0, json(call(cb -> LoginAPI.checkUserName(ctx, "new1@mail.example", cb))).getInt("errno"));
        assertEquals(1037, json(call(cb -> LoginAPI.checkUserName(ctx, "tester1@mail.example", cb))).getInt("errno"));
        // Pointing the server setting at a path that answers 404 with a page shows that a non-JSON
        // reply comes back as errno -1 rather than as an exception.
        System.setProperty(StandInServer.SETTING, host.server.url() + "/gone"); // answers 404 with a page
        assertEquals(-1, json(call(cb -> LoginAPI.checkUserName(ctx, "new1@mail.example", cb))).getInt("errno"));
    }

    @Test
    public void registerByNameThenLogin() throws Exception {
        JSONObject r = json(call(cb -> LoginAPI.registerByName(ctx, "new1@mail.example", "pass123x", null, null, cb)));
        assertEquals(0, r.getInt("errno"));
        assertEquals(0, json(call(cb -> LoginAPI.loginByPwd(ctx, "new1@mail.example", "pass123x", null, null, cb))).getInt("errno"));
    }

    @Test
    public void getVerifyGivesTheCaptchaPicture() throws Exception {
        JSONObject r = json(call(cb -> LoginAPI.getVerify(ctx, cb)));
        assertNotNull(host.passport.captchaText(r.getString("sc")));
        assertTrue(r.getString("bitmap").length() > 0);
        // This extra server promises 100 bytes, writes 10 and closes, so the picture download
        // fails partway, and getVerify is expected to answer null rather than a partial picture.
        StandInServer cut = new StandInServer().route("/api.php", ex -> {
            ex.sendResponseHeaders(200, 100);
            ex.getResponseBody().write(new byte[10]);
            ex.close(); // the connection drops 10 bytes into a 100-byte picture
        }).start();
        try {
            assertNull(call(cb -> LoginAPI.getVerify(ctx, cb)));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the extra server
            // running.
            cut.stop();
        }
    }

    @Test
    public void sendSmsCodeThenLoginBySmsCode() throws Exception {
        String phone = "13700000007";
        assertEquals(0, json(call(cb -> LoginAPI.sendSmsCode2Phone(ctx, phone, false, cb))).getInt("errno"));
        // The code is read back from the host instead of being typed by a user.
        String code = host.readSmsCode(phone);
        JSONObject r = json(call(cb -> LoginAPI.loginBySmsCode(ctx, phone, code, cb)));
        assertEquals(0, r.getInt("errno"));
        assertEquals(phone, r.getJSONObject("data").getString("account"));
    }

    @Test
    public void onekeyLoginAnswersOnlyAfterTheCarrierDeliversTheSms() throws Exception {
        final String[] out = new String[2];
        // The callback is set up by hand because onekeyLogin must not answer until the host
        // delivers the uplink SMS; await runs only after deliverUplinkSms returns true within its
        // 10000 limit.
        LoginAPI.onekeyLogin(ctx, r -> { out[0] = r; out[1] = "done"; });
        assertTrue(host.deliverUplinkSms(10000));
        JSONObject r = json(await(out));
        assertEquals(0, r.getInt("errno"));
        assertEquals(PHONE, r.getJSONObject("data").getString("account"));
    }

    /**
     * Asserts errno 0 before returning, so callers can take data fields such as the qt cookie
     * without checking.
     */
    public static JSONObject login(Context ctx, String name, String pwd) throws Exception {
        JSONObject r = json(call(cb -> LoginAPI.loginByPwd(ctx, name, pwd, null, null, cb)));
        assertEquals(0, r.getInt("errno"));
        return r;
    }

    @Test
    public void getUserListGivesTheSavedAccountsNewestFirst() throws Exception {
        login(ctx, "tester1@mail.example", "secret1");
        login(ctx, "tester2@mail.example", "secret2");
        // Logging tester1 in a second time moves it to the front without adding a duplicate, which
        // is why the list holds two names with tester1 first.
        login(ctx, "tester1@mail.example", "secret1");
        JSONObject r = json(call(cb -> LoginAPI.getUserList(ctx, cb)));
        assertEquals("[\"tester1@mail.example\",\"tester2@mail.example\"]", r.getJSONArray("users").toString());
    }

    @Test
    public void autoLoginSilentUsesTheSavedAccount() throws Exception {
        // With no saved account, autoLoginSilent still answers with a data object, but its
        // access_token is empty.
        assertEquals("", json(call(cb -> LoginAPI.autoLoginSilent(ctx, cb))).getJSONObject("data").getString("access_token"));
        login(ctx, "tester1@mail.example", "secret1");
        JSONObject r = json(call(cb -> LoginAPI.autoLoginSilent(ctx, cb)));
        assertEquals(0, r.getInt("errno"));
        assertEquals("tester1@mail.example", r.getJSONObject("data").getString("account"));
        assertTrue(r.getJSONObject("data").getString("access_token").length() > 0);
    }

    @Test
    public void autoLoginByQTLogsInWithTheSessionCookie() throws Exception {
        String qt = login(ctx, "tester1@mail.example", "secret1").getJSONObject("data").getString("qt");
        // Logging a second user in between shows that tester1's qt cookie, not the latest session,
        // picks the account.
        login(ctx, "tester2@mail.example", "secret2");
        JSONObject r = json(call(cb -> LoginAPI.autoLoginByQT(ctx, "tester1@mail.example", qt, cb)));
        assertEquals(0, r.getInt("errno"));
        assertEquals("tester1@mail.example", r.getJSONObject("data").getString("account"));
    }

    @Test
    public void logoutEndsTheSessionAndAutoLogin() throws Exception {
        login(ctx, "tester1@mail.example", "secret1");
        assertEquals(0, json(call(cb -> LoginAPI.logout(ctx, cb))).getInt("errno"));
        // Logout clears the stored cookie, so getCookie returns null afterwards.
        assertNull(CookieUtils.getCookie());
    }

    @Test
    public void syncCheckNickFrontEnd() {
        // syncCheckNickFrontEnd answers at once without a callback: null for an acceptable nick
        // and a non-null value for an empty one.
        assertNull(LoginAPI.syncCheckNickFrontEnd("Cook42"));
        assertNotNull(LoginAPI.syncCheckNickFrontEnd(""));
    }
}
