package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * State 7: register with a phone number typed in, when this phone has no SIM ("nosim"), its
 * number could not be had ("nophonenum"), or by choice ("360register"). A code goes to the phone
 * (then 8); a number that is already registered goes to 6.
 */
public class UseOtherPhoneNumRegDialog extends LoginDlgBase {

	private final EditText mPhone;

	public UseOtherPhoneNumRegDialog(Activity activity, String inSDKVer, Intent intent, LoginUi ui, String dlgType) {
		// "nosim" and "nophonenum" get their own titles; any other value, "360register" or null
		// included, gets the register title.
		super(activity, inSDKVer, intent, ui, str("nosim".equals(dlgType) ? Resources.string.nosimcard_dlg_title
				: "nophonenum".equals(dlgType) ? Resources.string.phonenumgetfailed_dlg_title
						: Resources.string.reg360account_dlg_title));
		addText(str(Resources.string.use_other_phone_tip));
		addText(str(Resources.string.use_other_phone_tip2));
		mPhone = addEdit(str(Resources.string.use_other_phone_edit_txt), str(Resources.string.use_other_phone_edit_hint), false);
		addButton(str(Resources.string.use_ohter_phone_btn), new View.OnClickListener() {
			public void onClick(View v) {
				final String phone = text(mPhone);
				// false asks for a registration code, as the resend in state 8 does.
				sendSmsCode(phone, false, new IDispatcherCallback() {
					public void onFinished(String data) {
						JSONObject jo = json(data);
						// Both next states need the typed phone under "phone".
						Map<String, String> next = new HashMap<String, String>();
						next.put("phone", phone);
						int errno = jo.optInt("errno", -1);
						if (errno == 0) {
							mUi.changeTo(LoginUi.STATE_OTHER_PHONE_REG_WAIT_SMSCODE, next);
						} else if (errno == 1106) {
							mUi.changeTo(LoginUi.STATE_PHONE_USED_DIALOG, next);
						} else {
							showError(jo.optString("errmsg"));
						}
					}
				});
			}
		});
		addLink(str(Resources.string.use_other_phone_second_choice), new View.OnClickListener() {
			public void onClick(View v) {
				startRegister();
			}
		});
	}

	/**
	 * data is ignored; the title was fixed by dlgType at construction.
	 */
	public void show(Map<String, String> data) {
		showCard();
	}
}
