/*
 * Asks the server to send an SMS verification code on a worker thread. When the phone is this
 * device, it also tries to read the code from the arriving message. The broadcast receiver and the
 * inbox scan both feed readSmsCodeFromSmsBody, which stores the code in mSmsCode. The worker polls
 * that field, adds a found code to the server's JSON reply under "smscode", and posts the result
 * to the listener through mHandler. mListener, mResult and mSmsCode are shared by every call on
 * the same instance.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ServerRetParseRes;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class SmsCodeFetcher {

	private final static String Tag = "Plugin.SmsCodeFetcher";

	// 截取参数时使用。如：“【360安全中心： 418236】请在手机上打开，输入418236”
	private static final String SMS_CODE_REG = "360安全中心：\\s*\\d{6}";

	// The maximum time to wait for a sms (in ms)
	private static final int SMS_WAIT_MS = 8 * 1000;

	/**
	 * Queried newest first with the body and date columns by readSmsInBoxForCheckCode; reading it
	 * needs the SMS read permission.
	 */
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private static final String[] SMS_PROJECTION = { "body", "date" };
	private Context mContext;

	private SmsCodeFetchListener mListener;
	private String mResult;
	private String mSdkVer;
	/**
	 * Created in the constructor, so it is bound to the constructing thread's Looper. That thread
	 * must have a Looper, and the listener is called back on it.
	 */
	private Handler mHandler;

	public SmsCodeFetcher(Context context, String sdkVer) {
		mSdkVer = sdkVer;
		mContext = context;
		mHandler = new Handler();
	}

	/**
	 * volatile because the receiver writes it on the main thread while the worker thread polls it
	 * in waitForDownLineSms.
	 */
	private volatile String mSmsCode;

	/*
	 * 监听 android.provider.Telephony.SMS_RECEIVED 广播，从收到的短信中读取验证码
	 */
	private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
		// A long message arrives as several PDUs, so their bodies are joined before the code is
		// searched for. A broadcast without extras or pdus is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			String strSms = "";
			SmsMessage[] message;
			StringBuilder body = new StringBuilder();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				//获取收到的短信
				Object[] pdus = (Object[]) bundle.get("pdus");
				if (pdus == null) {
					return;
				}
				message = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				for (SmsMessage currentMessage : message) {
					body.append(currentMessage.getDisplayMessageBody());
				}
				strSms = body.toString();

				readSmsCodeFromSmsBody(strSms);
			}
		}
	};

	/**
	 * 获取验证码
	 *
	 * @param strPhone    手机号码
	 * @param bLocalPhone 是否是当前手机
	 */
	public void fetchSmsCode(final String strPhone, final boolean bLocalPhone,
			final boolean bPhoneRegisted, SmsCodeFetchListener listener) {
		// Read again when the result is posted, so a later call on the same instance replaces the
		// listener of an earlier call still running.
		mListener = listener;
		new Thread() {
			@Override
			public void run() {
				// If the context is missing or no URL can be built, the thread ends without
				// calling the listener.
				if (mContext == null)
					return;
				String strUrl = LoginUtils.getSendSmsCodeUrl(mContext,
						strPhone, bPhoneRegisted, mSdkVer);
				String strServerRet = null;
				if (strUrl == null) {
					return;
				}

				// Registered before the HTTP call so a message that arrives quickly is not missed,
				// and only for the local phone with a listener present.
				if (bLocalPhone && mListener != null) {
					registerReceiver(mContext);
				}
				strServerRet = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName())
						.doGetHttpResp(strUrl);
				ServerRetParseRes serverRet = Utils.checkUserCenterServerResult(Tag, mContext, strServerRet, strUrl);

				// The raw server text stays the result when the branch below does not rewrite it,
				// for example for another phone or an unparsable reply.
				mResult = strServerRet;
				if (!bLocalPhone || mListener == null || serverRet.json == null) {
					unRegisterReceiver(mContext);
				} else {
					try {
						JSONObject joRet = serverRet.json;
						int errno = joRet.optInt("errno", -1);
						// On errno 0 the worker blocks for up to SMS_WAIT_MS. If a code was read,
						// it is added to the reply and mSmsCode is cleared for the next call.
						if (errno == 0) {
							waitForDownLineSms();
							unRegisterReceiver(mContext);
							if (!TextUtils.isEmpty(mSmsCode)) {
								joRet.put("smscode", mSmsCode);
								mSmsCode = "";
							}
							mResult = joRet.toString();
						} else if (1353 == errno) {
							joRet.put(
									"errmsg",
									Resources.getString(Resources.string.serverret_smscode_wrong_toomuch_times));
						} else if (1403 == errno) {

							joRet.put(
									"errmsg",
									Resources.getString(Resources.string.serverret_sms_send_toomuch_times));
						}
						if (errno != 0) {
							// No code is coming, so the receiver goes now.
							unRegisterReceiver(mContext);
						}
						mResult = joRet.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Even with a delay of 0, the callback is posted to mHandler's thread, so
				// onSmsCodeFetched never runs on the worker.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mListener != null) {
							mListener.onSmsCodeFetched(mResult);
						}
					}
				}, 0);

			}
		}.start();
	}

	/**
	 * Polls once a second until a code arrives or more than 8 s has passed, then scans the inbox
	 * anyway. A code found there overwrites one from the broadcast.
	 */
	private void waitForDownLineSms() {
		long startTime = System.currentTimeMillis();
		while (true) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - startTime > SMS_WAIT_MS
					|| !TextUtils.isEmpty(mSmsCode)) {
				break;
			}

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//再读取收件箱中的短信验证码
		readSmsInBoxForCheckCode();
	}

	private void registerReceiver(Context context) {
		registeSmsDeliverReceiver(context);
	}

	private void unRegisterReceiver(Context context) {
		unRegisteSmsDeliverReceiver(context);
	}

	/*
	 * 注册 android.provider.Telephony.SMS_RECEIVED 广播
	 */
	private void registeSmsDeliverReceiver(Context context) {
		try {
			IntentFilter filter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(1000);
			// Only senders holding BROADCAST_SMS can deliver to this receiver, and priority 1000
			// ranks it high among ordered receivers. The return value is a sticky Intent, so null
			// is only logged.
			Intent intentr = context.registerReceiver(mSmsReceiver, filter,
					"android.permission.BROADCAST_SMS", null);
			if (intentr == null) {
				LogUtil.d(Tag, "register receiver return null!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销短信广播接收器
	 */
	private void unRegisteSmsDeliverReceiver(Context context) {
		// This is also reached when nothing was registered; the exception unregisterReceiver
		// throws then is caught here.
		try {
			context.unregisterReceiver(mSmsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readSmsInBoxForCheckCode() {
		long now = System.currentTimeMillis();
		String strSmsBody;
		ContentResolver cr = mContext.getContentResolver();
		if (cr == null)
			return;
		Cursor cur = cr.query(SMS_INBOX, SMS_PROJECTION, null, null, "date desc");
		if (cur == null)
			return;
		int nCnt = 0;
		// 只检查最近的三条短信，且需在20秒内收到
		while (cur.moveToNext() && nCnt++ <= 2) {
			strSmsBody = cur.getString(0);
			long lDate = cur.getLong(1);
			if (now - lDate < 20 * 1000) {
				if (readSmsCodeFromSmsBody(strSmsBody))
					break;
			}
		}
		cur.close();
	}

	/**
	 * find uses only the first match. Since \d{6} ends the pattern, the last six characters are
	 * the digits: a match ending in "：007351" gives "007351". When nothing matches, the method
	 * returns false and leaves mSmsCode unchanged.
	 */
	private boolean readSmsCodeFromSmsBody(String strBody) {
		Pattern p = Pattern.compile(SMS_CODE_REG);
		Matcher m = p.matcher(strBody);
		if (m.find()) {
			String strCode = m.group();
			mSmsCode = strCode.substring(strCode.length() - 6);
			return true;
		}
		return false;
	}
}
