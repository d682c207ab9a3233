/*
 * Background task that requests an access token from the auth URL and returns the raw response
 * string; it sends the single form pair authorize=sdk_by_cookie. The URL is resolved once, in the
 * constructor on the creating thread, from the context, login and intent.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAccessTokenTask extends BaseAsyncTask {
	
	private String url;
	private ArrayList<NameValuePair> params;
	
	public GetAccessTokenTask(Context ctx, Intent intent, Login login) {
		super(ctx, intent);
		url = LoginUtils.getAuthUrl(ctx, login, intent);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("authorize", "sdk_by_cookie"));
	}
	
	@Override
	protected String doInBackground(String... args) {
		// task type 3: access token
		return httpContentDelegate.doGetLoginInfo(params, url, HttpServerAgentImpl.MODEL_ACCESSTOKEN);
	}
}
