package com.qihoo.gamecenter.sdk.login.plugin.register.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.Constants;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.utils.DataStatWrap;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntf;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Registration checks, URLs and stats.
 */
public class RegisterUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * find, not matches: one such character anywhere is enough.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * Only ASCII letters, digits and '_'; the empty string fails.
     */
    private static final Pattern VALID_NAME = Pattern.compile("^[A-Za-z0-9_]+$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isHaveChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean isValidName(String s) {
        return s != null && VALID_NAME.matcher(s).matches();
    }

    /** Digits only and shorter than 8. */
    public static boolean isPoorPwd(String s) {
        // The empty string counts as poor (length 0, and [0-9]* matches it). "1234567" is poor,
        // "12345678" is not.
        return s != null && s.length() < 8 && Pattern.matches("[0-9]*", s);
    }

    /** The local text for the server's errno, else the server's own message. */
    public static String getRegisterErrorMessage(int errno, String srvMsg) {
        // Any other errno returns srvMsg unchanged, which may be null.
        switch (errno) {
            case 225:
                return Resources.getString(Resources.string.reg_name_invalid);
            case 1037:
                return Resources.getString(Resources.string.reg_name_used);
            case 5010:
                return Resources.getString(Resources.string.reg_verify_need);
            case 5011:
                return Resources.getString(Resources.string.reg_verify_error);
            default:
                return srvMsg;
        }
    }

    /**
     * CommonAccount.register with the MD5 of the password; the captcha pair only when both are
     * given. Null when the password can't be hashed.
     */
    public static String getRegisterUrl(Context context, String name, String pwd, String uc, String sc,
            String inSdkVer) {
        // The server gets the lower-case hex MD5, never the password itself; a null password gives
        // a null URL.
        String md5 = pwd == null ? null : QiHooPayMd5Util.md5LowerCase(pwd);
        if (md5 == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", QucIntf.METHOD_REGISTER);
        params.put("account", name);
        params.put("password", md5);
        // Type "1" for names that match EMAIL, "4" for everything else.
        params.put("type", isEmail(name) ? "1" : "4");
        params.put("des", "0");
        params.put("is_keep_alive", "1");
        // uc and sc travel together; if only one is given, both are left out.
        if (!TextUtils.isEmpty(uc) && !TextUtils.isEmpty(sc)) {
            params.put("uc", uc);
            params.put("sc", sc);
        }
        return QucIntfUtil.getPassortUrl(context, params, 0, inSdkVer);
    }

    /** The poll for an uplink-SMS registration sent with randCode; pwd is not sent (its caller passes null). */
    public static String getUpLineRegSmsCheckUrl(Context context, String randCode, String pwd, String inSdkVer) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", QucIntf.METHOD_CHECK_MOBILE_SMS_REG);
        params.put("randCode", randCode);
        return QucIntfUtil.getPassortUrl(context, params, 0, inSdkVer);
    }

    /** Reports a registration's end (success or failure, with its mode) to the stats. */
    public static void statOnRegisterEnd(String serverRet, String regMode) {
        int errno = -1;
        try {
            // A null or unparsable reply, or one without errno, stays -1 and is reported as a
            // failure.
            errno = new JSONObject(serverRet).optInt("errno", -1);
        } catch (Exception e) {
            // no answer: reported as failed
        }
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put(Constants.STAT.LOGIN_REG_MODE, regMode);
        // The error code is attached only to failures.
        if (errno != 0) {
            extras.put(Constants.STAT.LOGIN_ERROR_CODE, String.valueOf(errno));
        }
        DataStatWrap.event(errno == 0 ? Constants.STAT.LOGIN_REGISTER_SUCCESS : Constants.STAT.LOGIN_REGISTER_FAILED,
                extras);
    }
}
