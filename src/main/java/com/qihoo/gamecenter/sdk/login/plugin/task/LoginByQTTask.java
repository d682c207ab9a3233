/*
 * Logs in automatically with a stored QT cookie. The constructor installs the cookie through
 * CookieUtils, and doInBackground calls the auto-login URL and reshapes a successful reply.
 * mSvrRetOK, set during that reshaping, decides in onPostExecute whether the cookie stays or is
 * cleared.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import org.json.JSONObject;

public class LoginByQTTask extends BaseAsyncTask {
	private static final String TAG = "LoginByQTTask";
	private boolean mSvrRetOK = false;

	public LoginByQTTask(Context context, Intent intent, Login login, final String strQT) {
		super(context, intent);
		if(strQT != null) {
			LogUtil.d(TAG, "cookie is set");
		}
		// The cookie is set even when strQT is null.
		CookieUtils.setCookie(strQT);
	}

	@Override
	protected String doInBackground(String... args) {
		String url = LoginUtils.getAutoLoginByQTUrl(mContext, ExtraUtils.getInSdkVer(mIntent));
		LogUtil.d(TAG, "url: " + url);
		// task type 1: login
		String msg = httpContentDelegate.doGetLoginInfo(null, url, HttpServerAgentImpl.MODEL_LOGIN);
		LogUtil.d(TAG, "svr ret :" + msg);
		LogUtil.d(TAG, "server ret qt present = " + (CookieUtils.getCookie() != null));

		return convertSvrRet(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(!mSvrRetOK) {
			CookieUtils.clearCookie();
		}
	}

	/**
	 * Example: {"content":{"errno":0,"data":{...}}} becomes {"content":{"errno":0,"user":{...}}},
	 * while a missing errno counts as -1 and the string is kept as received. Any exception, such
	 * as unparsable text or no content object, returns the input unchanged. If errno is 0 but data
	 * is absent, mSvrRetOK is already true even though the string stays unchanged.
	 */
	protected String convertSvrRet(final String strSvrRet) {
		String strRet = strSvrRet;
		try {
			JSONObject joRet = new JSONObject(strRet);
			JSONObject joContent =  joRet.getJSONObject("content");
			int errno = joContent.optInt("errno", -1);
			if(errno == 0) {
				mSvrRetOK = true;
				JSONObject joData = joContent.getJSONObject("data");
				joContent.remove("data");
				joContent.put("user", joData);
				strRet = joRet.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "convert ret: " + strRet);
		return strRet;
	}

}
