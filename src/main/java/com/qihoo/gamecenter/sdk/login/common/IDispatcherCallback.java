package com.qihoo.gamecenter.sdk.login.common;

/**
 * Receives the result string of a module or task.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
