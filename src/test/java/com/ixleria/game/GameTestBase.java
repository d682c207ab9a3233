/*
 * Base for the game tests. It gives every subclass the Robolectric runner and the GameShadows
 * shadows, and resets the static state shared across tests before each one. Its helpers launch the
 * activity as a launcher would, run the main looper, and await a new toast.
 */
package com.ixleria.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ixleria.restaurant.gastronome.DonutGameActivity;
import com.qihoo.psdk.QPushAgent;
import com.qihoo.stat.QHStatDo;

import io.vov.vitamio.utils.VitamioToos;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.PassportHost;

/**
 * The runner and shadows declared here apply to every subclass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.Native.class, GameShadows.Credits.class, GameShadows.Umeng.class})
public abstract class GameTestBase {
    // Replaced by each launch; kept so tests can send new intents or drive the lifecycle.
    protected ActivityController<DonutGameActivity> game;

    @Before
    public void today() {
        // Sets the Robolectric clock to the host's current time before anything reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // These lists are static and survive between tests in one JVM, so each test starts them
        // empty.
        GameShadows.calls.clear();
        QHStatDo.told.clear();
        QPushAgent.told.clear();
        // With the property cleared, the ad video has no URL unless a test sets one.
        System.clearProperty(VitamioToos.SETTING);
    }

    /** Starts the game as a launcher does, with the extras if any. */
    protected DonutGameActivity launch(Intent extras) {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (extras != null) i.putExtras(extras);
        // setup runs the activity through create, start, resume and visible.
        game = Robolectric.buildActivity(DonutGameActivity.class, i).setup();
        return game.get();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without advancing the clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast once one more than `before` was shown, waiting for background work. */
    protected static String toastAfter(int before) {
        // The condition compares counts, so a toast repeating the previous text still ends the
        // wait.
        PassportHost.waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }
}
