/*
 * Fetches account info for the last logged-in user on a background thread and passes the reply
 * string to the dispatcher callback. run starts an AsyncTask. Its doInBackground reads the saved
 * username and does an HTTP GET. Its onPostExecute checks the JSON reply on the main thread before
 * calling callback.onFinished.
 */
package com.qihoo.gamecenter.sdk.login.plugin.profile.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoTask implements ExecutorLayer {
    /**
     * Context kept from construction; the task uses it, not the context passed to run, for
     * preferences and the HTTP agent.
     */
    private Context mContext;

    private static final String TAG = "Plugin.Profile.GetUserInfoTask";

    public GetUserInfoTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void run(final Context context, final int protocolVer, final Intent intent, final IDispatcherCallback callback) {
        LogUtil.d(TAG, "begin GetUserInfoTask... ");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // With no saved username the reply is error 4001 and no network request is made;
                // otherwise it is the raw response body from doGetHttpResp.
                String reply;
                String accountInfoUrl;
                String username = PreferenceUtils.getLastUserName(mContext);
                if(TextUtils.isEmpty(username)) {
                    reply = Utils.getJsonData(4001, "sdk user is not login");
                } else {
                    accountInfoUrl = ProfileUtils.getAccountInfoUrl(mContext, username,
                            "q", ExtraUtils.getInSdkVer(intent));
                    reply = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName()).
                            doGetHttpResp(accountInfoUrl);
                }
                return reply;
            }

            // When errno is 0, nickname and head_pic are read only for logging. The server reply
            // is forwarded unchanged whether errno is 0 or not.
            @Override
            protected void onPostExecute(String result) {
                LogUtil.d(TAG, "GetUserInfoTask result is" + result);
                String reply = result;
                JSONObject jsonObj;
                String nickname;
                String head_pic;
                int err;
                if (!TextUtils.isEmpty(reply)) {
                    try {
                        jsonObj = new JSONObject(reply);
                        err = jsonObj.getInt("errno");
                        LogUtil.d(TAG, "result  is " + reply);
                        LogUtil.d(TAG, "errno  is " + err);
                        if(err == 0){
                            JSONObject data = jsonObj.getJSONObject("data");
                            if(data != null){
                                nickname = data.optString("nickname", null);
                                head_pic = data.optString("head_pic" ,null);
                                LogUtil.d(TAG, "GetUserInfoTask nickname  is ", nickname);
                                LogUtil.d(TAG, "GetUserInfoTask head_pic  is ", head_pic);
                            }
                        }
                    } catch (JSONException e) {
                        reply = Utils.getJsonData(400, "http request exception");
                    }
                } else {
                    // An empty or null body also becomes a 400 error.
                    reply = Utils.getJsonData(400, "http request exception");
                }
                callback.onFinished(reply);
            }

        }.execute();
    }
}
