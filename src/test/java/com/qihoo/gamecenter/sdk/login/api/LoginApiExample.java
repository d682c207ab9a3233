package com.qihoo.gamecenter.sdk.login.api;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import standin.PassportHost;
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
        // starts the stand-in, which sets the setting "standin.server" to its address: all hosts go there
        PassportHost host = new PassportHost("13912345678");
        // The address printed is the one every sign-in host resolves to for this run.
        System.out.println("API: sign-in stand-in on " + System.getProperty(StandInServer.SETTING));
        // A plain activity plays the game's part as the context of each call.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginAPI.init(true, "1.0.0", 100);

        String name = "chef@mail.example", pwd = "Donut2024";
        print("registerByName", cb -> LoginAPI.registerByName(game, name, pwd, null, null, cb));
        String login = print("loginByPwd", cb -> LoginAPI.loginByPwd(game, name, pwd, null, null, cb));
        print("getUserList", cb -> LoginAPI.getUserList(game, cb));
        // The qt from this login answer is what autoLoginByQT is given.
        String qt = new JSONObject(login).getJSONObject("data").getString("qt");
        print("autoLoginByQT", cb -> LoginAPI.autoLoginByQT(game, name, qt, cb));
        print("logout", cb -> LoginAPI.logout(game, cb));
        // Run after logout, this shows whether a saved account is still usable.
        print("autoLoginSilent", cb -> LoginAPI.autoLoginSilent(game, cb));
        host.stop();
    }

    /** Makes the call, turns the main looper until its callback answers and prints the answer. */
    private static String print(String call, Consumer<LoginCallback> api) {
        // Waits on the main looper the same way the tests do, so calls run in order.
        String out = LoginAPITest.call(api);
        System.out.println("API: " + call + " -> " + out);
        return out;
    }
}
