/*
 * Card that resets a phone account's password with an SMS code and a new password, then logs in
 * with them. The message, code field and re-fetch link are protected so the no-code subclass can
 * prefill or hide them, and the package-private constructor lets it pass its own title. reset
 * checks the input and sends the URL from LoginUtils.getSetNewPwdBySmsCode with the new password's
 * MD5. On errno 0 it logs in as a name-and-password login with the same hash.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;

import java.util.Map;

import org.json.JSONObject;

/**
 * State 10: the code sent to the phone and a new password reset the password, then the phone
 * logs in with it.
 */
public class ResetPwdWithSmsCode extends LoginDlgBase {

	protected final TextView mMessage;
	protected final EditText mCode;
	protected final TextView mRefetch;
	private final EditText mNewPwd;
	/**
	 * Taken from the "phone" key on each show; the reset request and the re-send both use it.
	 */
	protected String mPhone;

	public ResetPwdWithSmsCode(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		this(activity, inSDKVer, intent, ui, Resources.string.checkphone_resetpwd_dlg_title);
	}

	ResetPwdWithSmsCode(Activity activity, String inSDKVer, Intent intent, LoginUi ui, Resources.string title) {
		super(activity, inSDKVer, intent, ui, str(title));
		mMessage = addText("");
		mCode = addEdit(null, str(Resources.string.reset_pwd_sms_code_input_hint), false);
		mRefetch = addLink(str(Resources.string.reset_pwd_refetch_btn_txt), new View.OnClickListener() {
			public void onClick(View v) {
				// Passes true here, whereas the registration card's re-send passes false.
				sendSmsCode(mPhone, true, new IDispatcherCallback() {
					public void onFinished(String data) {
						showError(json(data).optString("errmsg"));
					}
				});
			}
		});
		mNewPwd = addEdit(str(Resources.string.reset_pwd_newpwd_txt), str(Resources.string.reset_pwd_newpwd_hint), true);
		addButton(str(Resources.string.reset_pwd_btn_txt), new View.OnClickListener() {
			public void onClick(View v) {
				reset();
			}
		});
	}

	public void show(Map<String, String> data) {
		mPhone = data != null ? data.get("phone") : null;
		mMessage.setText(str(Resources.string.reset_pwd_sms_send));
		mCode.setText("");
		mNewPwd.setText("");
		showCard();
	}

	private void reset() {
		final String code = text(mCode);
		final String pwd = mNewPwd.getText().toString();
		// The code is checked first; checkPwd judges the password only when the code is non-empty.
		// A non-null message from either check blocks the request.
		String err = TextUtils.isEmpty(code) ? str(Resources.string.error_empty_sms_code) : checkPwd(pwd);
		if (err != null) {
			showError(err);
			return;
		}
		request(LoginUtils.getSetNewPwdBySmsCode(mActivity, mPhone, code, md5(pwd), mInSDKVer), new IDispatcherCallback() {
			public void onFinished(String data) {
				JSONObject jo = json(data);
				int errno = jo.optInt("errno", -1);
				if (errno == 0) {
					login(mPhone, md5(pwd), Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD, null, null, null);
				} else {
					// 1351 maps to the local wrong-code text; other codes go through
					// LoginUtils.getLoginErrMsg together with the server's errmsg.
					showError(errno == 1351 ? str(Resources.string.serverret_smscode_wrong)
							: LoginUtils.getLoginErrMsg(errno, jo.optString("errmsg")));
				}
			}
		});
	}
}
