/*
 * Calls DispatcherImpl.execute directly with function codes 5, 10 and 11 and reads the JSON each
 * one hands its callback. Code 5 logs out, code 10 tells whether auto login is possible, and code
 * 11 logs in silently, or opens the login screen when asked to and nothing is saved. The execute
 * helper waits on the same two-slot array that LoginAPITest.await uses.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import static com.qihoo.gamecenter.sdk.login.api.LoginAPITest.await;
import static com.qihoo.gamecenter.sdk.login.api.LoginAPITest.json;
import static com.qihoo.gamecenter.sdk.login.api.LoginAPITest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.PassportHost.waitFor;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PassportHost;

/** DispatcherImpl.execute codes 5, 10 and 11 (code 1 opens the login screen: the screens' tests). */
@RunWith(RobolectricTestRunner.class)
public class DispatcherExecuteTest {
    PassportHost host;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        host = new PassportHost("13912345678");
        host.passport.addUser("cook@mail.example", "secret1", "");
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    String execute(int code) throws Exception {
        final String[] out = new String[2];
        // Every call through this helper sets screen_orientation to false; the fallback case in
        // the code 11 test builds its own Intent instead.
        Intent intent = new Intent().putExtra("screen_orientation", false);
        new DispatcherImpl().execute(ctx, 1, code, intent, r -> { out[0] = r; out[1] = "done"; });
        return await(out);
    }

    @Test
    public void code5LogsOut() throws Exception {
        login(ctx, "cook@mail.example", "secret1");
        assertEquals(0, json(execute(5)).getInt("errno"));
    }

    @Test
    public void code10TellsWhetherAutoLoginCan() throws Exception {
        // autologin is the string "false" until a login has saved an account, and "true" after.
        assertEquals("false", json(execute(10)).getString("autologin"));
        login(ctx, "cook@mail.example", "secret1");
        assertEquals("true", json(execute(10)).getString("autologin"));
    }

    @Test
    public void code11LogsInSilentlyWithTheSavedAccountOrOpensTheLoginScreen() throws Exception {
        // Without a saved account, code 11 answers with an empty access_token.
        assertEquals("", json(execute(11)).getJSONObject("data").getString("access_token"));
        // With show_dlg_on_failed_autologin true, the failure instead starts an activity with
        // function_code 1, so the callback is ignored and the test waits for the started Intent.
        new DispatcherImpl().execute(ctx, 1, 11, new Intent().putExtra("show_dlg_on_failed_autologin", true), r -> { });
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("function_code", 0));
        login(ctx, "cook@mail.example", "secret1");
        JSONObject r = json(execute(11));
        assertEquals(0, r.getInt("errno"));
        assertEquals("cook@mail.example", r.getJSONObject("data").getString("account"));
    }
}
