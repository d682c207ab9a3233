/*
 * Builds request URLs for account operations and maps server error codes to local messages. Most
 * URL builders fill a HashMap with a "method" name, the call's own fields and "des"="0", then hand
 * it to QucIntfUtil.getPassortUrl together with the context and an SDK version string. getAuthUrl
 * instead assembles an OAuth2 authorize query by hand. getLoginUrl picks the cookie (name and
 * password) builder or the token builder from the Login's method type. The remaining helpers check
 * nicknames and shadow accounts, and copy LoginParam flags into an Intent; the class keeps no
 * state beyond its log tag.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;
import java.util.Locale;

public class LoginUtils {

	private static final String TAG = "LoginUtils";

	/**
	 * Dispatches on the Login's method type: name-and-password logins get the cookie URL,
	 * temporary-token logins get the token URL, and any other type leaves the result null. login
	 * must not be null, because its method type is read before any check. A null or empty result
	 * is only logged, so callers must test for it themselves.
	 */
	public static String getLoginUrl(Context context, Login login, Intent data) {
		int loginMethod = login.getLoginMethodType();
		LogUtil.d(TAG, "loigin method" + loginMethod);
		String strRet = null;
		switch (loginMethod) {
		case Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD:
			// cookie login
			strRet = getCookieUrl(context, login, data);
			break;
		case Login.LOGIN_METHOD_TYPE.LOGINTYPE_TMP_TOKEN:
			// token login
			strRet = getLoginByTockenUrl(context, login, data);
			break;
		default:
			break;
		}
		if (TextUtils.isEmpty(strRet)) {
			LogUtil.d(TAG, "login url is empty!");
		} else {
			LogUtil.d(TAG, "login url: ", strRet);
		}
		return strRet;
	}

	/**
	 * Reads the SDK version from the Intent extras through ExtraUtils, then delegates to the
	 * String overload.
	 */
	public static String getCookieUrl(Context context, Login login, Intent data) {
		String strInSdkVer = ExtraUtils.getInSdkVer(data);
		return getCookieUrl(context, login, strInSdkVer);
	}

	/**
	 * Returns null when login is null or has no password; otherwise the URL carries the username
	 * and password, plus is_keep_alive=1 only when autologin is on.
	 */
	public static String getCookieUrl(Context context, Login login,
									  String strInSdkVer) {
		String url = null;
		HashMap<String, String> params;
		if (login != null && !TextUtils.isEmpty(login.getPassword())) {
			params = new HashMap<String, String>();
			params.put("method", "UserIntf.login");
			params.put("username", login.getUsername());
			params.put("password", login.getPassword());
			params.put("des", "0");

			if (login.getAutologin())
				params.put("is_keep_alive", "1");

			// The captcha pair is sent only when both the system captcha (sc) and the user's
			// answer (uc) are non-empty; with either one missing, neither key is added.
			if (!TextUtils.isEmpty(login.getSystemCaptcha())
					&& !TextUtils.isEmpty(login.getCaptcha())) {
				params.put("sc", login.getSystemCaptcha());
				params.put("uc", login.getCaptcha());
			}

			LogUtil.d(TAG, "getCookieUrl params = ", params);
			url = QucIntfUtil.getPassortUrl(context, params,
					0, strInSdkVer);
			LogUtil.d(TAG, "getCookieUrl url = ", url);
		}
		return url;
	}

	/**
	 * Builds an OAuth2 authorize URL that asks for a token response with redirect "oob" and
	 * "basic" scope, adding the SDK version, channel and login type. Values are appended as they
	 * are, with no URL encoding, so each must already be valid inside a query string.
	 */
	public static String getAuthUrl(Context context, Login login, Intent data) {
		String appKey = ExtraUtils.getAppKey(context, data);
		String appChannel = ExtraUtils.getAppChannel(context, data);
		String imei = ExtraUtils.getImei(context, data);
		String responseTypeCode = "token";
		String base_url = "https://openapi.360.cn/oauth2/authorize.json?client_id=";

		String redirect_uri = "oob";
		String scope = "basic";
		StringBuilder sb = new StringBuilder(base_url + appKey);
		sb.append("&response_type=").append(responseTypeCode);
		sb.append("&redirect_uri=").append(redirect_uri);
		sb.append("&state=").append("test_state111");
		sb.append("&scope=").append(scope);
		sb.append("&version=" + "Qhopensdk-" + Utils.getSDKVersionName());
		// mid is QiHooPayMd5Util.md5LowerCase of the IMEI, not the raw IMEI.
		sb.append("&mid=" + QiHooPayMd5Util.md5LowerCase(imei));
		sb.append("&DChannel=" + appChannel);
		sb.append("&display=mobile.cli_v1");
		sb.append("&oauth2_login_type=" + Login.getLoginType());
		String url = sb.toString();
		LogUtil.d(TAG, "auth url: ", url);
		return url;
	}

	/**
	 * Returns null only for a null phone, and SmsCodeFetcher.fetchSmsCode then stops without a
	 * callback. condition is "1" when the phone is already registered and "2" otherwise.
	 */
	public static String getSendSmsCodeUrl(Context context, String strPhone,
										   boolean bPhoneRigisted, String strInSdkVer) {
		String url = null;
		HashMap<String, String> params;
		if (strPhone == null)
			return url;
		params = new HashMap<String, String>();
		params.put("method", "CommonAccount.sendSmsCode");
		params.put("account", strPhone);
		params.put("condition", bPhoneRigisted ? "1" : "2");
		params.put("des", "0");
		LogUtil.d(TAG, "getSendSmsCodeUrl params = " + params);
		url = QucIntfUtil
				.getPassortUrl(context, params,
						0, strInSdkVer);
		LogUtil.d(TAG, "getSendSmsCodeUrl url = ", url);
		return url;
	}

	/**
	 * Returns null when login is null or carries no token; otherwise the username is sent as the
	 * account together with the token. The SDK version comes from the Intent, as in getCookieUrl.
	 */
	public static String getLoginByTockenUrl(Context context, Login login,
											 Intent data) {
		String strInSdkVer = ExtraUtils.getInSdkVer(data);
		String url = null;
		HashMap<String, String> params;
		if (login == null || TextUtils.isEmpty(login.getTocken()))
			return url;

		params = new HashMap<String, String>();
		params.put("method", "CommonAccount.mobileLoginByToken");
		params.put("account", login.getUsername());
		params.put("token", login.getTocken());
		params.put("des", "0");
		LogUtil.d(TAG, "getLoginByTockenUrl params = " + params);
		url = QucIntfUtil
				.getPassortUrl(context, params,
						0, strInSdkVer);
		LogUtil.d(TAG, "getLoginByTockenUrl url = ", url);
		return url;
	}

	/**
	 * There are no input checks: HashMap accepts null values, so null arguments reach
	 * getPassortUrl unchanged.
	 */
	public static String getResetPwdByTokenUrl(Context context,
											   String strAccount, String strToken, String strNewPwd,
											   String strSdkVer) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "CommonAccount.mobileResetPassByToken");
		params.put("account", strAccount);
		params.put("token", strToken);
		params.put("password", strNewPwd);
		params.put("des", "0");
		LogUtil.d(TAG, "getResetPwdByTokenUrl params = " + params);
		url = QucIntfUtil
				.getPassortUrl(context, params,
						0, strSdkVer);
		LogUtil.d(TAG, "getResetPwdByTokenUrl url = ", url);
		return url;
	}

	/**
	 * Unlike getResetPwdByTokenUrl, the new password is sent with an SMS code instead of a token,
	 * and type is fixed at "2".
	 */
	public static String getSetNewPwdBySmsCode(Context context,
											   String strPhone, String strSmsCode, String strNewPwd,
											   String strSdkVer) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "CommonAccount.findAccountPwd");
		params.put("account", strPhone);
		params.put("type", "2");
		params.put("smscode", strSmsCode);
		params.put("newpwd", strNewPwd);
		params.put("des", "0");
		LogUtil.d(TAG, "getSetNewPwdBySmsCode params = " + params);
		url = QucIntfUtil
				.getPassortUrl(context, params,
						0, strSdkVer);
		LogUtil.d(TAG, "getSetNewPwdBySmsCode url = " + url);
		return url;
	}

	/**
	 * The request names no account; it holds only the method and des keys.
	 */
	public static String getAutoLoginByQTUrl(Context context, String strSdkVer) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "CommonAccount.getUserInfo");
		params.put("des", "0");
		LogUtil.d(TAG, "getAutoLoginByQTUrl params = " + params);
		url = QucIntfUtil
				.getPassortUrl(context, params,
						0, strSdkVer);
		LogUtil.d(TAG, "getAutoLoginByQTUrl url = " + url);
		return url;
	}

	/**
	 * Case-insensitive prefix test, so "360u123" and "360U123" both return true. account must not
	 * be null, and upper-casing uses the default locale.
	 */
	public static boolean isShadowAccount(Context context, String account) {
		String strUpperCase = account.toUpperCase(Locale.getDefault());
		if (strUpperCase.startsWith("360U")) {
			return true;
		} else
			return false;
	}

	/**
	 * Copies each LoginParam flag into an extra for the login screen; param must not be null.
	 */
	public static Intent getIntentFromParam(LoginParam param,
											boolean isSwitchAccount) {
		Intent intent = new Intent();
		// 4: switch account, 1: login
		intent.putExtra("function_code",
				isSwitchAccount ? 4
						: 1);
		intent.putExtra("screen_orientation", param.isLandScape);
		intent.putExtra("login_bg_transparent", param.isBackTransparent);
		intent.putExtra("login_show_close_icon", param.isShowCloseIcon);
		intent.putExtra("support_offline", param.isSupportOffline);
		intent.putExtra("show_autologin_switch", param.isShowSwitch);
		intent.putExtra("autologin_noui", param.isAutoLoginSilent);
		intent.putExtra("show_dlg_on_failed_autologin", param.isShowDlgOnFailed);
		intent.putExtra("hide_guide", param.isHideGuide);
		intent.putExtra("guide_flg", param.guideFlg);
		intent.putExtra("hide_wellcom", param.isHideWellcom);
		return intent;
	}

	/**
	 * Unlike getCookieUrl, this always sends is_keep_alive=1 and an explicit ignore_captcha flag.
	 * It passes md5pwd as the password exactly as given, and it uses the getPassortUrl overload
	 * keyed by appId instead of by context and SDK version.
	 */
	public static String getQucLoginUrl(String username, String md5pwd,
										String fields, boolean ignoreCaptcha, String sc, String uc, int appId) {

		LogUtil.d(TAG, "username=" + username);
		LogUtil.d(TAG, "fields=" + fields);
		LogUtil.d(TAG, "ignoreCaptcha=" + ignoreCaptcha);
		LogUtil.d(TAG, "sc=" + sc);
		LogUtil.d(TAG, "uc=" + uc);
		LogUtil.d(TAG, "appId=" + appId);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "UserIntf.login");
		params.put("des", "0");
		// With ignore_captcha=1, any sc/uc arguments are dropped; with 0, they are sent only if
		// both are non-empty.
		if (ignoreCaptcha) {
			params.put("ignore_captcha", "1");
		} else {
			params.put("ignore_captcha", "0");
			if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
				params.put("sc", sc);
				params.put("uc", uc);
			}
		}
		params.put("is_keep_alive", "1");
		params.put("username", username);
		params.put("password", md5pwd);
		// fields is optional and is left out when null or empty.
		if (!TextUtils.isEmpty(fields))
			params.put("fields", fields);
		String url = QucIntfUtil.getPassortUrl(params, appId);
		return url;
	}

	/**
	 * Every listed code replaces the server message with a local string, except 1020400, which
	 * keeps a non-empty server message and falls back to a local one only when it is empty.
	 * Unlisted codes get the name-or-password message, so errid 42 with "timeout" returns that
	 * string, not "timeout". Several codes share a string: 5007, 5009 and 4010206 all give the
	 * name-or-password message.
	 */
	public static String getLoginErrMsg(int errid, String strerrmsg) {
		LogUtil.d(TAG, "getLoginErrMsg Entry err = ", errid,
				" org msg = ", strerrmsg);
		if (errid == 5006) {
			strerrmsg = Resources.getString(Resources.string.pay_login_name_can_not_be_empty);
		} else if (errid == 5007) {
			strerrmsg = Resources.getString(Resources.string.pay_login_name_or_pwd_error);
		} else if (errid == 5008) {
			strerrmsg = Resources.getString(Resources.string.pay_login_account_invalid);
		} else if (errid == 5009) {
			strerrmsg = Resources.getString(Resources.string.pay_login_name_or_pwd_error);
		} else if (errid == 5010) {
			strerrmsg = Resources.getString(Resources.string.pay_security_code_hint_tip);
		} else if (errid == 5011) {
			strerrmsg = Resources.getString(Resources.string.pay_security_code_error);
		} else if (errid == 5012) {
			strerrmsg = Resources.getString(Resources.string.pay_login_fail);
		} else if (errid == 5025) {
			strerrmsg = Resources.getString(Resources.string.pay_login_too_times);
		} else if (errid == 5099) {
			strerrmsg = Resources.getString(Resources.string.pay_login_fail);
		} else if (errid == 99101
				|| errid == 99102) {
			strerrmsg = Resources.getString(Resources.string.pay_login_fail);
		} else if (errid == 4010206) {
			strerrmsg = Resources.getString(Resources.string.pay_login_name_or_pwd_error);
		} else if (errid == 4010207) {
			strerrmsg = Resources.getString(Resources.string.pay_login_expiry);
		} else if (errid == 1020400) {
			if (TextUtils.isEmpty(strerrmsg))
				strerrmsg = Resources.getString(Resources.string.serverret_autch_wronge_toomuch_times);
		} else if (errid == -1) {
			strerrmsg = Resources.getString(Resources.string.pay_login_fail);
		} else if (errid == 221) {
			strerrmsg = Resources.getString(Resources.string.serverret_account_disabled);
		} else if (errid == 222) {
			strerrmsg = Resources.getString(Resources.string.serverret_account_invalid);
		} else if (errid == 1030) {
			strerrmsg = Resources.getString(Resources.string.serverret_phonenum_empty);
		} else if (errid == 1034) {
			strerrmsg = Resources.getString(Resources.string.serverret_phone_length);
		} else if (errid == 105000
				|| errid == 105001) {
			strerrmsg = Resources.getString(Resources.string.serverret_login_failed);
		} else {
			strerrmsg = Resources.getString(Resources.string.pay_login_name_or_pwd_error);
		}
		return strerrmsg;
	}

	/**
	 * Returns null when the nickname passes; otherwise it returns the message for the first
	 * failing rule. The checks run in order: empty, shorter than 2, all digits, 360U prefix,
	 * longer than 14. So "7" reports too short, "123" reports all digits and "360uAbc" reports the
	 * prefix.
	 */
	public static String checkNickFrontEnd(String strNick) {
		if (TextUtils.isEmpty(strNick))
			return Resources.getString(Resources.string.modify_nick_empty);
		if (strNick.length() < 2)
			return Resources.getString(Resources.string.modify_nick_too_short);
		if (TextUtils.isDigitsOnly(strNick))
			return Resources.getString(Resources.string.modify_nick_allnumber);
		String strUpperCase = strNick.toUpperCase(Locale.getDefault());
		if (strUpperCase.startsWith("360U"))
			return Resources.getString(Resources.string.modify_nick_360U_start);
		if (strNick.length() > 14)
			return Resources.getString(Resources.string.modify_nick_too_long);

		return null;
	}
}
