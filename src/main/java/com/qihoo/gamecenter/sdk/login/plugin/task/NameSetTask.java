/*
 * Sends a user-name change request. The name given to setUserName and the method name go into a
 * parameter map, which becomes a passport URL for this app id and is fetched with the current
 * cookies.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.http.HttpExecutor;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;

public class NameSetTask extends BaseAsyncTask {

    private HttpExecutor mHttpExecutor;
    private String mUserName;

    /**
     * One executor is created per task and exposed through getHttpExecutor.
     */
    public NameSetTask(Context context, Intent intent) {
        super(context, intent);
        mHttpExecutor = HttpExecutor.newInstance(context);
    }

    /**
     * Ignores params; if setUserName was not called before execute, the username entry is null.
     * Cookies are set just before the GET so the request carries the cookie array current at run
     * time.
     */
    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("username", mUserName);
        paramsMap.put("method", "UserIntf.modifyUserName");
        int appId = Utils.getAppId(mContext);
        String passportUrl = QucIntfUtil.getPassortUrl(paramsMap, appId);
        mHttpExecutor.setCookies(CookieUtils.getCookieArray());
        return mHttpExecutor.doGet(passportUrl);
    }

    public HttpExecutor getHttpExecutor() {
        return mHttpExecutor;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
