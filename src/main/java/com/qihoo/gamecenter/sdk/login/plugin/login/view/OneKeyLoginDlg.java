/*
 * Shows the one-key login card: a main button that starts the SMS lookup, a text, and a link to
 * the plain login input state. oneKeyLogin checks the SIM, shows progress and starts
 * UpLineSmsRegister. Its callback reads errno, mobile and tmptoken from the JSON under "result".
 * It then logs in by token, moves to the set-password state with the phone and token, or falls
 * back to otherPhone. otherPhone passes its reason as "dlgtype" to the other-phone state.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.UpLineSmsRegListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.UpLineSmsRegister;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * State 12: one-key login. This phone sends an SMS that finds (1037) its number's account, which
 * then logs in by token, or registers it (errno 0): the new account may set a password first (5).
 * Without a SIM, or when the number could not be had, the user types a phone instead (7).
 */
public class OneKeyLoginDlg extends LoginDlgBase {

	public OneKeyLoginDlg(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.onkeylogin_dlg_title));
		// The button text differs depending on CookieUtils.isGameApp.
		Button go = addButton(str(CookieUtils.isGameApp() ? Resources.string.login_onekey_first_title
				: Resources.string.login_onekey_first_title_nogame), new View.OnClickListener() {
			public void onClick(View v) {
				oneKeyLogin();
			}
		});
		go.setBackgroundDrawable(mRes.getResourceDrawable("login_onekey_button.9.png", inSDKVer));
		go.setCompoundDrawablesWithIntrinsicBounds(mRes.getResourceDrawable("login_onekey_cellphone.png", inSDKVer), null, null, null);
		addText(str(Resources.string.login_onekey_second_title));
		addLink(str(Resources.string.login_onekey_other_account), new View.OnClickListener() {
			public void onClick(View v) {
				mUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG, null);
			}
		}).setCompoundDrawablesWithIntrinsicBounds(mRes.getResourceDrawable("login_onekey_other_account.png", inSDKVer), null, null, null);
	}

	public void show(Map<String, String> data) {
		showCard();
	}

	private void oneKeyLogin() {
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service and any SIM state other than READY both count as no SIM, and
		// skip the SMS step without showing progress.
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			otherPhone("nosim");
			return;
		}
		showProgress(Resources.string.login_ongoing);
		new UpLineSmsRegister().start(mActivity, mIntent, new UpLineSmsRegListener() {
			public void onOneKeyLoginResult(Map<String, String> result) {
				JSONObject jo = json(result.get("result"));
				// A missing errno reads as -1, which, like any code other than 0 and 1037, leads
				// to otherPhone.
				int errno = jo.optInt("errno", -1);
				String phone = jo.optString("mobile");
				String token = jo.optString("tmptoken");
				// Both accepted codes also need a non-empty phone and token, so an absent or empty
				// field fails this check. Example: errno 1037 with mobile and tmptoken set logs in
				// by token, while errno 0 without tmptoken goes to otherPhone with "nophonenum".
				if ((errno == 0 || errno == 1037) && phone.length() > 0 && token.length() > 0) {
					if (errno == 1037) {
						login(phone, null, Login.LOGIN_METHOD_TYPE.LOGINTYPE_TMP_TOKEN, new LoginLogic.LoginByTokenParam(phone, token, null), null, null);
						return;
					}
					// The set-password state reads these two keys back as its phone and one-time
					// token.
					Map<String, String> data = new HashMap<String, String>();
					data.put("phone", phone);
					data.put("token", token);
					mUi.changeTo(LoginUi.STATE_SET_PASSWORD_DIALOG, data);
				} else {
					otherPhone("nophonenum");
				}
			}
		});
	}

	private void otherPhone(String type) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("dlgtype", type);
		mUi.changeTo(LoginUi.STATE_USE_OTHER_PHONE_DIALOG, data);
	}
}
