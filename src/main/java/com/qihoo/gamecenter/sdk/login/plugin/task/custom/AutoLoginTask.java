/*
 * Tries an automatic login for a user the SDK already knows and reports the login JSON through
 * IDispatcherCallback. run builds a LoginLogic and starts a thread that calls initAutoLoginInfo.
 * If that allows login, doAutoLogin is posted to mHandler; otherwise a fixed JSON result is sent
 * at once. doAutoLogin's listener handles success through onLoginSuccess or replaces the error
 * message with a localized one. notifyRes posts every result string to mHandler for the callback.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import org.json.JSONObject;

public class AutoLoginTask implements ExecutorLayer {

    private static final String TAG = "Plugin.AutoLoginTask";

    private Context mContext;
    private Intent mIntent;
    private IDispatcherCallback mCallback;
    private LoginLogic mLoginLogic;

    /**
     * Created with the task object, so doAutoLogin and every callback run on the constructing
     * thread's looper rather than on the worker thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void run(Context context, int protocolVer, Intent intent,
            IDispatcherCallback callback) {
        this.mContext = context;
        this.mIntent = intent;
        this.mCallback = callback;

        mLoginLogic = LoginLogic.initMiniCfgLoginLogic(mContext, mIntent);

        // Only the logout and SDK checks run on the worker thread; the login itself is started
        // back on mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (initAutoLoginInfo()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doAutoLogin();
                        }
                    });
                } else {
                    // When auto login is not possible the caller still receives errno 0 with this
                    // fixed body, not an error code.
                    notifyRes("{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\", \"qt\":\"\"},\"errno\":0}");
                }

            }
        }).start();

    }

    private void doAutoLogin() {
        LogUtil.d(TAG, "doAutoLogin Entry!");

        mLoginLogic.doLogin(new LoginListener() {
            @Override
            public void onLoginResult(JSONObject jsonObj) {

                LogUtil.d(TAG, "onLoginResult entry! res = ", jsonObj);

                try {
                    // A missing errno counts as -1; a null jsonObj throws here, is caught, and the
                    // fixed string below is sent.
                    int errno = jsonObj.optInt("errno", -1);
                    if (errno == 0) {
                        // do login success
                        mLoginLogic.onLoginSuccess(jsonObj,
                                mLoginLogic.getCurLoginAccount(),
                                mLoginLogic.getCurLoginPwd(), false);
                    } else {
                        String errmsg = jsonObj.optString("errmsg", "");
                        // The server's errmsg is kept when getLoginErrMsg returns an empty
                        // message.
                        String msg = LoginUtils.getLoginErrMsg(errno, errmsg);
                        if (!TextUtils.isEmpty(msg)) {
                            jsonObj.put("errmsg", msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                notifyRes((jsonObj != null) ? jsonObj.toString()
                        : "{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\", \"qt\":\"\"},\"errno\":0}");
            }
        }, mLoginLogic.genLogin(true, true, null, null),
                true/* is auto login */);
    }

    /**
     * Returns true only when no logout was recorded and checkAutoLoginBySdkSelf agrees; unlike
     * CheckAutoLoginTask, it never asks the account service.
     */
    private boolean initAutoLoginInfo() {
        boolean ret = false;

        if (mLoginLogic.isAccountLogout()) {
            // we detect auto login had called logout before, so can not auto
            // login again
            LogUtil.d(TAG, "detect logout called, stop autologin!");
        } else if (mLoginLogic.checkAutoLoginBySdkSelf()) {
            ret = true;
        } else {
            LogUtil.d(TAG, "init false!");
        }

        return ret;
    }

    /**
     * Posts even when called on the handler thread, so onFinished always runs on a later turn of
     * the looper; without a callback nothing is sent.
     */
    private void notifyRes(final String res) {
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "login result is: ", res);
                    mCallback.onFinished(res);
                }
            });
        }
    }

}
