package com.qihoo.gamecenter.sdk.login.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import standin.PassportStandIn;
import standin.StandInServer;

/**
 * Calls the plug-in's library (LoginAPI) from an activity against the sign-in stand-in and prints
 * each result: register a user, log in, list the saved users, log in again by the Q/T cookie, log out.
 * Run: mvn test -Dtest=LoginApiExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LoginApiExample {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        new PassportStandIn(QucIntfUtil.getDesPrivateKey(), QucIntfUtil.getSecretKey()).addTo(server);
        server.start(); // also sets the setting "standin.server" to its address: all hosts go there
        System.out.println("API: sign-in stand-in on " + System.getProperty(StandInServer.SETTING));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginAPI.init(true, "1.0.0", 100);

        String name = "chef@mail.example", pwd = "Donut2024";
        print("registerByName", cb -> LoginAPI.registerByName(game, name, pwd, null, null, cb));
        String login = print("loginByPwd", cb -> LoginAPI.loginByPwd(game, name, pwd, null, null, cb));
        print("getUserList", cb -> LoginAPI.getUserList(game, cb));
        String qt = new JSONObject(login).getJSONObject("data").getString("qt");
        print("autoLoginByQT", cb -> LoginAPI.autoLoginByQT(game, name, qt, cb));
        print("logout", cb -> LoginAPI.logout(game, cb));
        print("autoLoginSilent", cb -> LoginAPI.autoLoginSilent(game, cb));
        server.stop();
    }

    /** Makes the call, turns the main looper until its callback answers and prints the answer. */
    private static String print(String call, Consumer<LoginCallback> api) throws InterruptedException {
        final String[] out = new String[2];
        api.accept(r -> { out[0] = r; out[1] = "done"; });
        for (int i = 0; i < 600 && out[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("API: " + call + " -> " + (out[1] == null ? "(no answer)" : out[0]));
        return out[0];
    }
}
