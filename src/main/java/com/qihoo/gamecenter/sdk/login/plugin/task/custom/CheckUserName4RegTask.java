/*
 * Checks whether a name chosen for registration is acceptable and still free, and sends an
 * errno/errmsg JSON string to IDispatcherCallback. run starts a thread that calls doCheckUserName.
 * That method first applies NameRegisterTask.checkUserName locally, then builds a
 * CommonAccount.checkAccountExist request, sends it with HttpServerAgentImpl and reads errno from
 * the reply. Every result goes through notifyRes, which posts it to the Handler created with the
 * task.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckUserName4RegTask implements ExecutorLayer {

    private static final String TAG = "Plugin.CheckUserName4RegTask";
    private Context mContext;
    private IDispatcherCallback mCallback;
    private String mName; // username or email address
    private Handler mHandler = new Handler();

    public CheckUserName4RegTask(String name) {
        this.mName = name;
    }

    @Override
    public void run(Context context, int protocolVer, Intent intent,
            IDispatcherCallback callback) {

        this.mContext = context;
        this.mCallback = callback;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // check input parameter first
                doCheckUserName(mName);
            }
        }).start();
    }

    private void doCheckUserName(String name) {

        // Local rules are checked first, so an invalid name never reaches the server; their
        // ErrorInfo is sent unchanged.
        ErrorInfo err = NameRegisterTask.checkUserName(name);
        if (err.errno != 0) {
            notifyRes(err.toJsonString());
            return;
        }

        // ask the server whether the account name is already taken
        boolean isEmail = RegisterUtils.isEmail(name);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("method", "CommonAccount.checkAccountExist");
        params.put("account", name);
        // type is "1" for a name that RegisterUtils.isEmail accepts and "4" for any other name.
        params.put("type", isEmail ? "1" : "4");

        LogUtil.d(TAG, "asyncCheckName params = " + params);
        // ret first holds the request URL built from params and is then overwritten with the HTTP
        // response body.
        String ret = QucIntfUtil.getPassortUrl(mContext, params, 0, null);
        LogUtil.d(TAG, "asyncCheckName url = ", ret);
        ret = HttpServerAgentImpl.getInstance(mContext, null).doGetHttpResp(
                ret);

        LogUtil.d(TAG, "check username res = ", ret);

        try {
            // parse http response into json data
            JSONObject jores = new JSONObject(ret);
            // A reply without errno counts as -1, so it is reported as an error with its errmsg
            // passed through getErrMsg.
            int errno = jores.optInt("errno", -1);
            if (errno != 0) {
                String errmsg = jores.optString("errmsg", "");
                errmsg = getErrMsg(errno, errmsg); // errmsg need to localize
                jores.put("errmsg", errmsg);
                notifyRes(jores.toString());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // no readable answer: the name was not checked
            notifyRes(new ErrorInfo(-1, Resources.getString(Resources.string.io_exception)).toJsonString());
            // A reply that cannot be parsed is reported as errno -1 with the io_exception string,
            // never as success.
            return;
        }

        // default: no error
        notifyRes(new ErrorInfo().toJsonString());
    }

    /**
     * The result is logged even without a callback, but posted only when one is set.
     */
    private void notifyRes(final String res) {
        LogUtil.d(TAG, "final result = ", res);
        if (this.mCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFinished(res);
                }
            });
        }
    }

    /**
     * Maps three server codes to local strings, 5010, 225 and 1037; for example errno 1037 returns
     * reg_name_used whatever the server said, while any other code keeps the server's text.
     */
    private String getErrMsg(final int errno, final String orgstr) {

        String str = orgstr;
        if (5010 == errno) {
            str = Resources.getString(Resources.string.reg_verify_need);
        } else if (225 == errno) {
            str = Resources.getString(Resources.string.reg_name_invalid);
        } else if (1037 == errno) {
            str = Resources.getString(Resources.string.reg_name_used);
        }

        return str;
    }

}
