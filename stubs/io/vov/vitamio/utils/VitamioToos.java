/*
 * Stand-in for the video player library's helper (io.vov.vitamio, not served): the ad video's
 * address comes from the system property "vitamio.url", and is "" when there is no network.
 */
package io.vov.vitamio.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VitamioToos {
    public static final String SETTING = "vitamio.url";
    private static Context context;

    public static void initVT(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static String getUrl() {
        if (context == null) return "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net == null || !net.isConnected()) return "";
        return System.getProperty(SETTING, "");
    }
}
