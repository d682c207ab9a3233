/*
 * Card for a phone number that already has an account. It shows the number and takes a password,
 * then logs in with the password's MD5 as a name-and-password login; its link instead sends a
 * reset code for the number. show must run first, since both actions use the phone it stores. Back
 * returns to the login input state.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;

import java.util.Map;

/**
 * State 6: the phone is already an account. Log in with its password, or reset the password
 * with a code sent to the phone (10, or 11 when the code was read on this phone).
 */
public class PhoneRegistedDialog extends LoginDlgBase {

	private final TextView mPhoneText;
	private final EditText mPwd;
	/**
	 * Set on each show from the "phone" key. It is null when show got no data, and the label then
	 * reads the prefix followed by "null".
	 */
	private String mPhone;

	public PhoneRegistedDialog(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.phonenumused_dlg_title));
		mPhoneText = addText("");
		mPwd = addEdit(str(Resources.string.login_password_is), str(Resources.string.input_password_hint), true);
		addButton(str(Resources.string.next_step), new View.OnClickListener() {
			public void onClick(View v) {
				String pwd = mPwd.getText().toString();
				// An empty password stops here with an error instead of sending a login request.
				if (TextUtils.isEmpty(pwd)) {
					showError(str(Resources.string.pay_username_or_password_null));
				} else {
					login(mPhone, md5(pwd), Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD, null, null, null);
				}
			}
		});
		addLink(str(Resources.string.reg_phone_used_dlg_tip), new View.OnClickListener() {
			public void onClick(View v) {
				sendResetCode(mPhone, null);
			}
		});
	}

	public void show(Map<String, String> data) {
		mPhone = data != null ? data.get("phone") : null;
		mPhoneText.setText(str(Resources.string.phone_number) + mPhone);
		mPwd.setText("");
		showCard();
	}

	public void onBackPressed() {
		mUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG, null);
	}
}
