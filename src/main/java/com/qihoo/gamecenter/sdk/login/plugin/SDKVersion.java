/*
 * Static fields shared across the process; they stay zero and null until assigned.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

/**
 * Set by LoginAPI.init.
 */
public class SDKVersion {
    public static int VERSION_CODE;
    public static String VERSION_NAME;
}
