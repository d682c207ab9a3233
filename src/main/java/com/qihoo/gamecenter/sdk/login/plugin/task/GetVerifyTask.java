/*
 * Background fetch of a captcha for the UserIntf.getCaptcha method. The passport URL is built in
 * the constructor, and doInBackground pairs it with a fresh random value from BindUtils and
 * returns whatever doGetVerifyBitmap yields.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;

import java.util.HashMap;

public class GetVerifyTask extends BaseAsyncTask {
	private static final String TAG = "Plugin.GetVerifyTask";
	private String url = null;

	public GetVerifyTask(Context container, Intent intent) {
		super(container, intent);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "UserIntf.getCaptcha");
		url = QucIntfUtil.getPassortUrl(container, params, 0, ExtraUtils.getInSdkVer(intent));
		
		LogUtil.d(TAG, "url = " +  url);
	}

	@Override
	public String doInBackground(String... params) {
		String result = null;
		
		// A null or empty URL skips the request and the task returns null, so callers must handle
		// a null result.
		if(TextUtils.isEmpty(url)){
			result = null;
		}else{
			String vt_guid = BindUtils.getRandomVerify(mContext);
			result = httpContentDelegate.doGetVerifyBitmap(url,  vt_guid);
		}
		
		return result;
	}
	
}
