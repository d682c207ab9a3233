/*
 * Receives a request's raw result string; the bind dialog parses it as JSON.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

public interface SmsCodeFetchListener {
    void onSmsCodeFetched(String result);
}
