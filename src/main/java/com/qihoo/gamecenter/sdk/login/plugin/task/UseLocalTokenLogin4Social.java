/*
 * Checks on a background thread whether an account's stored token, qt value and token info can
 * still log the user in, and reports the answer through LocalTokenLoginCallback. LocalTokenLogin
 * saves the context and callback and starts a thread running doLocalTokenLogin. That method reads
 * the three values from UserTokenQTDBHelper, sets them as cookie and access token, and calls
 * SocialUserLoginTask.doUserLogin. Only a zero errno together with a token life of at least
 * MIN_TOKEN_LIFE yields true with the enriched token info. notifyResult posts every outcome
 * through the Handler made with the object.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.db.UserTokenQTDBHelper;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ServerRetParseRes;

import org.json.JSONObject;

public class UseLocalTokenLogin4Social {
	
	/**
	 * 2 * 60 * 60 is 7200 seconds: a token with expires_in 3600 is rejected and the caller gets
	 * false, while one with 86400 is accepted.
	 */
	private static final long MIN_TOKEN_LIFE = 2 * 60 * 60;  // 2 hours, time unit in seconds
	private Context mContext;
	private LocalTokenLoginCallback mCallback;

	/**
	 * Created when the object is constructed, so notifyResult runs the callback on the
	 * constructing thread's looper rather than on the worker thread.
	 */
	private Handler mHander = new Handler();

	private static final String TAG = "Login.UseLocalTokenLogin4Social";
	
	/**
	 * The context and callback are stored in fields before the thread starts, so a second call on
	 * the same instance replaces them for a lookup still running.
	 */
	public void LocalTokenLogin(Context context, final String account, LocalTokenLoginCallback callback) {
		LogUtil.d(TAG, "LocalTokenLogin Entry! account = ", account);
		mContext = context;
		mCallback = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				doLocalTokenLogin(account);
			}
		}).start();
	}
	
	private void doLocalTokenLogin(String account) {
		
		UserTokenQTDBHelper helper = UserTokenQTDBHelper.getInstance(mContext);
		if(null != helper) {
			String token = helper.getTokenByAccount(account);
			String tokeninfo = helper.getInfoByAccount(account);
			String qt = helper.getQtByAccount(account);
			// All three stored values must be non-empty; if any is missing the server call is
			// skipped and false is reported.
			if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(qt) && !TextUtils.isEmpty(tokeninfo)) {
				
				// user token and qt exists, so try request user login task
				CookieUtils.setCookie(qt);
				CookieUtils.setAccessToken(token);
				Intent intent = new Intent();
				intent.putExtra("login_type", Login.getLoginType());
				ServerRetParseRes r = SocialUserLoginTask.doUserLogin(mContext, intent, true);
				if(r.json != null) {
					try {
						JSONObject joRes = r.json;
						// A missing errno counts as -1, which the check below treats as failure.
						int errno = joRes.optInt("errno", -1);
						if(errno == 0) {
							JSONObject joData = joRes.optJSONObject("data");
							if(joData != null) {
								JSONObject joAccessInfo = joData.getJSONObject("accessinfo");
								
								// The stored token info is parsed again here and its data object
								// receives the server's expires_in and full login reply before
								// going to the callback; a missing data, accessinfo or token_info
								// key throws into the catch, giving false.
								JSONObject joInfo = new JSONObject(tokeninfo);
								JSONObject joInfoData = joInfo.getJSONObject("data");
								
								JSONObject joTokenInfo = joAccessInfo.getJSONObject("token_info");
								// expires_in arrives as a string; a non-numeric value throws
								// NumberFormatException, which is caught below and leads to false.
								long expires_in = Long.parseLong(joTokenInfo.getString("expires_in"));
								if(expires_in >= MIN_TOKEN_LIFE) {
									if(joInfoData.has("expires_in")) {
										joInfoData.remove("expires_in");
									}
									joInfoData.put("expires_in", expires_in);
									
									if(joInfoData.has("user_login_res")) {
										joInfoData.remove("user_login_res");
									}
									joInfoData.put("user_login_res", joRes);
									
									notifyResult(true, joInfo);
									
									// Returning here is the only path that skips the false
									// notification at the end.
									return;
								}
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Reached on every failure: no helper, an empty stored value, null json, non-zero errno,
		// missing data, too short a token life, or any exception.
		notifyResult(false, null);
	}
	
	private void notifyResult(final boolean canlogin, final JSONObject joResult) {
		if(mCallback != null) {
			mHander.post(new Runnable() {
				@Override
				public void run() {
					mCallback.onLocalTokenLoginFine(canlogin, joResult);
				}
			});
		}
	}
	
    public interface LocalTokenLoginCallback {
    	void onLocalTokenLoginFine(boolean canlogin, JSONObject joResult);
    }
	
}
