package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;

/** BindPhoneManager's PayPopup variant of the phone step; the same card. */
public class VerifyPhoneNumberDialogPayPopup extends VerifyPhoneNumberDialog {
	/**
	 * Adds no behaviour, so every change to VerifyPhoneNumberDialog applies here as is.
	 */
	public VerifyPhoneNumberDialogPayPopup(Activity activity, String inSDKVer, Intent intent, BindPhoneNumberUi ui) {
		super(activity, inSDKVer, intent, ui);
	}
}
