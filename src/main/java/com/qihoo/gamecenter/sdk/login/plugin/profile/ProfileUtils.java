/*
 * Builds passport request URLs for profile calls and keeps per-account boolean flags in the
 * plugin's preferences. Each URL method fills a HashMap with a method name and its arguments, then
 * hands it to QucIntfUtil.getPassortUrl with 0 and the SDK version. Each flag key is a fixed
 * prefix followed by the qid, so every account has its own nickname, head-shot and
 * refused-head-shot flags.
 */
package com.qihoo.gamecenter.sdk.login.plugin.profile;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;

import java.util.HashMap;

/**
 * Profile request URLs (passport envelope) and the per-qid guide flags.
 */
public class ProfileUtils {
    /**
     * These are prefixes only; the qid is appended on each call, so qid "123" gives KEY_NICK +
     * "123".
     */
    private static final String KEY_NICK = "gamecenter_sdk_plugin_key_modify_nick_";
    private static final String KEY_HEAD = "gamecenter_sdk_plugin_key_modify_head_";
    private static final String KEY_REFUSE_HEAD = "gamecenter_sdk_plugin_key_refuse_head_";

    /** CommonAccount.getUserInfo for account; fields says which fields the answer carries. */
    public static String getAccountInfoUrl(Context context, String account, String fields, String inSdkVer) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "CommonAccount.getUserInfo");
        params.put("account", account);
        params.put("fields", fields);
        params.put("des", "0");
        return QucIntfUtil.getPassortUrl(context, params, 0, inSdkVer);
    }

    public static String getModifyNickNameUrl(Context context, String nick, String inSdkVer) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "UserIntf.modifyUserName");
        params.put("username", nick);
        return QucIntfUtil.getPassortUrl(context, params, 0, inSdkVer);
    }

    /** The head shot itself goes in the multipart body. */
    public static String getModifyUserHeadShotUrl(Context context, String headType, String inSdkVer) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "UserIntf.uploadHeadPic");
        params.put("head_type", headType);
        return QucIntfUtil.getPassortUrl(context, params, 0, inSdkVer);
    }

    public static void setModifyNickName(Context context, String qid, boolean done) {
        PreferenceUtils.putSDKPlugInBoolean(context, KEY_NICK + qid, done);
    }

    /**
     * Reads back the flag that setModifyHeadShot stored for the same qid. The result when nothing
     * was stored depends on PreferenceUtils.
     */
    public static boolean getModifyHeadShot(Context context, String qid) {
        return PreferenceUtils.getSDKPlugInBoolean(context, KEY_HEAD + qid);
    }

    public static void setModifyHeadShot(Context context, String qid, boolean done) {
        PreferenceUtils.putSDKPlugInBoolean(context, KEY_HEAD + qid, done);
    }

    /**
     * Kept apart from the head-shot flag, so an account can be marked as having refused without
     * having set a picture.
     */
    public static boolean isrefuseModifyHeadShot(Context context, String qid) {
        return PreferenceUtils.getSDKPlugInBoolean(context, KEY_REFUSE_HEAD + qid);
    }

    public static void refuseModifyHeadShot(Context context, String qid, boolean refused) {
        PreferenceUtils.putSDKPlugInBoolean(context, KEY_REFUSE_HEAD + qid, refused);
    }
}
