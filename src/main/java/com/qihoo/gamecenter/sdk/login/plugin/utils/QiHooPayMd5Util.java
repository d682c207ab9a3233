package com.qihoo.gamecenter.sdk.login.plugin.utils;

import com.qihoo.gamecenter.sdk.login.plugin.account.AccountUtils;

/**
 * MD5 hex of a string's bytes, in either case.
 */
public class QiHooPayMd5Util {
    public static String md5LowerCase(String s) {
        // Only the letters a to f change case; digits stay as they are.
        return AccountUtils.getHash(s).toLowerCase();
    }

    public static String md5Capitals(String s) {
        return AccountUtils.getHash(s).toUpperCase();
    }
}
