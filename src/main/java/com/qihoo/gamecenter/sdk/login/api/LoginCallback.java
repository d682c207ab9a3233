package com.qihoo.gamecenter.sdk.login.api;

/**
 * Receives the result string of a LoginAPI call.
 */
public interface LoginCallback {
    /**
     * data is the raw result string, and parsing is left to the receiver.
     */
    void onLoginResult(String data);
}
