/*
 * Reset card for a code already received, given in the show data as "smscode". The code field and
 * re-fetch link are hidden, and show puts the code into the hidden field so that the parent's
 * reset still sends it.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;

import java.util.Map;

/**
 * State 11: as 10, with the code already read on this phone shown instead of asked for.
 */
public class ResetPwdWithoutSmsCode extends ResetPwdWithSmsCode {

	public ResetPwdWithoutSmsCode(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, Resources.string.resetpwd_dlg_title);
		mCode.setVisibility(GONE);
		mRefetch.setVisibility(GONE);
	}

	@Override
	public void show(Map<String, String> data) {
		// This call must come first, because the parent clears the code field and sets its own
		// message, and the lines below overwrite both.
		super.show(data);
		String code = data != null ? data.get("smscode") : null;
		mCode.setText(code);
		mMessage.setText(str(Resources.string.reset_pwd_sms_code_getted_txt) + code);
	}
}
