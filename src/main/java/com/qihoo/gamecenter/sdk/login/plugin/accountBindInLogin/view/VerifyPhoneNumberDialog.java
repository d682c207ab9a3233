/*
 * Gives the accountBind phone-number step this package's name and constructor signature; all of
 * its behaviour is inherited unchanged.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;
import android.content.Intent;

/** The accountBind phone step, shared with BindPhoneNumberLayer. */
public class VerifyPhoneNumberDialog extends com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialog {
	public VerifyPhoneNumberDialog(Activity activity, String inSDKVer, Intent intent, BindPhoneNumberUi ui) {
		super(activity, inSDKVer, intent, ui);
	}
}
