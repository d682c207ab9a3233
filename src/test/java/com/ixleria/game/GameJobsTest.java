/*
 * One Robolectric test per job of the game activity. Most jobs are triggered through the static
 * sendMSG_ methods, followed by a run of the main looper. Each test then checks what the job left
 * behind: native calls recorded by GameShadows, the SDK call lists QHStatDo.told and
 * QPushAgent.told, toasts, dialogs and started activities. The exchange helper and AD_URL are
 * shared with GameBranchesTest.
 */
package com.ixleria.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugins.exchangecode.ExchangeCodeDialog;
import com.ixleria.plugins.fullads.ExitFullADSView;
import com.ixleria.plugins.fullads.FullADSView;
import com.ixleria.plugins.moreapp.MoreActivity;
import com.ixleria.restaurant.gastronome.CustomVideoView;
import com.ixleria.restaurant.gastronome.DonutGameActivity;
import com.ixleria.restaurant.gastronome.MyVideoActivity;
import com.ixleria.restaurant.gastronome.R;
import com.ixleria.restaurant.gastronome.UmengAnalytics;
import com.ixleria.restaurant.gastronome.VedioActivity;
import com.ixleria.utils.QihooTools;
import com.qihoo.psdk.QPushAgent;
import com.qihoo.stat.QHStatDo;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.VitamioToos;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.ExchangeCodeStandIn;
import standin.StandInServer;

/** One test per job of the game app, through DonutGameActivity. */
public class GameJobsTest extends GameTestBase {
    /**
     * A raw-resource URI passed to the ad video through the VitamioToos.SETTING system property.
     */
    static final String AD_URL = "android.resource://com.ixleria.restaurant.gastronome/raw/vedio_new";

    /**
     * Launching wires up the native tools context, the user-data singleton, stat init, push init
     * with an alias, and the credits app id. The credits share callback logs the event star_share.
     */
    @Test
    public void startSetsUpSdksUserDataAndCredits() {
        DonutGameActivity a = launch(null);
        assertSame(a, AndroidToolsForNative.context);
        KLUserData user = KLUserData.getInstance();
        assertSame(a, user.activity);
        assertEquals("YOUR_APP_KEY", user.appKey);
        assertTrue(user.resumed);
        // The lists are compared exactly, so any extra SDK call at launch fails the test.
        assertEquals(asList("init"), QHStatDo.told);
        assertEquals(asList("init", "alias all"), QPushAgent.told);
        assertEquals("YOUR_WEIXIN_APP_ID", KLCreditsActivity.appId);
        KLCreditsActivity.umengCallback.onShare();
        assertEquals(asList("event star_share"), GameShadows.calls);
    }

    /**
     * Both the string "level" and the int "level_id" carry the same number. nativeOpenLevel is
     * reached once from the launch extras and once from a later intent, in that order.
     */
    @Test
    public void levelFromLaunchAndFromNewIntent() {
        Bundle extras = new Bundle();
        extras.putString("level", "3");
        extras.putInt("level_id", 3);
        launch(new Intent().putExtras(extras));
        // newIntent on the same controller delivers the intent through onNewIntent.
        game.newIntent(new Intent().putExtra("level", "7").putExtra("level_id", 7));
        assertEquals(asList("openLevel 3", "openLevel 7"), GameShadows.calls);
    }

    /**
     * The intro video starts with request code 3 and plays the raw resource, and its completion
     * finishes VedioActivity. An OK result then puts a FullADSView on top of the content, and
     * movieEnd reaches the native game only after the ad removes itself 5 seconds later.
     */
    @Test
    public void introVideoThenFullAdThenMovieEnd() {
        DonutGameActivity a = launch(null);
        DonutGameActivity.sendMSG_PlayVedio();
        idle();
        ShadowActivity.IntentForResult play = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3, play.requestCode);
        VedioActivity v = Robolectric.buildActivity(VedioActivity.class, play.intent).setup().get();
        // The CustomVideoView is the first child of the content view.
        CustomVideoView view = (CustomVideoView) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("android.resource://com.ixleria.restaurant.gastronome/" + R.raw.vedio_new,
                shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(v.isFinishing());

        // The two activities are built separately, so the result is handed back by hand.
        shadowOf(a).receiveResult(play.intent, Activity.RESULT_OK, null);
        idle();
        ViewGroup content = a.findViewById(android.R.id.content);
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertTrue("past the cut-off date an ad shows first", ad instanceof FullADSView);
        assertTrue(GameShadows.calls.isEmpty());
        // Advancing the clock 5 s runs the ad's delayed removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ad.getParent());
        assertEquals(asList("movieEnd"), GameShadows.calls);
    }

    /**
     * The first press shows the exittishi toast and no dialog. A second press right away shows
     * ExitFullADSView, and its positive button calls nativeCloseApp.
     */
    @Test
    public void secondBackWithinTwoSecondsShowsExitDialog() {
        DonutGameActivity a = launch(null);
        DonutGameActivity.exitdialogtime = 0;
        DonutGameActivity.sendMSG_ColoseAPPDialog();
        idle();
        assertEquals(a.getString(R.string.exittishi), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        DonutGameActivity.sendMSG_ColoseAPPDialog();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ExitFullADSView && d.isShowing());
        d.findViewById(android.R.id.button1).performClick();
        assertEquals(asList("closeApp"), GameShadows.calls);
    }

    @Test
    public void exitFinishesReportsAndEndsTheProcess() {
        DonutGameActivity a = launch(null);
        // System.exit is turned into a SecurityException carrying the status, so the test JVM
        // keeps running. Every other permission check passes, including the later call that
        // removes this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            DonutGameActivity.sendMSG_Exitapp();
            idle();
            // Reached only if the job returned without calling System.exit.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // These checks run after the exception, so finishing, onKillProcess and the "exit" stat
        // call all happen before System.exit.
        assertTrue(a.isFinishing());
        assertEquals(asList("kill"), GameShadows.calls);
        assertEquals("exit", QHStatDo.told.get(QHStatDo.told.size() - 1));
    }

    /**
     * The ad video starts with request code 4 and streams AD_URL. Each pause stores progress as a
     * percentage under "time" in the "test" preferences. Completion toasts and restarts playback.
     */
    @Test
    public void videoAdStreamsStoresProgressAndLoops() {
        System.setProperty(VitamioToos.SETTING, AD_URL);
        DonutGameActivity a = launch(null);
        DonutGameActivity.sendMSG_showAD();
        idle();
        ShadowActivity.IntentForResult ad = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4, ad.requestCode);
        ActivityController<MyVideoActivity> c = Robolectric.buildActivity(MyVideoActivity.class, ad.intent).setup();
        android.widget.VideoView inner = (android.widget.VideoView) ((ViewGroup) c.get().findViewById(R.id.buffer)).getChildAt(0);
        ShadowVideoView sv = shadowOf(inner);
        assertEquals(AD_URL, sv.getVideoURIString());
        sv.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        c.get().onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(inner.isPlaying());
        // The duration is still unknown, so pausing stores 0.
        c.pause().resume(); // no duration known yet: no progress
        assertEquals(0, a.getSharedPreferences("test", Context.MODE_PRIVATE).getInt("time", -1));
        sv.setDuration(120000);
        inner.seekTo(30000);
        c.pause();
        // Position 30000 of a 120000 ms duration is 25 percent.
        assertEquals(25, a.getSharedPreferences("test", Context.MODE_PRIVATE).getInt("time", -1));
        inner.pause();
        sv.getOnCompletionListener().onCompletion(null);
        assertEquals("已播放完毕，准备重新播放！", ShadowToast.getTextOfLatestToast());
        // The player was paused before completion; playing now shows the completion handler
        // restarted it.
        assertTrue(inner.isPlaying());
        c.resume().pause(); // restarted, not yet prepared: no progress
        // After the restart no duration is known yet, so progress falls back to 0.
        assertEquals(0, a.getSharedPreferences("test", Context.MODE_PRIVATE).getInt("time", -1));
    }

    @Test
    public void moreAppsOpensMoreActivity() {
        DonutGameActivity a = launch(null);
        DonutGameActivity.sendMSG_MoreAPPClick();
        idle();
        assertEquals(MoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void analyticsEventFromTheGameIsLogged() {
        launch(null);
        DonutGameActivity.sendMSG_umeng("buy_donut");
        idle();
        assertEquals(asList("event buy_donut"), GameShadows.calls);
    }

    /**
     * A success answer toasts first. The idle that follows runs the posted work, which closes the
     * dialog and records exchangeTheCDKey with 5.
     */
    @Test
    public void cdKeyExchangeRedeemsOnTheGlThread() throws Exception {
        StandInServer server = new StandInServer().route(ExchangeCodeStandIn.PATH, new ExchangeCodeStandIn()).start();
        try {
            DonutGameActivity a = launch(null);
            DonutGameActivity.sendMSG_CDKey();
            idle();
            ExchangeCodeDialog d = a.dialog_CDKey;
            assertTrue(d.isShowing());
            assertEquals(a.getString(R.string.exchangecode_success), exchange(d, "DONUT001"));
            idle();
            assertFalse(d.isShowing());
            assertEquals(asList("cdkey 5"), GameShadows.calls);
        } finally {
            server.stop();
        }
    }

    /** Types the code, presses the button and returns the toast it leads to. */
    static String exchange(ExchangeCodeDialog d, String code) {
        // Counting toasts before the click keeps an earlier toast from being taken as the answer.
        int before = ShadowToast.shownToastCount();
        ((EditText) d.findViewById(android.R.id.edit)).setText(code);
        d.findViewById(android.R.id.button1).performClick();
        // The request runs off the main thread, so the toast is awaited rather than read at once.
        return toastAfter(before);
    }

    /**
     * Both network checks report true on the default connected network. They report false once
     * every NetworkInfo is set to disconnected.
     */
    @Test
    public void networkCheckFollowsTheConnectionState() {
        DonutGameActivity a = launch(null);
        assertTrue(DonutGameActivity.isNetWorkOk() && DonutGameActivity.isNetWork());
        for (NetworkInfo n : ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(DonutGameActivity.isNetWorkOk() || DonutGameActivity.isNetWork());
    }

    /**
     * BEGIN maps to "start", END to "finish" and plain LEVEL to nothing; "init" comes from launch.
     */
    @Test
    public void levelStatsForBeginAndEnd() {
        launch(null);
        QihooTools q = QihooTools.getInstance();
        q.handerLevel("5", QihooTools.EventType_LEVEL_BEGIN);
        q.handerLevel("5", QihooTools.EventType_LEVEL);
        q.handerLevel("5", QihooTools.EventType_LEVEL_END);
        assertEquals(asList("init", "start 5", "finish 5"), QHStatDo.told);
    }

    @Test
    public void analyticsHelperEventsAndPages() {
        // relaseShare runs before shareUmengAnalytics, which is handed this test's freshly
        // launched activity.
        UmengAnalytics.relaseShare();
        UmengAnalytics u = UmengAnalytics.shareUmengAnalytics(launch(null));
        u.handerEvent("shop", UmengAnalytics.EventType_EVENT_BEGIN);
        u.handerEvent("shop", UmengAnalytics.EventType_EVENT_END);
        u.handerEvent("tap", UmengAnalytics.EventType_EVENT);
        // BEGIN maps to pageStart, END to pageEnd and EVENT to a plain event.
        assertEquals(asList("pageStart shop", "pageEnd shop", "event tap"), GameShadows.calls);
    }
}
