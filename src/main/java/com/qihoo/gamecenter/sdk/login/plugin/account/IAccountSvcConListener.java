/*
 * Reports a connection attempt's outcome, and a later disconnection, to its listener.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

public interface IAccountSvcConListener {
    void onConnectRes(boolean isOK);

    void onDisConnected();
}
