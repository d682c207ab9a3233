/*
 * Reports a login-page statistic to a stats server, tagged with a hashed device id, until one
 * report succeeds. sendStat returns at once if the page type is empty or the "login_stat_sended"
 * preference is already "true". Otherwise a new thread builds a GET URL from the caller's from
 * value, the page type, getMid and the app key. The flag is stored only when the server replies
 * with status 1, so until then every call sends again and overlapping calls may send twice.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgent;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONObject;

public class LoginStatSender {
	
	private static final String TAG = "LoginStatSender";
	
	private String mMid = null;
	
	private Context mContext = null;
	
	private Intent mIntent = null;
	
	private static final String LOGIN_STAT_URL = "http://stats.gamebox.example/system/login?";
	
	/**
	 * Values for the pagetype query parameter passed to sendStat.
	 */
	public static class LoginPageType {
		public static final String AUTO_LOGIN = "1"; // 自动登录
		public static final String ONEKEY_LOGIN = "2"; // 一键登录
		public static final String NORMAL_LOGIN = "3"; // 手工登录
	}
	
	private static final String CACHED_LOGIN_STAT = "login_stat_sended";
	
	/**
	 * Only this status marks the statistic as delivered; a missing status reads as -1.
	 */
	private static final int SERVER_RET_STATUS_OK = 1;
	
	public LoginStatSender(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}
	
	public void sendStat(final String pageType) {
		LogUtil.d(TAG, "sendStat Entry! from type :  " + pageType);
		if(TextUtils.isEmpty(pageType)) {
			return;
		}
		if(!needSendLoginStat()) {
			LogUtil.d(TAG, "need not send stat!");
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				
				String from = "from=" + QucIntfUtil.getQucFrom(mContext);
				String pagetype = "pagetype=" + pageType;
				String mid = "mid=" + getMid();
				String appid = "appid=" + ExtraUtils.getAppKey(mContext, mIntent);
				// A null mid becomes the literal text "null" through string concatenation.
				String statUrl = LOGIN_STAT_URL + from + "&" + pagetype + "&" + mid + "&" + appid;
				
				LogUtil.d(TAG, "stat url: " + statUrl);
				
				HttpServerAgent httpServerAgent = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName());				
				String res = httpServerAgent.doGetHttpResp(statUrl);
				
				LogUtil.d(TAG, "stat res: " + res);
				
				try {
					// A null or non-JSON response throws here and is only printed, leaving the
					// flag unset so a later sendStat tries again.
					JSONObject object = new JSONObject(res);
					int status = object.optInt("status", -1);
					if(SERVER_RET_STATUS_OK == status) {
						PreferenceUtils.putString(mContext, CACHED_LOGIN_STAT, "true");
						LogUtil.d(TAG, "send stat ok save flag!");
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	
	private boolean needSendLoginStat() {
		String sentFlag = PreferenceUtils.getString(mContext, CACHED_LOGIN_STAT);
		// Anything other than the exact string "true", including null, means the statistic is
		// still owed.
		if (!"true".equals(sentFlag)) {
			return true;
		} 
		return false;
	}
	
	private String getMid() {
		// Computed once per sender and cached: IMEI first, then the Wi-Fi MAC if that is empty,
		// then lower-case MD5, so the raw identifier is not put in the URL. If both sources are
		// empty, the value stays empty or null and is recomputed on the next call.
		if (TextUtils.isEmpty(mMid)) {
            mMid = getIMEI(mContext);
            if(TextUtils.isEmpty(mMid)){
            	mMid = getWifiMac(mContext);
            }
            if(!TextUtils.isEmpty(mMid)) {
            	mMid = QiHooPayMd5Util.md5LowerCase(mMid);
            }
        }
		if (TextUtils.isEmpty(mMid)) {
			LogUtil.d(TAG, "mid is empty");
		} else {
			LogUtil.d(TAG, "mid is " + mMid);
		}
		return mMid;
	}
	
	private String getIMEI(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // Without READ_PHONE_STATE granted, the IMEI is not read and null comes back, which makes
        // getMid fall back to the Wi-Fi MAC.
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager()
                .checkPermission("android.permission.READ_PHONE_STATE",
                        context.getPackageName())) {
            imei = telMgr.getDeviceId();
        }
        return imei;
    }
	
	private String getWifiMac(Context context) {

        String wifiMac = null;
        // Any failure here, such as a missing Wi-Fi service, is swallowed and yields null.
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                wifiMac = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            // 获取失败时返回 null
        }
        return wifiMac;

    }
	
}
