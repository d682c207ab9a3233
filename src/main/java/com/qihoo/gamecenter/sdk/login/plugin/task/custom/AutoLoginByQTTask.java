/*
 * Logs in automatically with an account name and qt value given at construction, then reports the
 * server's JSON reply through IDispatcherCallback. run configures a LoginLogic for the qt login
 * method as a non-manual login and calls doLogin with a listener. On errno 0 the listener passes
 * the reply to onLoginSuccess; otherwise it replaces errmsg with the text from
 * LoginUtils.getLoginErrMsg. The possibly updated JSON then goes to the callback.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import org.json.JSONObject;

public class AutoLoginByQTTask implements ExecutorLayer {

    private static final String TAG = "Plugin.AutoLoginByQTTask";

    private String mAccount;
    private String mQT;
    private Context mContext;
    private Intent mIntent;
    private LoginLogic mLoginLogic;
    private IDispatcherCallback mCallback;

    /**
     * Account and qt are fixed here, so each instance serves one login; run only supplies context,
     * intent and callback.
     */
    public AutoLoginByQTTask(String account, String qt) {
        this.mAccount = account;
        this.mQT = qt;
    }

    @Override
    public void run(Context context, int protocolVer, Intent intent,
            IDispatcherCallback callback) {

        LogUtil.d(TAG, "run Entry!");
        LogUtil.d(TAG, "account = ", mAccount, " qt = ", mQT);

        this.mContext = context;
        this.mIntent = intent;
        mCallback = callback;

        mLoginLogic = LoginLogic.initMiniCfgLoginLogic(mContext, mIntent);
        mLoginLogic.setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_QT);

        mLoginLogic.setCurLoginAccount(mAccount);
        mLoginLogic.setLoginQT(mQT);
        mLoginLogic.setIsManualLogin(false);

        mLoginLogic.doLogin(new LoginListener() {
            @Override
            public void onLoginResult(JSONObject jsonObj) {

                LogUtil.d(TAG, "onLoginResult res = ", jsonObj);

                try {
                    // A missing errno counts as -1 and takes the error branch; a null jsonObj
                    // throws here, the catch swallows it, and the fixed string below is sent
                    // instead.
                    int errno = jsonObj.optInt("errno", -1);
                    if (errno == 0) {
                        // do login success
                        mLoginLogic.onLoginSuccess(jsonObj,
                                mLoginLogic.getCurLoginAccount(),
                                mLoginLogic.getCurLoginPwd(), false);
                    } else {
                        String errmsg = jsonObj.optString("errmsg", "");
                        // The server's errmsg stays in place when getLoginErrMsg returns an empty
                        // message.
                        String msg = LoginUtils.getLoginErrMsg(errno, errmsg);
                        if (!TextUtils.isEmpty(msg)) {
                            jsonObj.put("errmsg", msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a null reply the caller still gets a fixed JSON string with errno 0, so
                // onFinished is called whenever a callback is set.
                String res = (jsonObj != null) ? jsonObj.toString()
                        : "{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\", \"qt\":\"\"},\"errno\":0}";
                LogUtil.d(TAG, "final result = ", res);
                if (mCallback != null) {
                    mCallback.onFinished(res);
                }

            }
        }, mLoginLogic.genLogin(true, true, null, null), true/* auto login */);

    }

}
