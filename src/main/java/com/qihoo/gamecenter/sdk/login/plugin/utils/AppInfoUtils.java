/*
 * Reads the app's manifest meta-data (app id, key, private key, channel) and builds the SDK
 * channel string, caching it in a static field for the life of the process. getChannel combines
 * the manifest channel with an APK channel. The APK channel comes from shared preferences or, when
 * none is stored, from Reader reading the installed APK, after which it is written back to
 * preferences. All meta-data lookups go through getMetaData, so a null context or unknown package
 * yields defaults instead of exceptions.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.channel.Reader;

public class AppInfoUtils {

    private static final String TAG = "AppInfo";
    private static final String META_APPID = "QHOPENSDK_APPID";
    private static final String META_APPKEY = "QHOPENSDK_APPKEY";
    private static final String META_PRIVATEKEY = "QHOPENSDK_PRIVATEKEY";
    private static final String META_CHANNEL = "QHOPENSDK_CHANNEL";

    private static Object sLock = new Object();

    private static String sAppChannel = null;

    public static String getAppId(Context context) {
        String appId = "";
        try {
            // Bundle.getInt returns 0 for a missing or non-int key, and getIntMetaData returns 0
            // without meta-data, so a missing app id comes back as "0" and not as an empty string.
            appId = String.valueOf(getIntMetaData(context, META_APPID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    public static String getAppKey(Context context) {
        return getStringMetaData(context, META_APPKEY);
    }

    public static String getPrivateKey(Context context) {
        return getStringMetaData(context, META_PRIVATEKEY);
    }
    
    /**
     * Fast path without the lock; getAppChannel repeats the null check under sLock so that only
     * one thread builds the value.
     */
    public static String getChannel(Context context) {
        if (sAppChannel != null) {
            Log.d(TAG, "getChannel sAppChannel=" + sAppChannel);
            return sAppChannel;
        } else {
            return getAppChannel(context);
        }
    }

    // sdk 当前渠道号 apk渠道号_行为渠道号
    private static String getAppChannel(Context context) {
        synchronized (sLock) {
            if (sAppChannel != null) {
                Log.d(TAG, "getAppChannel sAppChannel=" + sAppChannel);
                return sAppChannel;
            }

            // A "qch_" prefix is stripped: "qch_abc" becomes "abc", and "qch_" alone becomes an
            // empty string.
            String channel = getStringMetaData(context, META_CHANNEL);
            if(!TextUtils.isEmpty(channel) && channel.startsWith("qch_")){
                if(channel.length() > "qch_".length()){
                    channel = channel.substring("qch_".length());
                }else{
                    channel = "";
                }
            }
            
            String apkChannel = getApkChannel(context);
            // Worked example: manifest "qch_abc" and APK channel "100" give "100_abc"; an empty
            // manifest channel gives "100"; an empty APK channel leaves "abc".
            if (!TextUtils.isEmpty(apkChannel)) {
                if (TextUtils.isEmpty(channel)) {
                    channel = apkChannel;
                } else {
                    channel = apkChannel + "_" + channel;
                }
            }
            // Cached even when empty, so the channel is built at most once per process.
            sAppChannel = channel;
        }
        
        Log.d(TAG, "getAppChannel=" + sAppChannel);
        return sAppChannel;
    }
    
    private static String getApkChannel(Context context) {
        String apkChannel = loadApkChannel(context);
        Log.d(TAG, "loadApkChannel=" + apkChannel);
        if (TextUtils.isEmpty(apkChannel)) {
            String apkSrc = context.getApplicationInfo().sourceDir;
            if (!TextUtils.isEmpty(apkSrc)) {
                String nativeChannel = Reader.loadChannel(apkSrc);
                if (!TextUtils.isEmpty(nativeChannel)) {
                    // Reader results that start with "err" and are longer than that are renamed,
                    // e.g. "err5" becomes "qch_default5"; a bare "err" is kept as it is.
                    if (nativeChannel.startsWith("err") && nativeChannel.length() > "err".length()) {
                        nativeChannel = "qch_default" + nativeChannel.substring("err".length());
                    }
                    if (!TextUtils.isEmpty(nativeChannel)) {
                        apkChannel = nativeChannel;
                        // Persisting the value means later launches read it from preferences and
                        // skip reading the APK.
                        saveApkChannel(context, apkChannel);
                        Log.d(TAG, "saveApkChannel=" + apkChannel);
                    }
                }
            }
        }
        Log.d(TAG, "readApkChannel=" + apkChannel);
        return apkChannel;
    }

    private static final String SDK_APK_INFO = "sdk_apk_info";
    private static final String SDK_APK_CHANNEL = "sdk_apk_channel";

    private static String loadApkChannel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_APK_INFO, Context.MODE_PRIVATE);
        return preferences.getString(SDK_APK_CHANNEL, null);
    }

    private static boolean saveApkChannel(Context context, String channel) {
        SharedPreferences preferences = context.getSharedPreferences(SDK_APK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SDK_APK_CHANNEL, channel);
        return editor.commit();
    }


    private static int getIntMetaData(Context ctx, String key) {
        Bundle metaData = getMetaData(ctx);
        return metaData != null ? metaData.getInt(key) : 0;
    }

    private static String getStringMetaData(Context ctx, String key) {
        Bundle metaData = getMetaData(ctx);
        String value = metaData != null ? metaData.getString(key) : null;
        // Never returns null: a missing key or missing meta-data yields an empty string.
        return value != null ? value : "";
    }

    private static Bundle getMetaData(Context ctx) {
        Bundle metaData = null;
        if (ctx != null) {
            PackageManager pm = ctx.getPackageManager();
            try {
                ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (appinfo != null) {
                    metaData = appinfo.metaData;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        return metaData;
    }

}
