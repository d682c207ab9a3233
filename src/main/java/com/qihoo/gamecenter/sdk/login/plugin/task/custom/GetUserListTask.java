/*
 * Collects the names of known users and returns them as {"errno":0,"users":[...]} through
 * IDispatcherCallback. run builds a LoginLogic and connects to the account service with this
 * object as listener. onConnectRes asks for the user list. onGotUserList merges that list into the
 * user manager and posts a step to mHandler. That step builds the JSON from the manager's list,
 * calls the callback and disconnects.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.account.IAccountSvcConListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.UserListListener;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserListTask implements ExecutorLayer, IAccountSvcConListener,
        UserListListener {
    private static final String TAG = "Plugin.GetUserListTask";

    private Context mContext;
    private Intent mIntent;
    private LoginLogic mLoginLogic;
    private IDispatcherCallback mCallback;

    private Handler mHandler = new Handler();

    @Override
    public void run(Context context, int protocolVer, Intent intent,
            IDispatcherCallback callback) {

        LogUtil.d(TAG, "run Entry!");

        this.mContext = context;
        this.mIntent = intent;
        // A null intent is replaced by an empty one before initMiniCfgLoginLogic receives it.
        if (null == mIntent) {
            mIntent = new Intent();
        }
        mCallback = callback;

        mLoginLogic = LoginLogic.initMiniCfgLoginLogic(mContext, mIntent);
        mLoginLogic.connectAccountSvr(this);
    }

    @Override
    public void onGotUserList(String[] userList) {

        // The user manager is seeded on the delivering thread before the post, so the handler step
        // reads a manager that already holds these names.
        final LinkedList<String> remoteUserNames = mLoginLogic
                .procRemoteUsers(userList);

        // init local user list, prepare to get user list
        mLoginLogic.initUserManager(remoteUserNames);

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                String[] users = mLoginLogic.getCurUserManager().getListArray();

                try {
                    JSONObject joRes = new JSONObject();
                    joRes.put("errno", 0);
                    JSONArray jaUsers = new JSONArray();
                    // A null or empty list still yields errno 0 with an empty users array.
                    if (null != users && users.length > 0) {
                        for (String user : users) {
                            jaUsers.put(user);
                        }
                    }

                    joRes.put("users", jaUsers);

                    // notify caller task finished
                    if (mCallback != null) {
                        LogUtil.d(TAG, "result = ", joRes);
                        mCallback.onFinished(joRes.toString());
                    }

                } catch (Exception e) {
                    // If building the JSON throws, the callback is skipped but the disconnect
                    // below still runs.
                    LogUtil.e(TAG, "gen user list error" + e.getMessage());
                }

                // disconnect from account service
                mLoginLogic.disConnectAccountSvr();
            }
        });
    }

    @Override
    public void onConnectRes(boolean isOK) {
        // Fetches the list whatever isOK says; the log line only reports whether the service
        // interface was obtained.
        LogUtil.d(TAG, "service interface ",
                mLoginLogic.getAccountService() == null ? "null!" : "getted!");
        fetchRemoteUserList(this);
    }

    @Override
    public void onDisConnected() {
        LogUtil.d(TAG, "onAccountSvcDisConnected Entry!");
    }

    private void fetchRemoteUserList(UserListListener listener) {
        LogUtil.d(TAG, "fetchRemoteUserList Entry!");
        mLoginLogic.getUserList(listener);
    }
}
