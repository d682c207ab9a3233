/*
 * Stand-in for the pay SDK's callback type (com.qihoo.gamecenter.sdk.common, not served): the pay
 * SDK hands its JSON answer to onFinished.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
