/*
 * Checks the phone and the code locally, then calls CommonAccount.loginBySmsCode on a background
 * thread and posts the reply back to the main looper. onCodeChecked turns a successful reply into
 * a temporary-token login through LoginLogic. The login result goes to the caller, with a
 * localized errmsg when it fails. Local errors, server errors and login results all leave through
 * notifyRes as a JSON string. run must come first, because onCodeChecked relies on the callback
 * and the LoginLogic it sets.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs in with a phone and the SMS code that sendSmsCode2Phone sent, registering the phone if it
 * is new: the server trades the code for a temporary token (data.mobile, data.tmptoken), then a
 * token login follows, as in one-key login.
 */
public class regBySmsCodeTask implements ExecutorLayer {
    private static final String TAG = "Plugin.regBySmsCodeTask";

    private final String mPhone;
    private final String mSmsCode;
    private final boolean mIsManualLogin;
    private IDispatcherCallback mCallback;
    private LoginLogic mLoginLogic;

    public regBySmsCodeTask(String phone, String smsCode) {
        this(phone, smsCode, false);
    }

    /** isManualLogin: the code was typed on the login screen, so the login counts as manual there. */
    public regBySmsCodeTask(String phone, String smsCode, boolean isManualLogin) {
        mPhone = phone;
        mSmsCode = smsCode;
        mIsManualLogin = isManualLogin;
    }

    @Override
    public void run(final Context context, int protocolVer, Intent intent, IDispatcherCallback callback) {
        // Stored first so that the local validation failures below also reach the caller.
        mCallback = callback;
        // A null intent is replaced with an empty one, so the config and SDK-version lookups
        // always have an intent to read.
        final Intent in = intent == null ? new Intent() : intent;
        if (TextUtils.isEmpty(mPhone)) {
            notifyRes(Utils.getJsonData(LoginParam.LOCALERROR_PHONE_EMPTY, Resources.getString(Resources.string.error_empty_phone_number)));
            return;
        }
        if (TextUtils.isEmpty(mSmsCode)) {
            notifyRes(Utils.getJsonData(1350, Resources.getString(Resources.string.serverret_smscode_empty)));
            return;
        }
        // LoginLogic is built only after both checks pass, and the manual-login flag is applied
        // before any login is generated from it.
        mLoginLogic = LoginLogic.initMiniCfgLoginLogic(context, in);
        mLoginLogic.setIsManualLogin(mIsManualLogin);
        // Bound to the main looper, so onCodeChecked and everything after it run on the UI thread,
        // whatever thread called run.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("method", "CommonAccount.loginBySmsCode");
                params.put("account", mPhone);
                params.put("smscode", mSmsCode);
                params.put("des", "0");
                String url = QucIntfUtil.getPassortUrl(context, params, 0, ExtraUtils.getInSdkVer(in));
                // The blocking GET runs off the main thread, and its raw reply, whatever it is, is
                // posted back for parsing.
                final String ret = HttpServerAgentImpl.getInstance(context, Utils.getSDKVersionName())
                        .doGetHttpResp(url);
                LogUtil.d(TAG, "sms code login ret = ", ret);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCodeChecked(ret);
                    }
                });
            }
        }.start();
    }

    private void onCodeChecked(String ret) {
        JSONObject jo;
        try {
            jo = new JSONObject(ret);
        } catch (Exception e) {
            notifyRes(Utils.getJsonData(-1, Resources.getString(Resources.string.reg_network_error)));
            return;
        }
        JSONObject data = jo.optJSONObject("data");
        // A non-zero errno or a missing data object passes the server's JSON through unchanged.
        if (jo.optInt("errno", -1) != 0 || data == null) {
            notifyRes(jo.toString());
            return;
        }
        // The server's mobile is preferred, with the typed phone as the fallback; that value
        // becomes both the token login's account and the current account.
        String phone = data.optString("mobile", mPhone);
        mLoginLogic.setTokenLoginParam(new LoginLogic.LoginByTokenParam(phone, data.optString("tmptoken"), null));
        mLoginLogic.setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_TMP_TOKEN);
        mLoginLogic.setCurLoginAccount(phone);
        // The login is generated after the token parameters and the method type are set on
        // LoginLogic.
        Login login = mLoginLogic.genLogin(true, true, null, null);
        mLoginLogic.doLogin(new LoginListener() {
            @Override
            public void onLoginResult(JSONObject jsonObj) {
                try {
                    int errCode = jsonObj.optInt("errno", -1);
                    if (errCode == 0) {
                        // On success LoginLogic records the account; on failure errmsg is replaced
                        // with the LoginUtils text whenever that text is non-empty.
                        mLoginLogic.onLoginSuccess(jsonObj, mLoginLogic.getCurLoginAccount(), null, false);
                    } else {
                        String msg = LoginUtils.getLoginErrMsg(errCode, jsonObj.optString("errmsg", ""));
                        if (!TextUtils.isEmpty(msg)) {
                            jsonObj.put("errmsg", msg);
                        }
                    }
                } catch (Exception e) {
                    // A null jsonObj throws in optInt and lands here, and the caller then receives
                    // null.
                    e.printStackTrace();
                }
                notifyRes(jsonObj != null ? jsonObj.toString() : null);
            }
        }, login, true);
    }

    private void notifyRes(String res) {
        if (mCallback != null) {
            mCallback.onFinished(res);
        }
    }
}
