/*
 * Background task that requests an authorization code. It builds the same auth URL and
 * authorize=sdk_by_cookie pair as GetAccessTokenTask, and differs only in the model constant it
 * passes and in its debug logging; the response is returned unchanged.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAuthorizationCodeTask  extends BaseAsyncTask {
	private static final String TAG = "Plugin.GetAuthorizationCodeTask";

	private String url;
	private ArrayList<NameValuePair> params;

	public GetAuthorizationCodeTask(Context ctx, Intent intent, Login login) {
		super(ctx, intent);
		url = LoginUtils.getAuthUrl(ctx, login, intent);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("authorize", "sdk_by_cookie"));
	}

	@Override
	protected String doInBackground(String... args) {
		LogUtil.d(TAG, "doInBackground Entry!");
		// task type 2: authorization code
		String msg = httpContentDelegate.doGetLoginInfo(params, url, HttpServerAgentImpl.MODEL_AUTHORIZATIONCODE);
		LogUtil.d(TAG, "url: " + url);
		LogUtil.d(TAG, "res: " + msg);
		return msg;
	}

}
