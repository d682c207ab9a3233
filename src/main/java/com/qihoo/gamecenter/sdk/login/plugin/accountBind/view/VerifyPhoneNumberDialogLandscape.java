package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;

/** BindPhoneManager's Landscape variant of the phone step; the same card. */
public class VerifyPhoneNumberDialogLandscape extends VerifyPhoneNumberDialog {
	/**
	 * Adds no behaviour, so every change to VerifyPhoneNumberDialog applies here as is.
	 */
	public VerifyPhoneNumberDialogLandscape(Activity activity, String inSDKVer, Intent intent, BindPhoneNumberUi ui) {
		super(activity, inSDKVer, intent, ui);
	}
}
