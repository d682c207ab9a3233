/*
 * Shows a fixed card of text lines on other ways to recover a password. Its single button returns
 * to the login input (state 2); show() makes the card visible with any old tip cleared.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;

/**
 * State 3: where to find a password when the account has no bound phone.
 */
public class FindPasswordDialog extends LoginDlgBase {

	public FindPasswordDialog(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.findpwd_dlg_title));
		addText(str(Resources.string.find_pwd_input_tip2));
		addText(str(Resources.string.find_pwd_tip_1));
		addText(str(Resources.string.find_pwd_url));
		addText(str(Resources.string.find_pwd_tip_2));
		addText(str(Resources.string.find_pwd_email));
		// The only way forward from this card leads back to the login input, with no data.
		addButton(str(Resources.string.pay_iknow_btn), new View.OnClickListener() {
			public void onClick(View v) {
				mUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG, null);
			}
		});
	}

	/**
	 * Clears any earlier tip before showing, through showCard.
	 */
	public void show() {
		showCard();
	}
}
