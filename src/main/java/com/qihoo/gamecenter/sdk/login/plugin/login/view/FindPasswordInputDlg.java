package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.Map;

/**
 * State 9: find a password. An account that is a phone gets a code (then 10, or 11 when the code
 * was read on this phone); any other account goes to the other ways (3).
 */
public class FindPasswordInputDlg extends LoginDlgBase {

	private final EditText mAccount;

	public FindPasswordInputDlg(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.findpwd_dlg_title));
		mAccount = addEdit(str(Resources.string.find_pwd_input_edit_txt), str(Resources.string.find_pwd_input_edit_hint), false);
		addButton(str(Resources.string.find_pwd_input_btn_txt), new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so spaces alone count as empty.
				String account = text(mAccount);
				if (TextUtils.isEmpty(account)) {
					showError(str(Resources.string.pay_login_name_can_not_be_empty));
				} else if (!Utils.isMobilePhoneNumber(account)) {
					mUi.changeTo(LoginUi.STATE_FIND_PASSWORD_DIALOG, null);
				} else {
					// This tip replaces the server's text when the phone has no account (1105).
					sendResetCode(account, str(Resources.string.find_pwd_input_tip1_3));
				}
			}
		});
	}

	/**
	 * data is not used. The typed account stays from the last visit.
	 */
	public void show(Map<String, String> data) {
		showCard();
	}
}
