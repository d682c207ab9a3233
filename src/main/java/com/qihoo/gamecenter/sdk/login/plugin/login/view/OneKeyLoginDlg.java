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
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * State 12: one-key login. This phone sends an SMS that registers (errno 0) or finds (1037) its
 * number's account, which then logs in by token; a new account may set a password (5). Without a
 * SIM, or when the number could not be had, the user types a phone instead (7).
 */
public class OneKeyLoginDlg extends LoginDlgBase {

	private String mPhone;
	private String mToken;
	private boolean mIsNewAccount;

	public OneKeyLoginDlg(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.onkeylogin_dlg_title));
		Button go = addButton(str(CookieUtils.isGameApp() ? Resources.string.login_onekey_first_title
				: Resources.string.login_onekey_first_title_nogame), new View.OnClickListener() {
			public void onClick(View v) {
				oneKeyLogin();
			}
		});
		go.setBackgroundDrawable(mRes.getResourceDrawable("login_onekey_button.9.png", inSDKVer));
		mRes.loadCompoundTextView(go, "login_onekey_cellphone.png", null, null, null, inSDKVer);
		addText(str(Resources.string.login_onekey_second_title));
		mRes.loadCompoundTextView(addLink(str(Resources.string.login_onekey_other_account), new View.OnClickListener() {
			public void onClick(View v) {
				mUi.changeTo(2, null);
			}
		}), "login_onekey_other_account.png", null, null, null, inSDKVer);
	}

	public void show(Map<String, String> data) {
		showCard();
	}

	private void oneKeyLogin() {
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			otherPhone("nosim");
			return;
		}
		showProgress(Resources.string.login_ongoing);
		new UpLineSmsRegister().start(mActivity, mIntent, new UpLineSmsRegListener() {
			public void onOneKeyLoginResult(Map<String, String> result) {
				JSONObject jo = json(result.get("result"));
				int errno = jo.optInt("errno", -1);
				mPhone = jo.optString("mobile");
				mToken = jo.optString("tmptoken");
				if ((errno == 0 || errno == 1037) && mPhone.length() > 0 && mToken.length() > 0) {
					mIsNewAccount = errno == 0;
					login(mPhone, null, 3, new LoginLogic.LoginByTokenParam(mPhone, mToken, null));
				} else {
					hideProgress();
					otherPhone("nophonenum");
				}
			}
		});
	}

	private void otherPhone(String type) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("dlgtype", type);
		mUi.changeTo(7, data);
	}

	@Override
	protected void onLoginOk(JSONObject res) {
		if (!mIsNewAccount) {
			super.onLoginOk(res);
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", mPhone);
		data.put("token", mToken);
		data.put("result", res.toString());
		mUi.changeTo(5, data);
	}
}
