/*
 * Logs the user in against the relationship server and returns its result. doUserLogin either
 * reuses the locally stored access token or sends device and channel fields to get a new one. It
 * adds login and registration cost figures when present, signs the URL with a fresh DES key and
 * checks the response with that same key. The parsed JSON gets top-level token fields copied from
 * its nested access info, and doInBackground wraps it in an error_code, error_msg and content
 * envelope.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ServerRetParseRes;
import com.qihoo.gamecenter.sdk.login.plugin.utils.StatUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils.UrlNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialUserLoginTask extends BaseAsyncTask {
    private static final String TAG = "Login.SocialUserLoginTask";
    /**
     * When true, doUserLogin tries the stored access token first; an empty stored token still
     * falls back to the new-token path.
     */
    private boolean mUseLocalToken = false;

    public SocialUserLoginTask(Context context, Intent intent, boolean useLocalToken) {
        super(context, intent);
        mUseLocalToken = useLocalToken;
    }

    @Override
    protected String doInBackground(String... args) {
        // On success the parsed JSON is wrapped with error_code 0, error_msg "ok" and content. If
        // no JSON was parsed or wrapping fails, the raw server return held by ServerRetParseRes is
        // returned instead.
        ServerRetParseRes r = doUserLogin(mContext, mIntent, mUseLocalToken);
        if (r.json != null) {
            try {
                JSONObject joWrap = new JSONObject();
                joWrap.put("error_code", 0);
                joWrap.put("error_msg", "ok");
                joWrap.put("content", r.json);
                return joWrap.toString();
            } catch (Exception e) {
                LogUtil.e(TAG, "doInBackground err", e);
            }
        }

        return r.getServerRet();
    }

    /**
     * Static and blocks on the HTTP request, so callers run it off the main thread.
     */
    public static ServerRetParseRes doUserLogin(Context context, Intent intent, boolean useLocalToken) {
        String url = "https://relation.gamebox.360.cn/8/user/login?";

        List<UrlNameValuePair> param = new ArrayList<UrlNameValuePair>();
        String appid = Utils.getAppKey(context);
        String nonce = Utils.getNonce();
        String access_token = null;
        if (useLocalToken) {
            access_token = CookieUtils.getAccessToken();
        }
        param.add(new UrlNameValuePair("appid", appid));
        param.add(new UrlNameValuePair("nonce", nonce));

        List<UrlNameValuePair> signParams = new ArrayList<UrlNameValuePair>();
        // New-token path: intent must be non-null here because login_type is read from it. mid is
        // the lower-case MD5 of the IMEI, and client_id repeats the app key.
        if (TextUtils.isEmpty(access_token)) {
            LogUtil.d(TAG, "fetch new access token!");
            String ver = "Qhopensdk-".concat(Utils.getSDKVersionName());
            String mid = QiHooPayMd5Util.md5LowerCase(ExtraUtils.getImei(context, null));
            String channel = Utils.getAppChannel(context);
            String login_type = intent.getStringExtra("login_type");
            String client_id = appid;

            LogUtil.d(TAG, "ver = ", ver);
            LogUtil.d(TAG, "mid = ", mid);
            LogUtil.d(TAG, "channel", channel);
            LogUtil.d(TAG, "login_type = ", login_type);
            LogUtil.d(TAG, "client_id = ", client_id);

            signParams.add(new UrlNameValuePair("version", ver));
            signParams.add(new UrlNameValuePair("mid", mid));
            signParams.add(new UrlNameValuePair("DChannel", channel));

            signParams.add(new UrlNameValuePair("oauth2_login_type", login_type));
            signParams.add(new UrlNameValuePair("client_id", client_id));
        } else {
            LogUtil.d(TAG, "use local access_token");
            signParams.add(new UrlNameValuePair("access_token", access_token));
        }

        // Costs are sent only when positive. regcost and regtype travel together, so a positive
        // cost with an empty type sends neither.
        long logint = StatUtils.getClearLoginTimeCost4Stat(context);
        long regt = StatUtils.getClearRegisterTimeCost4Stat(context);
        String regtype = StatUtils.getClearRegisterType4Stat(context);

        LogUtil.d(TAG, "logincost = ", logint);
        LogUtil.d(TAG, "regcost = ", regt);
        LogUtil.d(TAG, "regtype = ", regtype);

        if (logint > 0) {
            signParams.add(new UrlNameValuePair("logincost", String.valueOf(logint)));
        }

        if (regt > 0 && !TextUtils.isEmpty(regtype)) {
            signParams.add(new UrlNameValuePair("regcost", String.valueOf(regt)));
            signParams.add(new UrlNameValuePair("regtype", regtype));
        }

        String sdkVer = Utils.getSDKVersionName();
        signParams.add(new UrlNameValuePair("sdkver", sdkVer));

        // A new key is made on each call; the same key goes into the signed URL and is handed with
        // that URL to checkRelationshipServerResult below.
        String desKey = Utils.generateDesKey();
        url = Utils.createSignUrl(url,
                param,
                signParams,
                signParams,
                desKey);

        LogUtil.d(TAG, "appid=", appid);
        LogUtil.d(TAG, "nonce=", nonce);
        LogUtil.d(TAG, "sdkver = ", sdkVer);

        LogUtil.d(TAG, "url=", url);

        String result = HttpServerAgentImpl.getInstance(context, Utils.getSDKVersionName()).doGetHttpResp(url);
        LogUtil.d(TAG, "server ret =", result);
        ServerRetParseRes r = Utils.checkRelationshipServerResult(TAG, context, result, desKey, url);

        // Mutates r.json in place before returning; a null json is skipped.
        convertUserLoginJSONResult(r.json);

        return r;
    }

    /**
     * 兼容以前的数据，提取给接入方用的key放在第一级
     */
    private static void convertUserLoginJSONResult(JSONObject joRes) {
        // All reads from data.accessinfo happen before any put, so a missing path throws, is
        // logged and leaves joRes unchanged. expires_in defaults to 0 when token_info lacks it,
        // and on success refresh_token and scope are set to empty strings.
        if (joRes != null) {
            try {
                JSONObject joAccessInfo = joRes.getJSONObject("data").getJSONObject("accessinfo");
                String accessToken = joAccessInfo.getString("accessToken");
                long expiresIn = joAccessInfo.getJSONObject("token_info").optLong("expires_in", 0L);

                joRes.put("access_token", accessToken);
                joRes.put("expires_in", expiresIn);
                joRes.put("refresh_token", "");
                joRes.put("scope", "");
            } catch (Exception e) {
                LogUtil.e(TAG, "convertUserLoginJSONResult error!", e);
            }
        }
    }
}
