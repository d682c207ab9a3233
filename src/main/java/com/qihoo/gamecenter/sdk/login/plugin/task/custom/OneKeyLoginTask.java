/*
 * Runs one-key login: UpLineSmsRegister checks or registers the phone, and its result is then used
 * to log in by temporary token. run() builds the LoginLogic first and then starts
 * UpLineSmsRegister, whose listener receives a map whose "result" entry is JSON. When errno is 0
 * or 1037, the tmptoken and mobile from that JSON drive a token login. The login reply goes to the
 * dispatcher callback, with errmsg rewritten on failure. Any other errno, a missing result or a
 * parse failure reports a phone_check_failed error with errno -1.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.account.UpLineSmsRegListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.UpLineSmsRegister;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description 一键登录Task ( 包含 一键登录和一键注册 )
 *
 */
public class OneKeyLoginTask implements ExecutorLayer {

    private final static String TAG = "Plugin.OneKeyLoginTask";

    private Context mContext;
    private Intent mIntent;
    private IDispatcherCallback mCallback;

    @Override
    public void run(Context context, int pVersion, Intent intent, IDispatcherCallback callback) {
        LogUtil.d(TAG, "run Entry!");

        mContext = context;
        mIntent = intent;
        if (null == mIntent) {
            mIntent = new Intent();
        }
        mCallback = callback;

        // mLoginLogic must be ready before the SMS flow starts, because the listener uses it as
        // soon as a result arrives.
        mLoginLogic = LoginLogic.initMiniCfgLoginLogic(mContext, mIntent);
        doOnekeyLogin();
    }

    /**
     * 登录逻辑控制类
     */
    private LoginLogic mLoginLogic;

    /**
     * Calls onFinished directly on whatever thread delivers the login or SMS result; nothing is
     * posted to another thread.
     */
    private void notifyRes(final String res){
        LogUtil.d(TAG, "final res = ", res);
        if(null != mCallback){
            mCallback.onFinished(res);
        }
    }

    private void doOnekeyLogin() {
        UpLineSmsRegListener listener = new UpLineSmsRegListener(){
            @Override
            public void onOneKeyLoginResult(Map<String, String> map) {
                LogUtil.d(TAG, "onOneKeyLoginResult Entry! result = ", map);
                String res = map.get("result");
                if(!TextUtils.isEmpty(res)){
                    try {
                        JSONObject joRes = new JSONObject(res);
                        int errno = joRes.optInt("errno", -1);
                        // Only errno 0 and 1037 carry on to token login; every other value breaks
                        // out of the switch and reaches the failure result below.
                        switch(errno){
                            case 0:
                            case 1037:
                            {
                                // getString throws if tmptoken or mobile is missing; the catch
                                // then lets control reach the phone-check failure result.
                                final String strPwd = joRes.getString("tmptoken");
                                final String strPhone = joRes.getString("mobile");

                                // The mobile number serves as both the token-login account and the
                                // current login account, so onLoginSuccess later records the phone
                                // number.
                                mLoginLogic.setTokenLoginParam(new LoginLogic.LoginByTokenParam(strPhone, strPwd, null));
                                mLoginLogic.setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_TMP_TOKEN);
                                mLoginLogic.setCurLoginAccount(strPhone);

                                Login login = mLoginLogic.genLogin(true, true, null, null);

                                LogUtil.d(TAG, "do login by token!");
                                mLoginLogic.doLogin(new LoginListener() {
                                    @Override
                                    public void onLoginResult(JSONObject jsonObj) {
                                        LogUtil.d(TAG, "login res = ", jsonObj);
                                        try {
                                            int errCode = jsonObj.optInt("errno", -1);
                                            String errMsg = jsonObj.optString("errmsg", "");
                                            // On success LoginLogic records the login before the
                                            // reply is passed on; on failure errmsg is replaced
                                            // only when LoginUtils returns a non-empty message.
                                            if(errCode == 0){
                                                mLoginLogic.onLoginSuccess(jsonObj, mLoginLogic.getCurLoginAccount(), null, false);
                                            }else{
                                                String msg = LoginUtils.getLoginErrMsg(errCode, errMsg);
                                                if(!TextUtils.isEmpty(msg)){
                                                    jsonObj.put("errmsg", msg);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        notifyRes(jsonObj != null ? jsonObj.toString() : null);
                                    }

                                }, login, true);
                                // The return keeps the failure result below from being sent as
                                // well, so the callback fires only once, from the login listener.
                                return;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Reached on any errno other than 0 or 1037, an empty result, or an exception
                // while reading the JSON.
                String result = Utils.getJsonData(-1, Resources.getString(Resources.string.phone_check_failed));
                notifyRes(result);
            }
        };

        (new UpLineSmsRegister()).start(mContext, mIntent, listener);
    }
}
