/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message, not served): there is no push
 * server here, so enabling gives the device a registration id kept in its own preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable() {
        SharedPreferences prefs = UmengRegistrar.prefs(context);
        if (!prefs.contains(UmengRegistrar.KEY)) {
            prefs.edit().putString(UmengRegistrar.KEY, UUID.randomUUID().toString()).apply();
        }
    }

    /** Nothing to report: there is no push server. */
    public void onAppStart() {
    }
}
