/*
 * Decides whether an automatic login is possible and sends a JSON string whose autologin field is
 * "true" or "false" to IDispatcherCallback. run builds a LoginLogic; without a network it answers
 * false at once, otherwise it connects to the account service with this object as listener.
 * onConnectRes then asks for the user list. onGotUserList turns it into remote user names and
 * posts checkAutoLoginState to mHandler, followed by the disconnect. checkAutoLoginState seeds the
 * user manager and tests the logout flag, the account service and the SDK's own check in that
 * order. execResult posts the final string to the same Handler.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.checkautologin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.account.IAccountSvcConListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.UserListListener;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.LinkedList;

public class CheckAutoLoginTask implements ExecutorLayer,
        IAccountSvcConListener, UserListListener {

    private static final String TAG = "Plugin.CheckAutoLoginTask";
    private Context mContext;
    private LoginLogic mLoginLogic;
    private Handler mHandler;
    private Intent mIntent;
    private IDispatcherCallback mCallback;

    /**
     * Both results carry errno 0; only the autologin field tells the caller the outcome, so a
     * negative answer is not reported as an error.
     */
    private static final String RESULT_TRUE = "{\"errno\":0, \"autologin\":\"true\"}";
    private static final String RESULT_FALSE = "{\"errno\":0, \"autologin\":\"false\"}";

    public CheckAutoLoginTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void run(Context context, int protocolVer, Intent intent,
            IDispatcherCallback callback) {

        LogUtil.d(TAG, "begin CheckAutoLoginTask... ");
        this.mIntent = intent;
        // Created in run, so it binds to the calling thread's looper; before run is called
        // mHandler is null and execResult sends nothing.
        mHandler = new Handler();
        mCallback = callback;

        // Built with the context given to the constructor, while the network check below uses the
        // context passed to run.
        mLoginLogic = new LoginLogic(mContext, mIntent);

        if (!Utils.isNetAvailable(context)) {
            LogUtil.d(TAG, "net work unavilable! can not auto login");
            execResult(RESULT_FALSE);
        } else {
            mLoginLogic.connectAccountSvr(this);
        }

    }

    @Override
    public void onConnectRes(boolean isOK) {

        LogUtil.d(TAG, "service interface ",
                mLoginLogic.getAccountService() == null ? "null!" : "getted!");

        fetchRemoteUserList(this);
    }

    @Override
    public void onDisConnected() {
        LogUtil.d(TAG, "onAccountSvcDisConnected Entry!");
    }

    @Override
    public void onGotUserList(String[] userList) {

        LogUtil.d(TAG, "onGotUserList Entry!");

        printLog(userList);

        // The remote names are processed on the thread that delivers the list; only the state
        // check and the disconnect move to mHandler.
        final LinkedList<String> remoteUserNames = mLoginLogic
                .procRemoteUsers(userList);

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The state check comes before the disconnect, so checkAutoLoginByAccountService
                // runs while the connection opened in run is still up.
                checkAutoLoginState(remoteUserNames);
                // disconnect from account service
                mLoginLogic.disConnectAccountSvr();
            }
        });
    }

    private void printLog(String[] userList) {
        LogUtil.d(TAG, "userList=");

        if (null != userList) {
            for (String user : userList) {
                if (null != user) {
                    LogUtil.d(TAG, user);
                } else {
                    LogUtil.d(TAG, "null");
                }
            }
        } else {
            LogUtil.d(TAG, "list null");
        }
    }

    private void fetchRemoteUserList(UserListListener listener) {
        LogUtil.d(TAG, "fetchRemoteUserList Entry!");
        mLoginLogic.getUserList(listener);
    }

    /**
     * The first branch that matches decides: a logout recorded last time beats every other check,
     * and the account service is asked before the SDK's own check.
     */
    private void checkAutoLoginState(LinkedList<String> remoteUserList) {
        LogUtil.d(TAG, "checkAutoLoginState Entry!");
        // init local user list, prepare to check auto login
        mLoginLogic.initUserManager(remoteUserList);

        if (mLoginLogic.isAccountLogout()) {
            LogUtil.d(TAG, "detect can not auto login due to logout last time!");
            execResult(RESULT_FALSE);
        } else if (mLoginLogic.checkAutoLoginByAccountService()) {
            LogUtil.d(TAG, "detect can auto login by service");
            execResult(RESULT_TRUE);
        } else if (mLoginLogic.checkAutoLoginBySdkSelf()) {
            execResult(RESULT_TRUE);
        } else {
            LogUtil.d(TAG, "detect can not auto login at all!");
            execResult(RESULT_FALSE);
        }
    }

    private void execResult(final String result) {
        if (mHandler != null) {
            // Even with zero delay, onFinished is deferred to a later turn of the handler's
            // looper, so it never runs inside run or checkAutoLoginState.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        LogUtil.d(TAG, "result is" + result);
                        mCallback.onFinished(result);
                    }
                }
            }, 0);
        }
    }
}
