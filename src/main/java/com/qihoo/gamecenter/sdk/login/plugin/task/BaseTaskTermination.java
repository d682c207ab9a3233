/*
 * Default TaskTermination that parses a network result string into a JSONObject, shows an error
 * toast when error_code is non-zero, and exposes the nested content object. callBack or
 * setNetworkResult stores the raw string and parses it into the json field, which the content
 * getters then read. hideProgressView does nothing in this class.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTaskTermination implements TaskTermination {

	private static final String TAG = "BaseTaskTermination";
	private String networkResult;
	private JSONObject json = null;

	@Override
	public void callBack(String result, Context context) {
		hideProgressView();
		networkResult = result;
		createJSON(result);
		showToast(json, context);
		LogUtil.d(TAG, "networkResult = ", networkResult);
		LogUtil.d(TAG, "json = ", json);
	}

	private void createJSON(String result) {
		// An empty or unparsable result leaves json unchanged, so a value parsed earlier stays in
		// place.
		if (!TextUtils.isEmpty(result))
			try {
				json = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void hideProgressView() {

	}

	public String getNetworkContent() {
		if (json != null) {
			JSONObject tmp = networkContentJson(json);
			if (tmp != null) {
				LogUtil.d(TAG, "network content = ", tmp);
				return tmp.toString();
			}
		}
		return null;
	}

	public JSONObject getNetworkContentJson() {
		JSONObject netContent = null;
		if (json != null) {
			netContent = networkContentJson(json);
		} else if (!TextUtils.isEmpty(networkResult)) {
			createJSON(networkResult);
			netContent = networkContentJson(json);
		}
		return netContent;
	}

	private JSONObject networkContentJson(JSONObject jsonData) {
		JSONObject jsonObject = null;
		// 结果无法解析为JSON时没有内容
		if (json == null) {
			return null;
		}
		try {
			// getJSONObject throws when content is missing or is not an object, and the catch
			// turns that into a null return.
			jsonObject = json.getJSONObject("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void setNetworkResult(String result) {
		networkResult = result;
		createJSON(result);
	}

	public void showToast(JSONObject json, Context context) {
		if (json != null) {
			try {
				// A missing error_code throws JSONException, which is caught, so no toast is
				// shown. A non-zero code with no error_msg also ends in the catch without a toast.
				int errorCode = json.getInt("error_code");
				if (errorCode != 0) {
					showToast(context, errorCode,
							json.getString("error_msg"),
							false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void showToast(Context context, int errCode, String errMsg,
			boolean tipWapError) {
		Utils.netErrorToast(context, errCode, errMsg, tipWapError);
	}
}
