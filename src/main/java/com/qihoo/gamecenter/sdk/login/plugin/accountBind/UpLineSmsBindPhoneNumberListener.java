/*
 * Callback receiving the bind outcome map, whose "result" key holds a JSON string.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind;

import java.util.Map;

public interface UpLineSmsBindPhoneNumberListener {
	public void onSmsBindPhoneNumberResult(Map<String, String> result);
}
