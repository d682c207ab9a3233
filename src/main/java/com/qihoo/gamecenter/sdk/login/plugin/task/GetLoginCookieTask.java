/*
 * Background login request whose response is checked by Utils.checkUserCenterServerResult and then
 * returned as is. Unlike the auth tasks, it resolves its login URL inside doInBackground from the
 * login held since construction, and it sends no form parameters.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class GetLoginCookieTask extends BaseAsyncTask {
	private static final String TAG = "Plugin.GetLoginCookieTask";
	private Login mLogin;
	
	public GetLoginCookieTask(Context context, Intent intent, Login login) {
		super(context, intent);
		mLogin = login;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = LoginUtils.getLoginUrl(mContext, mLogin, mIntent);
		
		LogUtil.d(TAG, "url = " +  url);
		// task type 1: login
		String respose = httpContentDelegate.doGetLoginInfo(null, url, HttpServerAgentImpl.MODEL_LOGIN);
		LogUtil.d(TAG, "res = " +  respose);
				
		// The check also receives the URL, and its outcome does not change what is returned.
		Utils.checkUserCenterServerResult(TAG, mContext, respose, url);
		return respose;
	}

}
