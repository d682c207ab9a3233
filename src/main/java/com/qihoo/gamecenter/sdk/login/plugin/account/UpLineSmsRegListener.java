/*
 * Receives the one-key login result as a map of string keys to string values.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import java.util.Map;

public interface UpLineSmsRegListener {
    void onOneKeyLoginResult(Map<String, String> result);
}
