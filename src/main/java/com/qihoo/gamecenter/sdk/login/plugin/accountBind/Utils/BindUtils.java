/*
 * Shared helpers for phone binding. It holds constants for server error codes, local SMS failure
 * codes and polling timings, and builds passport URLs that either bind an account with an SMS code
 * or check an SMS bind by random code. It also offers a signing helper and preference flags for
 * bind refusal and per-account bind state. Both URL builders hand a parameter map and the app id
 * to QucIntfUtil.getPassortUrl.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BindUtils {
	final static private String TAG = "BindUtils";

	public static final int BIND_OK = 0;
	public static final int BIND_ERROR_PHONE_NUMBER_IS_EMPTY = 1030;
	public static final int BIND_ERROR_PHONE_NUMBER_IS_INVAILED = 1100;
	public static final int BIND_ERROR_PHONE_NUMBER_IS_INVAILED_LEN = 1034;
	public static final int BIND_ERROR_PHONE_NUMBER_HAD_BINDED_OTHER_ACCOUNT = 1108;
	public static final int BIND_ERROR_QT_NOT_MATCH_QID = 1041;
	public static final int BIND_ERROR_ACCOUNT_HAD_BINDED_PHONE_NUMBER = 1040;
	public static final int BIND_ERROR_SMS_CODE_IS_WRONG = 1351;
	public static final int BIND_ERROR_SMS_CODE_IS_EMPTY = 1350;
	public static final int BIND_ERROR_INVAILED_TYPE = 1033;
	public static final int BIND_ERROR_INVAILED_QT = 1042;
	public static final int BIND_ERROR_INVAILED_QID = 1029;
	public static final int BIND_ERROR_CHECK_SMS_CODE_TOO_MORE = 1353;

	/**
	 * Local codes, not from the server: UpLineSmsBindPhoneNumber reports 9997 when sending throws
	 * and 9999 on an empty reply or timeout.
	 */
	public static final int BIND_SMS_SEND_FAIL = 9997;
	public static final int BIND_SMS_ERROR_CODE = 9999;
	public static final int BIND_SMS_SIM_ERROR = 9998;

	public static final String IS_FROM_LOGIN = "is_from_login";

	/**
	 * Total polling window in milliseconds; BIND_LOOP_DURATION is the pause between polls, so
	 * about six checks fit in it.
	 */
	public static final long BIND_REQUEST_DURATION = 30000;
	public static final long BIND_LOOP_DURATION = 5000;
	public static final long BIND_LOOP_DURATION_2 = 2000;

	/**
	 * Hashes the text with the key appended, then URL-encodes and lower-cases the digest; empty or
	 * null input gives an empty sign without hashing.
	 */
	public static String getDigitalSignatureSign(String unSignedStr, String key) {
		String sign = "";
		if (!TextUtils.isEmpty(unSignedStr)) {
			try {
				sign = URLEncoder
						.encode(Utils.getHash(unSignedStr + key), "UTF-8")
						.toLowerCase();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sign;
	}

	/**
	 * Returns the input unchanged if UTF-8 encoding is unsupported.
	 */
	public static String encode(String string) {
		try {
			string = URLEncoder.encode(string, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String getAccountBindUrl(Context context, String account,
			String smscode, String qid) {

		LogUtil.i("BindUtils", "account = " + account);
		LogUtil.i("BindUtils", "smscode = " + smscode);
		LogUtil.i("BindUtils", "qid = " + qid);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("type", "2");
		params.put("smscode", smscode);
		params.put("qid", qid);
		params.put("method", "CommonAccount.accountBind");
		final int appid = Utils.getAppId(context);
		// The app id is read from the context and passed alongside the parameters.
		String url = QucIntfUtil.getPassortUrl(params, appid);

		return url;
	}

	public static void refuseBind(Context context, boolean refuse) {
		// The flag persists in plugin preferences until it is set again.
		PreferenceUtils.putSDKPlugInBoolean(context,
				"gamecenter_sdk_plugin_key_refuse_bind", refuse);
	}

	public static boolean isRefuseBind(Context context) {
		return PreferenceUtils.getSDKPlugInBoolean(context,
				"gamecenter_sdk_plugin_key_refuse_bind");
	}

	/**
	 * The qid itself is the preference key, so each account keeps its own bind flag.
	 */
	public static boolean getBind(Context context, String qid) {
		return PreferenceUtils.getSDKPlugInBoolean(context, qid);
	}

	public static void setBind(Context context, String qid, boolean isBind) {
		PreferenceUtils.putSDKPlugInBoolean(context, qid, isBind);
	}
	
	public static String getUpLineSmsBindCheckUrl(Context context,
			String strRandCode) {
		Map<String, String> bindParams = new HashMap<String, String>();
		bindParams.put("method", "CommonAccount.checkSmsOpRes");
		// BDSJ is the same op that starts the bind SMS text, and randCode is the code sent in it.
		bindParams.put("op", "BDSJ");
		bindParams.put("randCode", strRandCode);

		int appid = Utils.getAppId(context);

		String url = QucIntfUtil.getPassortUrl(bindParams, appid);
		LogUtil.d(TAG, "Gen Check sms bind Url: " + url);

		return url;
	}

	/**
	 * The code comes from Utils.getRandom alone, whatever the context.
	 */
	public static String getRandomVerify(Context context) {
		return Utils.getRandom();
	}
}
