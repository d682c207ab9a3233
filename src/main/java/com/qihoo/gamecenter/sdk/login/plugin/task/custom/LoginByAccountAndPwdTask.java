/*
 * Logs in with an account name and password through LoginLogic and reports the outcome to the
 * dispatcher callback as a JSON string. The constructor stores the credentials. run() builds the
 * LoginLogic from the context and intent, then starts the login. The server reply is sent back
 * unchanged on success, after LoginLogic records the login. On error, errmsg is replaced by a
 * friendlier message when one exists. Empty account or password ends the task at once with an
 * errno -1 result.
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
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONObject;

/**
 * @description 用户名密码登录Task
 *
 */
public class LoginByAccountAndPwdTask implements ExecutorLayer {

    private final static String TAG = "Plugin.LoginByAccountAndPwdTask";

    private Context mContext;
    private Intent mIntent;
    private IDispatcherCallback mCallback;


    /**
     * 用户名
     */
    private String mAccount;

    /**
     * 密码
     */
    private String mPwd;

    /**
     * 验证码
     */
    private String mVerify;

    /**
     * sc参数
     */
    private String mSC;


    /**
     * A null or empty verify code or sc becomes "", so genLogin never receives null for them;
     * account and password stay as given and are checked later.
     */
    public LoginByAccountAndPwdTask(String account, String pwd, String verify, String sc) {
        this.mAccount = account;
        this.mPwd = pwd;
        this.mVerify = verify;
        this.mSC = sc;

        if(TextUtils.isEmpty(mVerify)) {
            mVerify = "";
        }
        if(TextUtils.isEmpty(mSC)) {
            mSC = "";
        }
    }

    /**
     * 登录逻辑控制类
     */
    private LoginLogic mLoginLogic;

    @Override
    public void run(Context context, int pVersion, Intent intent, IDispatcherCallback callback){
        LogUtil.d(TAG, "run Entry!");

        mContext = context;
        mIntent = intent;
        if(null == mIntent){
            mIntent = new Intent();
        }
        mCallback = callback;

        // mLoginLogic has to exist before doAccountLogin(), which dereferences it without a null
        // check.
        mLoginLogic = LoginLogic.initMiniCfgLoginLogic(mContext, mIntent);

        doAccountLogin();
    }

    private void notifyRes(String res){
        LogUtil.d(TAG, "final result = ", res);
        if(null != mCallback){
            mCallback.onFinished(res);
        }
    }

    private void doAccountLogin() {
        if(!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPwd)) {

            mLoginLogic.setCurLoginAccount(mAccount);
            // Only the lower-case MD5 of the password is handed to LoginLogic; the plain text
            // stays in mPwd.
            String pwd = QiHooPayMd5Util.md5LowerCase(mPwd);
            mLoginLogic.setCurLoginPwd(pwd);
            mLoginLogic.setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD);
            // The sc value and verify code built in the constructor are passed here, so an empty
            // string means none was supplied.
            Login login = mLoginLogic.genLogin(true, true, mSC, mVerify);

            mLoginLogic.doLogin(new LoginListener() {
                @Override
                public void onLoginResult(JSONObject jsonObj) {
                    LogUtil.d(TAG, "login res = ", jsonObj);
                    try {
                        // A missing errno reads as -1 and so takes the error branch, which makes a
                        // reply without errno count as a failure.
                        if(jsonObj.optInt("errno", -1) != 0){
                            int errCode = jsonObj.optInt("errno", -1);
                            String errMsg = jsonObj.optString("errmsg", "");
                            String msg = LoginUtils.getLoginErrMsg(errCode, errMsg);
                            if(!TextUtils.isEmpty(msg)){
                                jsonObj.put("errmsg", msg);
                            }
                        }else{
                            // Success is recorded against the account stored on LoginLogic, which
                            // is the one set from mAccount above.
                            mLoginLogic.onLoginSuccess(jsonObj, mLoginLogic.getCurLoginAccount(), null, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback always fires once per login reply, even when rewriting errmsg
                    // threw, so the caller always gets an answer.
                    notifyRes(jsonObj != null ? jsonObj.toString() : null);
                }
            }, login, true);


        } else {
            // An empty account or password never reaches the network; the caller receives a JSON
            // result built from errno -1 and a localized message.
            String errMsg = Resources.getString(Resources.string.pay_username_or_password_null);
            String result = Utils.getJsonData(-1, errMsg);
            notifyRes(result);
        }
    }
}
