/*
 * Builds the signed request URL for the phone-number bind call, URL-encodes values, and keeps
 * bind-related flags in the plugin's preferences. The numeric constants give names to the result
 * codes of the bind request, with BIND_OK as 0. The refuse-bind flag uses one fixed preference key
 * shared by refuseBind and isRefuseBind. The bind-success flag takes its key from the caller, so
 * setBind and getBind must be given the same key to see each other's value.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class BindUtils {
    private static final String TAG = "BindUtils";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static final String IS_FROM_LOGIN = "is_from_login";
    private static final String USER_URL = "http://login.example/intf.php?";
    /**用户绑定手机**/
    // 验证码输入太频繁
    public static final int BIND_ERROR_CHECK_SMS_CODE_TOO_MORE = 1353;

    // 验证码输入错误
    public static final int BIND_ERROR_SMS_CODE_IS_WRONG = 1351;
    // 验证码不能为空
    public static final int BIND_ERROR_SMS_CODE_IS_EMPTY = 1350;
    // 手机号已经绑定其他账号
    public static final int BIND_ERROR_PHONE_NUMBER_HAD_BINDED_OTHER_ACCOUNT = 1108;
    // 手机无效
    public static final int BIND_ERROR_PHONE_NUMBER_IS_INVAILED = 1100;
    // 手机号码不能为空
    public static final int BIND_ERROR_PHONE_NUMBER_IS_EMPTY = 1030;
    // qid无效
    public static final int BIND_ERROR_INVAILED_QID = 1029;
    // type无效
    public static final int BIND_ERROR_INVAILED_TYPE = 1033;
    // 手机号长度错误
    public static final int BIND_ERROR_PHONE_NUMBER_IS_INVAILED_LEN = 1034;
    // 用户qt和qid不匹配
    public static final int BIND_ERROR_QT_NOT_MATCH_QID = 1041;
    // 字段account对应的绑定类型已经绑定了手机
    public static final int BIND_ERROR_ACCOUNT_HAD_BINDED_PHONE_NUMBER = 1040;
    // qt无效
    public static final int BIND_ERROR_INVAILED_QT = 1042;
    // 绑定成功
    public static final int BIND_OK = 0;

    /**
     * Hashes url with secretKey appended directly after it using Utils.getHash, then URL-encodes
     * the hash as UTF-8 and lower-cases the whole result, so any percent escapes come out
     * lower-case as well. A null or empty url skips hashing and returns "". If the encoding step
     * throws, sign still holds the raw hash, and that is what gets returned.
     */
    public static String getDigitalSignatureSign(String url, String secretKey) {
        String sign = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                sign = Utils.getHash(url + secretKey);
                sign = URLEncoder.encode(sign, "UTF-8")
                        .toLowerCase();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sign;
    }

    /**
     * URL-encodes content as UTF-8, so for example "a b&c" becomes "a+b%26c". If
     * UnsupportedEncodingException is thrown, the input is returned unchanged rather than null.
     */
    public static String encode (String content) {
        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * Puts the caller's account, smscode and qid into a parameter map, with type fixed to "2" and
     * method fixed to "CommonAccount.accountBind". The map goes to QucIntfUtil.getPassortUrl
     * together with 0 and inSDKVer, and its result is returned as is. USER_URL and SECRET_KEY play
     * no part here.
     */
    public static String getAccountBindUrl (Context context, String account, String smscode, String qid, String inSDKVer) {
        LogUtil.i(TAG, "account = " + account);
        LogUtil.i(TAG, "smscode = " + smscode);
        LogUtil.i(TAG, "qid = " + qid);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("account", account);
        parms.put("type", "2");
        parms.put("smscode", smscode);
        parms.put("qid", qid);
        parms.put("method", "CommonAccount.accountBind");


        LogUtil.d(TAG, "getAccountBindUrl parms = " + parms);
        String url = QucIntfUtil.getPassortUrl(context, parms, 0, inSDKVer);

        LogUtil.d(TAG, "AccountBindUrl url = " + url);
        return url;
    }

    /**
     * 保存用户是否取消绑定
     * @param refuseBind true，取消绑定；false非取消绑定
     */
    public static void refuseBind(Context context, boolean refuseBind) {
        // The key written here is the same literal that isRefuseBind reads, so both methods must
        // keep it in step.
        PreferenceUtils.putSDKPlugInBoolean(context,
                "gamecenter_sdk_plugin_key_refuse_bind",refuseBind);
    }

    /**
     * 用户是否取消过绑定
     * @return true，取消绑定；false非取消绑定
     */
    public static boolean isRefuseBind(Context context) {
        return PreferenceUtils.getSDKPlugInBoolean(context,
                "gamecenter_sdk_plugin_key_refuse_bind");
    }

    /**
     * 是否已经绑定成功过
     */
    public static boolean getBind(Context context, String key) {
        // Reads the flag that setBind stored under key, so callers must use the same key string
        // for both calls.
        return PreferenceUtils.getSDKPlugInBoolean(context, key);
    }

    /**
     * 设置是否已经绑定成功过
     */
    public static void setBind(Context context, String key, boolean isBind) {
        PreferenceUtils.putSDKPlugInBoolean(context, key, isBind);
    }
}
