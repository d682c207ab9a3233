/*
 * Robolectric tests pin the edge rules of the game activity: the timing of the exit double press,
 * each answer the exchange-code dialog can give, and the buffering overlay of the ad video. Each
 * test starts the activity through GameTestBase.launch and drives the main looper with idle or
 * idleFor. Results are read from ShadowToast, ShadowDialog and GameShadows.calls, which are reset
 * before every test.
 */
package com.ixleria.game;

import static com.ixleria.game.GameJobsTest.exchange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.plugins.exchangecode.ExchangeCodeDialog;
import com.ixleria.restaurant.gastronome.DonutGameActivity;
import com.ixleria.restaurant.gastronome.MyVideoActivity;
import com.ixleria.restaurant.gastronome.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.VitamioToos;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ExchangeCodeStandIn;
import standin.StandInServer;

/** The rules the jobs rest on: the exit window, the exchange answers, the ad video's states. */
public class GameBranchesTest extends GameTestBase {

    /**
     * Three presses. The first shows a toast. The second comes exactly 2000 ms later and only
     * toasts again, so the window has already closed at 2000 ms. The third comes 1999 ms after
     * that and opens the dialog, whose cancel button closes it without reaching the native game.
     */
    @Test
    public void exitWindowIsTwoSecondsAndCancelDismisses() {
        DonutGameActivity a = launch(null);
        // exitdialogtime is static and outlives earlier tests in the same JVM; zeroing it makes
        // the next press count as a first press.
        DonutGameActivity.exitdialogtime = 0;
        DonutGameActivity.sendMSG_ColoseAPPDialog();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        DonutGameActivity.sendMSG_ColoseAPPDialog();
        idle();
        assertNull("2 s later it is a first press again", ShadowDialog.getLatestDialog());
        // One toast for each of the two first presses.
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        DonutGameActivity.sendMSG_ColoseAPPDialog();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // button2 is the negative button of the exit dialog.
        d.findViewById(android.R.id.button2).performClick();
        assertFalse(d.isShowing());
        assertTrue(GameShadows.calls.isEmpty());
    }

    @Test
    public void exchangeCodesUsedMalformedUnknownEmptyAndNoServer() throws Exception {
        // The local exchange server is started before launch so the dialog can reach it during the
        // whole try block.
        StandInServer server = new StandInServer().route(ExchangeCodeStandIn.PATH, new ExchangeCodeStandIn()).start();
        DonutGameActivity a = launch(null);
        DonutGameActivity.sendMSG_CDKey();
        idle();
        ExchangeCodeDialog d = a.dialog_CDKey;
        try {
            assertEquals(a.getString(R.string.exchangecode_success), exchange(d, "DONUT002"));
            // Redeeming the same code a second time gives the "used" answer, so the server
            // remembers redemptions between requests.
            assertEquals(a.getString(R.string.exchangecode_used), exchange(d, "DONUT002"));
            assertEquals(a.getString(R.string.exchangecode_invalid), exchange(d, "bad code"));
            assertEquals(a.getString(R.string.exchangecode_notexits), exchange(d, "ZZZZ9999"));
            // A blank code gets its own literal message rather than one of the exchange string
            // resources.
            assertEquals("请输入兑换码", exchange(d, " "));
        } finally {
            server.stop();
        }
        // This runs after server.stop, so the request fails and the dialog shows a different
        // literal message.
        assertEquals("未设置兑换服务器", exchange(d, "DONUT003"));
    }

    /**
     * GameTestBase clears VitamioToos.SETTING, so the ad activity has no URL; it only toasts and
     * never hands a URI to its VideoView.
     */
    @Test
    public void adVideoWithoutUrlOnlyToasts() {
        launch(null);
        MyVideoActivity v = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The inner VideoView is the first child of R.id.buffer.
        assertNull(shadowOf((android.widget.VideoView) ((ViewGroup) v.findViewById(R.id.buffer)).getChildAt(0))
                .getVideoURIString());
    }

    @Test
    public void adVideoBufferingOverlay() {
        System.setProperty(VitamioToos.SETTING, GameJobsTest.AD_URL);
        launch(null);
        MyVideoActivity v = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // An end arriving before any start is fed first; the start that follows must still show
        // the overlay.
        v.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        v.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        View probar = v.findViewById(R.id.probar);
        assertEquals(View.VISIBLE, probar.getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.load_tip).getVisibility());
        v.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 120);
        v.onBufferingUpdate(null, 40);
        // A rate of 120 is shown as "120kb/s" followed by two spaces, and a buffering update of 40
        // is shown as "40%".
        assertEquals("120kb/s  ", ((TextView) v.findViewById(R.id.download_rate)).getText().toString());
        assertEquals("40%", ((TextView) v.findViewById(R.id.load_rate)).getText().toString());
        v.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, probar.getVisibility());
        // After the second buffering end the progress bar is gone and the video plays.
        assertTrue(((android.widget.VideoView) ((ViewGroup) v.findViewById(R.id.buffer)).getChildAt(0)).isPlaying());
    }
}
