/*
 * Holds an error code and message and turns them into a JSON string with errno and errmsg keys for
 * task results.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import org.json.JSONObject;

public class ErrorInfo {
    public int errno; // error no
    public String errmsg; // error msg description

    /**
     * errno 0 is the no-error result that CheckUserName4RegTask sends when all checks pass.
     */
    public ErrorInfo() {
        errno = 0;
        errmsg = "";
    }

    public ErrorInfo(int _errno, String _errmsg) {
        this.errno = _errno;
        this.errmsg = _errmsg;
    }

    /**
     * Returns an empty string if building the JSON throws.
     */
    public String toJsonString() {
        String str = "";

        try {
            JSONObject joObj = new JSONObject();

            joObj.put("errno", this.errno);
            joObj.put("errmsg", this.errmsg);

            str = joObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

}
