/*
 * Reads and writes two private SharedPreferences files by key. The general file backs the
 * last-user, name-list and password-list helpers and the generic int and string accessors; the
 * plug-in file has its own string, boolean and long accessors. Every write commits synchronously,
 * blocking the calling thread until the file is written. Missing values come back as fixed
 * defaults: empty string, 0, false or 0L.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two SharedPreferences stores: the plain one (account lists, settings) and the plug-in's own.
 * Names and passwords are "|"-joined lists, paired by index.
 */
public class PreferenceUtils {
    /**
     * Both file names are fixed; renaming either one leaves everything stored under the old name
     * unreadable through these methods.
     */
    private static final String PREFS = "gamecenter_sdk_prefs";
    private static final String PLUGIN_PREFS = "gamecenter_sdk_plugin_prefs";
    private static final String KEY_LAST_USER_NAME = "last_user_name";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences plugin(Context context) {
        return context.getSharedPreferences(PLUGIN_PREFS, Context.MODE_PRIVATE);
    }

    public static String getLastUserName(Context context) {
        return getString(context, KEY_LAST_USER_NAME);
    }

    public static void saveLastUserName(Context context, String name) {
        putString(context, KEY_LAST_USER_NAME, name);
    }

    public static void clearLastUserName(Context context) {
        // Removes the key outright, so getLastUserName afterwards returns the empty default.
        prefs(context).edit().remove(KEY_LAST_USER_NAME).commit();
    }

    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME);
    }

    /**
     * The list is stored whole; keeping it aligned by index with the password list is the caller's
     * job.
     */
    public static void saveUserName(Context context, String names) {
        putString(context, KEY_USER_NAME, names);
    }

    public static String getPassword(Context context) {
        return getString(context, KEY_PASSWORD);
    }

    public static void savePassword(Context context, String passwords) {
        putString(context, KEY_PASSWORD, passwords);
    }

    /** 0 when missing. */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // The generic setters share the general file with the account keys, so a key equal to
        // last_user_name, user_name or password overwrites that entry.
        prefs(context).edit().putInt(key, value).commit();
    }

    /** "" when missing. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // Under SharedPreferences rules, putting a null string removes the key, so a later read
        // gives the empty default.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getSDKPlugInString(Context context, String key) {
        return plugin(context).getString(key, "");
    }

    public static void putSDKPlugInString(Context context, String key, String value) {
        plugin(context).edit().putString(key, value).commit();
    }

    public static boolean getSDKPlugInBoolean(Context context, String key) {
        return plugin(context).getBoolean(key, false);
    }

    public static void putSDKPlugInBoolean(Context context, String key, boolean value) {
        plugin(context).edit().putBoolean(key, value).commit();
    }

    public static long getSDKPlugInLong(Context context, String key) {
        return plugin(context).getLong(key, 0L);
    }

    public static void putSDKPlugInLong(Context context, String key, long value) {
        plugin(context).edit().putLong(key, value).commit();
    }
}
