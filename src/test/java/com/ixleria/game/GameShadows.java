/*
 * Robolectric shadows replace static native and analytics methods of three classes. Each replaced
 * call appends one formatted string to calls, and tests compare calls against exact ordered lists.
 * The shadows are registered through @Config in GameTestBase and StartGame, and GameTestBase
 * clears calls before each test.
 */
package com.ixleria.game;

import android.content.Context;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.ixleria.plugin.credits.KLCreditsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand in for the native game and record the analytics calls, in order. */
public class GameShadows {
    /**
     * Wrapped with Collections.synchronizedList so single adds from background work don't corrupt
     * the list; iterating it still needs its own lock.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The native game's entry points; each records its name and any int argument.
     */
    @Implements(AndroidToolsForNative.class)
    public static class Native {
        @Implementation protected static void nativePlayMovieEnd() { calls.add("movieEnd"); }
        @Implementation protected static void nativeCloseApp() { calls.add("closeApp"); }
        @Implementation protected static void native360OrderBack(int tag) { calls.add("orderBack " + tag); }
        @Implementation protected static void exchangeTheCDKey(int n) { calls.add("cdkey " + n); }
    }

    @Implements(KLCreditsActivity.class)
    public static class Credits {
        /**
         * The level number passed to the native game, as in "openLevel 3".
         */
        @Implementation protected static void nativeOpenLevel(int level) { calls.add("openLevel " + level); }
    }

    /**
     * MobclickAgent events, page starts and ends, and onKillProcess, which is recorded as "kill".
     */
    @Implements(MobclickAgent.class)
    public static class Umeng {
        @Implementation protected static void onEvent(Context c, String id) { calls.add("event " + id); }
        @Implementation protected static void onPageStart(String page) { calls.add("pageStart " + page); }
        @Implementation protected static void onPageEnd(String page) { calls.add("pageEnd " + page); }
        @Implementation protected static void onKillProcess(Context c) { calls.add("kill"); }
    }
}
