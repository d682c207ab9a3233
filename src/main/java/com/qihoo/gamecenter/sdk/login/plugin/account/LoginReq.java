/*
 * Base class for a login attempt. Subclasses run doLogin and report through notifyLoginSuccess or
 * notifyLoginFail, and both end in notifyLogin. Success is delivered no earlier than
 * MIN_CALLBACK_DELAY milliseconds after the given start time. Failures are delivered at once.
 * onFinish runs after every notification, including when the listener is null or cancelled.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求类
 */
public abstract class LoginReq {

    private static final String TAG = "LoginReq";

    protected Login mLogin;
    protected LoginListener mLoginListener;

    /**
     * Bound to the looper of the thread that constructs the request, so delayed success callbacks
     * run on that thread.
     */
    private Handler mHandler = new Handler();

    private long mStartLoginTime;
    public static final long MIN_CALLBACK_DELAY = 3000;

    public LoginReq(long start, Login l, LoginListener listener) {
        mStartLoginTime = start;
        mLogin = l;
        mLoginListener = listener;
    }

    public abstract void doLogin();

    protected abstract void onFinish();

    protected void notifyLoginSuccess(final JSONObject jsonData) {
        // A start time of zero or less turns the delay off. For example, a success 1000 ms after
        // start waits a further 2000 ms. A success after 3500 ms, or a clock that moved backwards
        // (pastedTime ≤ 0), notifies at once.
        if (mStartLoginTime > 0) {
            long pastedTime = System.currentTimeMillis() - mStartLoginTime;
            LogUtil.d(TAG, "pastedTime=" + pastedTime);
            long lefttime = MIN_CALLBACK_DELAY - pastedTime;
            if (pastedTime > 0 && lefttime > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyLogin(jsonData);
                    }
                }, lefttime);
                LogUtil.d(TAG, "lefttime=" + lefttime);
            } else {
                notifyLogin(jsonData);
            }
        } else {
            notifyLogin(jsonData);
        }
    }

    protected void notifyLoginFail(JSONObject jsonData) {
        if (null != jsonData) {
            // Keeps any errno already present and otherwise marks the result with -1. A null
            // result is passed through unchanged.
            if (!jsonData.has("errno")) {
                try {
                    jsonData.put("errno", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        notifyLogin(jsonData);
    }

    protected void notifyLogin(JSONObject jsonData) {
        if (null != mLoginListener && !mLoginListener.isCancelled()) {
            LogUtil.d(TAG, "notifyLogin=" + (null != jsonData ? jsonData.toString() : "null"));
            mLoginListener.onLoginResult(jsonData);
        }
        onFinish();
    }

    protected JSONObject genLoginFailedStepError(boolean phaseOfQt) {
        JSONObject joRet = null;
        // True selects 4005 with the qt message, and false selects 4003 with the token message.
        int errno = phaseOfQt ? 4005
                : 4003;
        String errmsg = phaseOfQt ? "login get qt failed!"
                : "login get token failed!";
        try {
            joRet = new JSONObject();
            joRet.put("inner_errno", errno);
            joRet.put("inner_errmsg", errmsg);
        } catch (Exception e) {
        }
        return joRet;
    }
}
