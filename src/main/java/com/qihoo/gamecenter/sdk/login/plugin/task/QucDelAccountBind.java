/*
 * Requests removal of a phone-number account binding through a passport URL built for this app id,
 * returning the raw response.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;

public class QucDelAccountBind extends BaseAsyncTask {
    public static final String TYPE_PHONE_NUM = "2";

    public QucDelAccountBind(Context context) {
        super(context, null);
    }

    /**
     * Expects params[0] as qid and params[1] as account; fewer than two throws
     * ArrayIndexOutOfBoundsException. Returns null without a request when no URL is built.
     */
    @Override
    protected String doInBackground(String... params) {
        //method=&type=2&qid=&account=
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method", "CommonAccount.delAccountBind");
        paramsMap.put("type", TYPE_PHONE_NUM);
        paramsMap.put("qid", params[0]);
        paramsMap.put("account", params[1]);
        int appId = Utils.getAppId(mContext);
        String passportUrl = QucIntfUtil.getPassortUrl(paramsMap, appId);
        return passportUrl != null ? httpContentDelegate.doGetHttpResp(passportUrl) : null;
    }

}
