/*
 * Walks the whole login screen by hand. LoginAPI.login starts the container from a bare Activity,
 * and the test builds that container from the started Intent. It types the name and password into
 * the fields found by hint, draws the root view into a bitmap and saves it as a PNG, then taps the
 * login button and waits for the callback. Native graphics mode makes the drawn bitmap hold real
 * pixels, and the land qualifier matches param.isLandScape.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import static org.robolectric.Shadows.shadowOf;
import static standin.PassportHost.find;
import static standin.PassportHost.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.api.LoginAPI;
import com.qihoo.gamecenter.sdk.login.api.LoginCallback;
import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.PassportHost;

/**
 * Opens the login screen through LoginAPI.login against the sign-in stand-in, saves a screenshot
 * to target/screenshots/login.png, logs the user "demo" in and prints the result.
 * Run: mvn test -Dtest=LoginDemo -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class LoginDemo {
	/**
	 * Set by the login callback and null until it answers, which is what waitFor polls.
	 */
	private String result;

	@Test
	public void login() throws Exception {
		PassportHost host = new PassportHost("13912345678");
		host.passport.addUser("demo", "demo-pass", "13800000001");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		LoginParam param = new LoginParam();
		param.isLandScape = true;
		param.isHideGuide = true;
		LoginAPI.login(game, param, new LoginCallback() {
			public void onLoginResult(String data) {
				result = data;
			}
		});
		// login only records the container Intent; Robolectric does not create that activity, so
		// the test builds it from the recorded Intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		// Idling runs the work posted during setup before the fields are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView().getRootView();
		((TextView) find(root, null, "用户名/手机号/邮箱")).setText("demo");
		((TextView) find(root, null, "密码")).setText("demo-pass");
		System.out.println("LOGIN: screen open on " + host.server.url() + ", user demo typed in");
		shadowOf(Looper.getMainLooper()).idle();
		// The bitmap takes the root view's laid-out size, so it has a size only after layout has
		// run.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File("target/screenshots/login.png");
		// mkdirs creates target/screenshots when it is missing.
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("LOGIN: screenshot saved to " + out.getAbsolutePath());
		// The tap starts an asynchronous login, and result is polled until the callback sets it.
		find(root, null, "立即登录").performClick();
		waitFor(() -> result != null);
		System.out.println("LOGIN: result " + result);
		host.stop();
	}
}
