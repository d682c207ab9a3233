/*
 * Passes a string to QiHooPayMd5Util.md5LowerCase and returns its result.
 */
package com.qihoo.gamecenter.sdk.login.plugin.profile;

import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;

public class Md5Util {
    public static String md5(String s) {
        return QiHooPayMd5Util.md5LowerCase(s);
    }
}
