/*
 * Logs in through a remote IAccountService rather than over HTTP. doInBackground gathers the
 * package name, username, app key, account type and login URL, calls service.login, and reads the
 * JSON reply from the second slot of an out array. It reports most nonzero codes to StatUtils,
 * saves any qt and qid, and rewrites the reply into an errno/user/data object. The result is null
 * when the service is null or when the login call or a later step throws.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountUtils;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.StatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByServiceTask extends NoHttpBaseAsyncTask {

	private static final String TAG = "Plugin.LoginByServiceTask";

	/**
	 * These are the only two nonzero errno values that are not sent as API error statistics.
	 */
	private static final int RESULT_CODE_UNKNOW = 5099;
	private static final int RESULT_CODE_INVALID_PACKAGE = 99102;
	
	private IAccountService mAccountService;
	private Login mLogin;

	public LoginByServiceTask(Context context, Intent intent, Login login,
			IAccountService accountService) {
		super(context, intent);
		mLogin = login;
		mAccountService = accountService;
	}

	@Override
	protected String doInBackground(String... args) {
		String finalResult = null;

		IAccountService service = mAccountService;
		if (service != null) {
			//1. prepare the arguments
			String pkgName = mContext.getPackageName();
			String account = mLogin.getUsername();
			String appKey = ExtraUtils.getAppKey(mContext, mIntent);
			int loginType = AccountUtils.getAccountType(account);
			String loginUrl = LoginUtils.getLoginUrl(mContext, mLogin, mIntent);
			
			// No auth URL is built, so the service receives null.
			String authUrl = null;
			// Out array filled by the service: index 0 is only logged, and index 1 holds the JSON
			// reply used below.
			String[] result = new String[2];
			//2. call method of remote service to login
			try {
				int errno = service.login(pkgName, account, appKey, loginType, loginUrl, authUrl,
						result);
				LogUtil.d(TAG, "result[0]=" + (result[0] != null?result[0] : "null"));
				LogUtil.d(TAG, "result[1]=" + (result[1] != null?result[1] : "null"));
				String jsonString = result[1];
				if (errno != 0
						&& errno != RESULT_CODE_UNKNOW
						&& errno != RESULT_CODE_INVALID_PACKAGE) {
					StatUtils.sendApiErrorStat(mContext, String.valueOf(errno),
							loginUrl, jsonString, true);
				}
				
				// save the returned cookie and qid
				saveCookie(mContext, jsonString);
				
				//convert json string returned from remote service
				LogUtil.d(TAG, "errno:" + errno);
				// The cookie and qid were saved above whatever errno was, and conversion also runs
				// for every errno.
				jsonString = convertJsonString(errno, jsonString);
				finalResult = jsonString;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return finalResult;
	}

	/**
	 * Stores the reply's qt value through CookieUtils.saveCookie with ";" as the second argument,
	 * and its qid through saveQid. Returns true only when qt was present, and a parse error leaves
	 * both untouched.
	 */
	private boolean saveCookie(Context context, String source) {
		boolean bRet = false;
		try {
			JSONObject sourceObj = new JSONObject(source);
			if(sourceObj != null) {
				final String jsonKeyCookie = "qt";
				if(sourceObj.has(jsonKeyCookie)) {
					CookieUtils.saveCookie(sourceObj.getString(jsonKeyCookie), ";");
					bRet = true;
				}
				final String jsonKeyQid = "qid";
				if(sourceObj.has(jsonKeyQid)) {
					String qid = sourceObj.getString(jsonKeyQid);
					CookieUtils.saveQid(context, qid);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Example: errno 0 with {"auth_code":"c","state":"s","qid":"1"} gives
	 * {"errno":0,"user":{"qid":"1"},"data":{"code":"c","state":"s"}}, and a reply with its own
	 * fields object uses that object as user. A nonzero errno gives just {"errno":n}, as does an
	 * unparsable reply with errno 0.
	 */
	private String convertJsonString(int errno, String source) {
		LogUtil.d(TAG, source);
		JSONObject targetObj = new JSONObject();
		try {
			targetObj.put("errno", errno);
			if (errno == 0) {
				JSONObject dataObj = new JSONObject();
				final JSONObject sourceObj = new JSONObject(source);
				
				final String strKeyAuthCode = "auth_code";
				String code = sourceObj.optString(strKeyAuthCode, "");
				dataObj.put("code", code);//code 即auth_code
				
				String state = sourceObj.optString("state", "");
				dataObj.put("state", state);
				JSONObject fields = sourceObj.optJSONObject("fields");
				if(fields == null) {
					fields = new JSONObject();
					String qid = sourceObj.optString("qid");
					if(qid != null) {
						fields.put("qid", qid);
					}
				}
				targetObj.put("user", fields);
				targetObj.put("data", dataObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strRet = targetObj.toString();
		LogUtil.d(TAG, "convertJsonString: " + strRet);
		return strRet;
	}
}
