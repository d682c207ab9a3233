/*
 * Performs an account login in the background by building a login URL from the stored user name,
 * MD5 password and fields, then fetching the login info.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class QucLogin extends BaseAsyncTask {
    private static final String TAG = "QucLogin";
    private String mUserName;
    private String mMd5Pwd;
    private String mFields;

    public QucLogin(Context context, String userName, String md5Pwd, String fields) {
        super(context, null);
        this.mUserName = userName;
        this.mMd5Pwd = md5Pwd;
        this.mFields = fields;
    }

    /**
     * Execute params are ignored. Returns null without any request when the user name or password
     * is empty or no URL is built; otherwise it returns the content from httpContentDelegate.
     */
    protected String doInBackground(String... params) {
        String respContent = null;
        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mMd5Pwd)) {
            int appId = Utils.getAppId(mContext);
            String passportUrl = LoginUtils.getQucLoginUrl(mUserName, mMd5Pwd, mFields, true, null, null, appId);
            if (passportUrl != null) {
                respContent = httpContentDelegate.doGetLoginInfo(null, passportUrl, HttpServerAgentImpl.MODEL_LOGIN);
            }
        }
        return respContent;
    }
}
