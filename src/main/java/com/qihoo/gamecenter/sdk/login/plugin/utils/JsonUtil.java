/*
 * Builds the callback envelope of error_code, error_msg and content, and converts between strings,
 * maps and JSONObject. Error codes are always stored as strings, and a null content becomes "", so
 * the content key is present in every envelope. Parse failures are printed and absorbed, never
 * thrown: they yield null or leave content unparsed. Each envelope is passed to LogUtil.d, which
 * prints only when debug logging is on.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json操作的工具类<br />
 */
public class JsonUtil {

	private static final String TAG = "JsonUtil";

	public static final String RESP_CODE = "error_code";
	public static final String RESP_MSG = "error_msg";
	public static final String RESP_CONTENT = "content";

	/**
	 * 构造回调数据<br/>
	 * 参数第一个表示错误码
	 * 
	 * @param errorCode
	 * @param errorMsg
	 * @param content
	 * @return
	 */
	public static JSONObject getCallbackJsonData(int errorCode, String errorMsg, JSONObject content) {
		// The code is stored as text, so errorCode 0 is serialized as "0", not 0.
		String errorCodeResult = String.valueOf(errorCode);
		JSONObject result = new JSONObject();
		try {
			result.put(RESP_CODE, errorCodeResult);
			// A null errorMsg makes org.json remove the key rather than store null, so the
			// envelope then has no error_msg entry.
			result.put(RESP_MSG, errorMsg);
			result.put(RESP_CONTENT, content == null ? "" : content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "getCallbackJsonData,result is " + result);
		return result;
	}

	/**
	 * 重新构造回调数据
	 * 
	 * @param errorCode
	 * @param errorMsg
	 * @param content
	 * @return
	 */
	public static String getCallBackJsonData(int errorCode, String errorMsg, String content) {
		JSONObject contentJson = null;
		try {
			// Empty or unparsable content leaves contentJson null, which getCallbackJsonData turns
			// into "".
			if (!TextUtils.isEmpty(content)) {
				contentJson = new JSONObject(content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject resultJson = getCallbackJsonData(errorCode, errorMsg, contentJson);
		return resultJson.toString();
	}

	public static JSONObject toJSONObject(String s) {
		JSONObject jsonObject = null;
		if (!TextUtils.isEmpty(s)) {
			try {
				jsonObject = new JSONObject(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	public static String toJSONString(int errorCode, String errorMsg, Object content) {
		String jsonString = null;
		JSONObject jsonObject = toJSONObject(errorCode, errorMsg, content);
		if (jsonObject != null) {
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}

	public static String toJSONString(Map<String, Object> jsonMap) {
		JSONObject result = new JSONObject();
		try {
			// Null entries and empty keys are skipped; a failing put stops the loop, but the keys
			// already added are still returned.
			if (jsonMap != null && !jsonMap.isEmpty()) {
				Set<Entry<String, Object>> entries = jsonMap.entrySet();
				for (Entry<String, Object> entry : entries) {
					if (entry != null) {
						String k = entry.getKey();
						Object v = entry.getValue();
						if (!TextUtils.isEmpty(k)) {
							result.put(k, v);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public static JSONObject toJSONObject(int errorCode, String errorMsg, Object content) {
		JSONObject result = new JSONObject();
		try {
			result.put(RESP_CODE, String.valueOf(errorCode));
			result.put(RESP_MSG, errorMsg);
			try {
				// Other content is turned into text and parsed: the string {"a":1} becomes a
				// nested object, while "ok" fails to parse and is stored unchanged as a string.
				if (content != null && !(content instanceof JSONObject)) {
					content = new JSONObject(String.valueOf(content));
				}
			} catch (JSONException e) {
				// DO NOTHING
			}
			result.put(RESP_CONTENT, content == null ? "" : content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "toJSONObject, result is " + result.toString());
		return result;
	}

}
