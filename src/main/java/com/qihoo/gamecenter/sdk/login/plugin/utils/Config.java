package com.qihoo.gamecenter.sdk.login.plugin.utils;

/**
 * Run-time switches; LoginAPI assigns them.
 */
public class Config {
    /**
     * Plain statics; each is false until it is assigned.
     */
    public static boolean HIDE_ALL_UI;
    public static boolean DBG_TRUST_ALL_CER;
    public static boolean HAVE_SOCIAL_SDK;
}
