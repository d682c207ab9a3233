/*
 * Resolves the login plugin's launch parameters so callers never get null or an empty string. Each
 * getter reads a String extra from the Intent, which may be null, then falls back to a Utils
 * lookup and finally to a fixed default.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 取数据时如果没有数据，或者取得数据为非预期时，提供的一个默认值实现类。<br />
 */
public class ExtraUtils {

	/**
	 * Returned by the four getters other than getResponseType when neither the intent nor the
	 * Utils lookup gives a non-empty string.
	 */
	public static final String DEFAULT = "default";

	/**
	 * 获取appKey.<br/>
	 * 
	 * @param ctx
	 * @param intent
	 * @return 如果取不到，则为"default"
	 */
	public static String getAppKey(Context ctx, Intent intent) {
		String ret = null;
		if (intent != null) {
			ret = intent.getStringExtra("app_key");
		}
		// TextUtils.isEmpty treats a missing extra and "" alike, so an empty extra still falls
		// through to Utils.
		if (TextUtils.isEmpty(ret)) {
			ret = Utils.getAppKey(ctx);
		}
		if (TextUtils.isEmpty(ret)) {
			ret = DEFAULT;
		}
		return ret;
	}

	/**
	 * 获取sdkVer.<br/>
	 * 
	 * @param intent
	 * @return 如果取不到，则为"default"
	 */
	public static String getInSdkVer(Intent intent) {
		String ret = null;
		if (intent != null) {
			ret = intent.getStringExtra("insdk_version");
		}
		if (TextUtils.isEmpty(ret)) {
			ret = Utils.getSDKVersionCode();
		}
		if (TextUtils.isEmpty(ret)) {
			ret = DEFAULT;
		}
		return ret;
	}

	/**
	 * 获取appChannel.<br/>
	 * 
	 * @param ctx
	 * @param intent
	 * @return 如果取不到，则为"default"
	 */
	public static String getAppChannel(Context ctx, Intent intent) {
		String ret = null;
		if (intent != null) {
			ret = intent.getStringExtra("app_channel");
		}
		if (TextUtils.isEmpty(ret)) {
			ret = Utils.getAppChannel(ctx);
		}
		if (TextUtils.isEmpty(ret)) {
			ret = DEFAULT;
		}
		return ret;
	}

	/**
	 * 获取imei.<br/>
	 * 
	 * @param ctx
	 * @param intent
	 * @return 如果取不到，则为"default"
	 */
	public static String getImei(Context ctx, Intent intent) {
		String ret = null;
		if (intent != null) {
			ret = intent.getStringExtra("app_imei");
		}
		// Only this getter checks ctx, so a null context skips the device-id lookup and yields
		// "default".
		if (TextUtils.isEmpty(ret) && ctx != null) {
			ret = Utils.getDeviceId(ctx);
		}
		if (TextUtils.isEmpty(ret)) {
			ret = DEFAULT;
		}
		return ret;
	}

	/**
	 * @param intent
	 * @return 如果取不到，则为token
	 */
	public static String getResponseType(Intent intent) {
		String ret = null;
		if (intent != null) {
			ret = intent.getStringExtra("response_type");
		}
		if (TextUtils.isEmpty(ret)) {
			// A missing or empty extra becomes "token", with no Utils lookup in between.
			ret = "token";
		}
		return ret;
	}

}
