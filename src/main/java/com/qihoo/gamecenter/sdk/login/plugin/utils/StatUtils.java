/*
 * Sends statistics reports on new background threads: an API error report posted with a content
 * field, and a time-cost report sent by GET. Each report URL carries the SDK version, app key,
 * hashed device id and current time. extractApiFromUrl turns a request URL into the api value,
 * decrypting the parad parameter of user-center HTTPS URLs to find the method. Pairs of save and
 * get-and-clear methods keep the last login and registration time costs, and the registration
 * type, in plugin preferences until each is read once.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class StatUtils {
    private static final String ERROR_STAT_BASE_URL = "http://stat.example/gamecenter/failedreport?";
    private static final String TIME_STAT_BASE_URL = "http://stat.example/gamecenter/timestat?";
    private static final String USER_CENTER_HTTPS_BASE_URL = "https://passport.example/api.php?";
    private static final String USER_CENTER_HTTP_BASE_URL = "http://login.example/intf.php?";

    private static final String TAG = "Plugin.StatUtils";

    /**
     * Reduces a request URL to the API name sent in reports, then URL-encodes it. An empty URL
     * gives the fixed service-login name or an empty string. A URL starting with the user-center
     * HTTPS base becomes the HTTP base plus method=<decrypted method>. Any other URL loses
     * everything from its first '?', so "A?x=1" gives "A".
     */
    public static String extractApiFromUrl(String url, boolean bIsServiceLogin) {
        LogUtil.d(TAG, "extractApiFromUrl Entry! url = ", url);
        String ret;
        if (TextUtils.isEmpty(url)) {
            ret = bIsServiceLogin ? "zhushouservicelogin" : "";             //无接口的登录过程专门定义一个接口名
        } else {
            // When no method can be recovered, the whole URL, query included, is kept.
            if (url.startsWith(USER_CENTER_HTTPS_BASE_URL)) {                               //来自http相关的解析查找是否有 method 参数
                String method = getMethodFromUserCenterUrl(url);
                if (!TextUtils.isEmpty(method)) {
                    ret = USER_CENTER_HTTP_BASE_URL + "method=" + method;
                    if (bIsServiceLogin) {
                        ret += "&type=zhushouservicelogin";
                    }
                } else {
                    ret = url;
                }
            } else {
                // idx > 0 keeps a URL that starts with '?' whole instead of reducing it to an
                // empty string.
                int idx = url.indexOf("?");
                if (idx > 0) {
                    ret = url.substring(0, idx);
                } else {
                    ret = url;
                }
            }
        }
        LogUtil.d(TAG, "extract res = ", ret);

        try {
            // Encoding lets the name sit as one query value in the report URL, with its own ?, &
            // and = escaped; on failure the raw text is kept.
            ret = URLEncoder.encode(ret, "UTF-8");
        } catch (Exception e) {
        }        

        return ret;
    }

    private static String getMethodFromUserCenterUrl(String url) {
        // Everything after the HTTPS base is treated as the query string.
        String params = url.substring(USER_CENTER_HTTPS_BASE_URL.length());
        if(!TextUtils.isEmpty(params)) {
            String parad = getParamValue(params, "parad");
            if(!TextUtils.isEmpty(parad)) {
            	// parad is URL-decoded, then decrypted with QucIntfUtil.getDesPrivateKey(); the
            	// plaintext is itself a query string that is searched for method.
            	String deurl = EncryptUtil.toUrlDecodeStr(parad);
                String parambuf = EncryptUtil.decryptStr(deurl, QucIntfUtil.getDesPrivateKey());
                return getParamValue(parambuf, "method");
            }
        }
        return "";
    }

    /**
     * Returns the value of the first pair whose name equals key, or "" if there is none. Pairs are
     * split on '=' and only the text between the first and second '=' is used, so "a=1&k=x=y" with
     * key k gives "x"; values are not URL-decoded.
     */
    private static String getParamValue(String params, String key) {
        String[] pairs = params.split("&");
        for (String pair : pairs) {
            if(!TextUtils.isEmpty(pair)) {
                String[] kv = pair.split("=");
                if (kv != null && kv.length >= 2 && kv[0].equals(key)) {
                    return kv[1];
                }
            }
        }
        return "";
    }

    /**
     * Nothing is sent for an empty URL. errcode goes into the query unencoded, while api arrives
     * already encoded from extractApiFromUrl; a null content is posted as "". The reply is only
     * logged.
     */
    public static void sendApiErrorStat(final Context context, final String errcode, final String url, final String content, final boolean bIsServiceLogin) {
        LogUtil.d(TAG, "sendApiErrorStat entry! errcode = ", errcode, " url = ", url, " content = ", content);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String sdkVer = Utils.getSDKVersionName();
                String appid = Utils.getAppKey(context);
                // The device id is reported only after md5Capitals.
                String mid = QiHooPayMd5Util.md5Capitals(Utils.getDeviceId(context));
                long t = System.currentTimeMillis();
                String api = extractApiFromUrl(url, bIsServiceLogin);

                String errPostUrl = ERROR_STAT_BASE_URL
                        + "sdkver=" + sdkVer + "&"
                        + "appid=" + appid + "&"
                        + "errcode=" + errcode + "&"
                        + "api=" + api + "&"
                        + "mid=" + mid + "&"
                        + "t=" + String.valueOf(t);
                LogUtil.d(TAG, "url = ", errPostUrl);

                String content2Send = content == null ? "" : content;
                ArrayList<NameValuePair> postRegParam = new ArrayList<NameValuePair>();
                postRegParam.add(new NameValuePairImpl("content", content2Send));
                String res = HttpServerAgentImpl.getInstance(context, Utils.getSDKVersionName()).doPostHttpResp(postRegParam, errPostUrl);
                LogUtil.d(TAG, "res = ", res);

            }

        }).start();
    }

    /**
     * Unlike the error report, this sends a GET and inserts api as given, without encoding.
     */
    public static void sendTimeCostStat(final Context context, final String api, final long timecost) {
        LogUtil.d(TAG, "sendTimeCostStat Entry! api = ", api, " timecost = ", timecost);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String sdkVer = Utils.getSDKVersionName();
                String appid = Utils.getAppKey(context);
                String mid = QiHooPayMd5Util.md5Capitals(Utils.getDeviceId(context));
                long t = System.currentTimeMillis();

                String timeCostPostUrl = TIME_STAT_BASE_URL
                        + "sdkver=" + sdkVer + "&"
                        + "appid=" + appid + "&"
                        + "timecost=" + timecost + "&"
                        + "api=" + api + "&"
                        + "mid=" + mid + "&"
                        + "t=" + t;
                LogUtil.d(TAG, "url = ", timeCostPostUrl);

                String res = HttpServerAgentImpl.getInstance(context, Utils.getSDKVersionName()).doGetHttpResp(timeCostPostUrl);
                LogUtil.d(TAG, "res = ", res);
            }

        }).start();
    }

    public static void saveLoginTimeCost4Stat(Context context, long timecost) {
        LogUtil.d(TAG, "saveLoginTimeCost4Stat cost = ", timecost);
        PreferenceUtils.putSDKPlugInLong(context, "last_login_time_cost", timecost);
    }

    /**
     * Read-and-reset: the stored cost is set to 0 after reading, so a second call without a save
     * in between returns 0.
     */
    public static long getClearLoginTimeCost4Stat(Context context) {
        long cost = PreferenceUtils.getSDKPlugInLong(context, "last_login_time_cost");
        PreferenceUtils.putSDKPlugInLong(context, "last_login_time_cost", 0); //清除数据，需要成对使用
        return cost;
    }

    public static void saveRegisterTimeCost4Stat(Context context, long timecost, String accType) {
        LogUtil.d(TAG, "saveRegisterTimeCost4Stat cost = ", timecost, " type = ", accType);
        PreferenceUtils.putSDKPlugInLong(context, "last_reg_time_cost", timecost);
        PreferenceUtils.putSDKPlugInString(context, "last_reg_type", accType);
    }

    /**
     * Resets only the cost key; the type has its own read-and-reset in getClearRegisterType4Stat.
     */
    public static long getClearRegisterTimeCost4Stat(Context context) {
        long cost = PreferenceUtils.getSDKPlugInLong(context, "last_reg_time_cost");
        PreferenceUtils.putSDKPlugInLong(context, "last_reg_time_cost", 0); //清除数据，需要成对使用
        return cost;
    }

    public static String getClearRegisterType4Stat(Context context) {
        String regType = PreferenceUtils.getSDKPlugInString(context, "last_reg_type");
        PreferenceUtils.putSDKPlugInString(context, "last_reg_type", ""); //清除数据，需要成对使用
        return regType;
    }

    /**
     * Minimal NameValuePair that returns the name and value exactly as given.
     */
    private static class NameValuePairImpl implements NameValuePair {

        private String mName = null;
        private String mValue = null;

        NameValuePairImpl(String strName, String strValue) {
            this.mName = strName;
            this.mValue = strValue;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getValue() {
            return mValue;
        }

    }
}
