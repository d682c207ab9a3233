/*
 * Binds a phone number by upstream SMS. start stores the context and listener, then a background
 * thread sends a "BDSJ##code##from" text and polls a check URL built from the same random code,
 * until the server returns a final errno or 30 s pass. Each outcome is packed into a map under
 * "result" as a JSON string and posted through the handler to the listener. The SMS text and the
 * polling URL must carry the same random code.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgent;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLineSmsBindPhoneNumber {
	private static final String TAG = "UpLineSmsBindPhoneNumber";

	/**
	 * Destination of the bind SMS sent by sendSms.
	 */
	public static final String REG_SMS_NUMBER = "10690133605";

	Context mContext;
	Intent mIntent;
	UpLineSmsBindPhoneNumberListener mListener;

	/**
	 * Created with the object, so it is bound to the constructing thread's looper; the listener
	 * runs there, not on the worker thread.
	 */
	Handler handler = new Handler();

	public void start(Context context, Intent i,
			UpLineSmsBindPhoneNumberListener l) {
		mContext = context;
		mIntent = i;
		mListener = l;
		new Thread() {
			@Override
			public void run() {
				final Map<String, String> result = sendSmsQuery();
				LogUtil.d(TAG, "result: ", result.toString());

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != mListener) {
							mListener.onSmsBindPhoneNumberResult(result);
						}
					}
				}, 0);
			}
		}.start();
	}

	private Map<String, String> sendSmsQuery() {
		Map<String, String> mapResult = new HashMap<String, String>();

		String randCode = BindUtils.getRandomVerify(mContext);
		// If sending throws, no polling happens and the result carries local code 9997.
		if (sendSms(getFormatedSmsText(randCode))) {
			// 发短信成功后，立即按randCode去轮询对应的结果即可
			// 一旦轮询成功，返回相应结果
			String checkUrl = BindUtils.getUpLineSmsBindCheckUrl(mContext,
					randCode);
			LogUtil.d(TAG, "check url: " + checkUrl);
			HttpServerAgent httpAgent = HttpServerAgentImpl.getInstance(mContext, null);

			long initRequestTime = System.currentTimeMillis();
			long lastRequestTime = initRequestTime;
			// With instant replies, polls go out near 0, 5, 10, 15, 20 and 25 s; after the sleep
			// that follows the 25 s poll the elapsed time reaches 30 s and the loop exits.
			while ((lastRequestTime - initRequestTime) < BindUtils.BIND_REQUEST_DURATION) {
				String result = httpAgent.doGetHttpResp(checkUrl);
				LogUtil.d(TAG, "server_ret: " + result);
				// A body that isn't valid JSON returns false, so the loop just waits and polls
				// again.
				if (parseSvrRet(randCode, result, mapResult)) {
					break;
				} else {
					try {
						Thread.sleep(BindUtils.BIND_LOOP_DURATION);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Skipped on break, so the elapsed time stays below the window and the timeout
				// check below cannot overwrite a server result.
				lastRequestTime = System.currentTimeMillis();
			}
			// Reached only when no final reply came in time; the result then carries local code
			// 9999.
			if ((lastRequestTime - initRequestTime) >= BindUtils.BIND_REQUEST_DURATION) {
				mapResult.put(
						"result",
						getSmsBindResult(randCode,
								BindUtils.BIND_SMS_ERROR_CODE));
			}
		} else {
			mapResult.put("result",
					getSmsBindResult(randCode, BindUtils.BIND_SMS_SEND_FAIL));
		}
		return mapResult;
	}

	/**
	 * Server errno meaning the result isn't ready yet; any other errno ends polling.
	 */
	private static final int SMS_BIND_CODE_QUERY_LATER = 1020302;

	private String getFormatedSmsText(String randCode) {
		// 短信内容格式: op##randCode##from，BDSJ表示绑定手机
		String op = "BDSJ";
		String strFrom = QucIntfUtil.getQucFrom(mContext);
		String smsText = String.format("%s##%s##%s", op, randCode, strFrom);

		try {
			// Reinterprets the UTF-8 bytes as GB2312; if a charset is unsupported, the
			// untranscoded text is sent.
			smsText = new String(smsText.getBytes("UTF-8"), "GB2312");
			LogUtil.d(TAG, "转码 -> UTF-8 -> GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "upline sms bind = " + smsText);

		return smsText;
	}

	/**
	 * Success only means sendTextMessage didn't throw; with null sent and delivery intents there
	 * is no delivery confirmation.
	 */
	private boolean sendSms(String smsText) {
		boolean isSendSuccess = false;
		try {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(REG_SMS_NUMBER, null, smsText, null,
					null);
			LogUtil.d(TAG, "SMS: " + smsText);
			isSendSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSendSuccess;
	}

	/*
	 * 得到短信绑定最终结果
	 */
	private String getSmsBindResult(String randCode, int errCode) {
		try {
			JSONObject obj = new JSONObject();
			// Only errno 0 counts as success; e.g. errno 1351 gives isBindSuccess "no" with errno
			// 1351, and mobile is always empty.
			if (errCode == BindUtils.BIND_OK) {
				obj.put("isBindSuccess", "yes");
			} else {
				obj.put("isBindSuccess", "no");
			}
			obj.put("mobile", "");
			obj.put("randcode", randCode);
			obj.put("errno", errCode);

			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only on a JSONException, leaving a null value under "result".
		return null;
	}

	private boolean parseSvrRet(String randCode, String result,
			Map<String, String> mapResult) {
		boolean isEnd = false;

		// An empty or null reply ends polling at once with local code 9999.
		if (TextUtils.isEmpty(result)) {
			mapResult.put(
					"result",
					getSmsBindResult(randCode, BindUtils.BIND_SMS_ERROR_CODE));
			isEnd = true;
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				// A missing errno becomes -1, which isn't the retry code, so polling ends with a
				// failure result.
				int errno = obj.optInt("errno", -1);
				// errno=1020302 表示需要稍后重新查询，调用方每5s重查一次，最长30s
				if (errno != SMS_BIND_CODE_QUERY_LATER) {
					mapResult.put("result", getSmsBindResult(randCode, errno));
					isEnd = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return isEnd;
	}
}
