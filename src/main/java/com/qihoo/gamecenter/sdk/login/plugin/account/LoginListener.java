/*
 * Receives one login result as JSON. A one-way cancelled flag makes LoginReq.notifyLogin drop the
 * result while still finishing the request.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import org.json.JSONObject;

/**
 * 启动登录界面后，监听登录结果
 */
public abstract class LoginListener {
    private boolean mCancelled = false;

    public void setCancelled(){
        mCancelled = true;
    }
    
    public boolean isCancelled(){
        return mCancelled;
    }
    /**
     * 接收登录信息
     * @param in json字符串
     */
    public abstract void onLoginResult(JSONObject in);
}
