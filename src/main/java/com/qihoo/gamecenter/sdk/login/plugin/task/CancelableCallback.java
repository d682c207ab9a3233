/*
 * Parses a JSON task result carrying error_code, error_msg and content, shows an error toast when
 * one applies, and then hands the pieces to a subclass through onGotContent. Once cancel is
 * called, any later result is dropped without parsing, toast or callback.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CancelableCallback implements TaskTermination {
	private static final String TAG = "CancelableCallback";

	/**
	 * Only cancel sets this, and nothing resets it, so a canceled instance stays silent for good.
	 */
	private boolean mIsCanceled = false;

	public void cancel() {
		mIsCanceled = true;
	}

	protected boolean isCanceled() {
		return mIsCanceled;
	}

	@Override
	public void callBack(String result, Context context) {
		LogUtil.d(TAG, "result=", result);
		if(!isCanceled()) {
			try {
				JSONObject resultObj = new JSONObject(result);
				// getInt throws when error_code is missing or is not a number, which sends the
				// result down the -1 path below.
				int localErrCode = resultObj.getInt("error_code");
				String localErrMsg = resultObj.optString("error_msg");
				showToast(context, localErrCode, localErrMsg);
				JSONObject contentObj = resultObj.optJSONObject("content");
				
				onGotContent(localErrCode, localErrMsg, contentObj);
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is reported with errCode -1; content is null here.
				onGotContent(-1, "JSON PARSE ERROR!!!", null);
			}
		}
	}

	protected void showToast(Context context, int errCode, String errMsg) {
		if(errCode != 0 && !TextUtils.isEmpty(errMsg)) {
			Utils.netErrorToast(context, errCode, errMsg, false);
		}
	}

	public abstract void onGotContent(int errCode, String errMsg, JSONObject content);
}
