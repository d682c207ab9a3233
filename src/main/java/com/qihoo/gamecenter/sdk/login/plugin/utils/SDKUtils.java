/*
 * Passes cookie saving and reading straight to CookieUtils.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import org.apache.http.HttpResponse;

public class SDKUtils {
	public static void saveCookie(HttpResponse resp) {
		CookieUtils.saveCookie(resp);
	}
	
	public static String getCookie() {
		return CookieUtils.getCookie();
	}
}
