/*
 * Card shown after a phone account was just registered; it holds the phone and one-time token from
 * the show data. One button checks a new password and sends the reset-by-token URL with its MD5.
 * On errno 0 it logs in with the phone and that hash. The other button logs in at once by the
 * token. show must run before either button, since both read the stored map.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;

import java.util.Map;

/**
 * State 5: a phone account that one-key login just registered may set a password (with the
 * registration's one-time token) and log in with it, or log in by the token at once.
 */
public class SetPasswordDialog extends LoginDlgBase {

	private final TextView mAccount;
	private final EditText mPwd;
	/**
	 * The map passed to show, read for its "phone" and "token" keys. show calls get on it
	 * directly, so the map must not be null.
	 */
	private Map<String, String> mData;

	public SetPasswordDialog(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.reg_phone_success));
		mAccount = addText("");
		addText(str(Resources.string.reg_phone_set_pwd_tip));
		mPwd = addEdit(str(Resources.string.reset_pwd_newpwd_txt), str(Resources.string.reset_pwd_newpwd_hint), true);
		addButton(str(Resources.string.reg_setpwd_start_game), new View.OnClickListener() {
			public void onClick(View v) {
				setPassword();
			}
		});
		addButton(str(Resources.string.reg_start_game), new View.OnClickListener() {
			public void onClick(View v) {
				login(mData.get("phone"), null, Login.LOGIN_METHOD_TYPE.LOGINTYPE_TMP_TOKEN,
						new LoginLogic.LoginByTokenParam(mData.get("phone"), mData.get("token"), null), null, null);
			}
		});
	}

	public void show(Map<String, String> data) {
		mData = data;
		mAccount.setText(str(Resources.string.reg_phone_account) + data.get("phone"));
		mPwd.setText("");
		showCard();
	}

	private void setPassword() {
		String pwd = mPwd.getText().toString();
		String err = checkPwd(pwd);
		if (err != null) {
			showError(err);
			return;
		}
		final String phone = mData.get("phone");
		// Hashed once and kept final, so the login after success uses the same value that was sent
		// to the server.
		final String md5 = md5(pwd);
		request(LoginUtils.getResetPwdByTokenUrl(mActivity, phone, mData.get("token"), md5, mInSDKVer), new IDispatcherCallback() {
			public void onFinished(String data) {
				if (json(data).optInt("errno", -1) == 0) {
					login(phone, md5, Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD, null, null, null);
				} else {
					// Any non-zero or missing errno shows one fixed failure text instead of the
					// server's message.
					showError(str(Resources.string.reg_set_pwd_fail));
				}
			}
		});
	}
}
