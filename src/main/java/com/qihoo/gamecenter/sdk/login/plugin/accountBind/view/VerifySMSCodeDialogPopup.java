package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;

/** BindPhoneManager's pay-popup variant of the code step; the same card. */
public class VerifySMSCodeDialogPopup extends VerifySMSCodeDialog {
	/**
	 * Only passes its arguments on; the card, states and bind URL are the parent's.
	 */
	public VerifySMSCodeDialogPopup(Activity activity, String inSDKVer, Intent intent, BindPhoneNumberUi ui) {
		super(activity, inSDKVer, intent, ui);
	}
}
