/*
 * Card that takes the SMS code sent to a typed phone number and registers that number with it.
 * show stores the phone and clears the code field. The link asks for a new code and shows whatever
 * errmsg comes back. The button runs register, which sends regBySmsCodeTask under the progress
 * overlay and finishes with the task's JSON when errno is 0.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.regBySmsCodeTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * State 8: the code sent to the typed phone registers it and logs it in.
 */
public class RegWaitSmsCodeDialog extends LoginDlgBase {

	private final EditText mCode;
	/**
	 * Comes from the "phone" key given to show; both re-sending and registering use it.
	 */
	private String mPhone;

	public RegWaitSmsCodeDialog(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.checkphone_dlg_title));
		addText(str(Resources.string.reg_wait_sms_tip));
		mCode = addEdit(str(Resources.string.reg_wait_sms_edit_code_txt), str(Resources.string.verify_sms_code_hint), false);
		addLink(str(Resources.string.reg_wait_sms_refetch_btn_txt), new View.OnClickListener() {
			public void onClick(View v) {
				sendSmsCode(mPhone, false, new IDispatcherCallback() {
					public void onFinished(String data) {
						showError(json(data).optString("errmsg"));
					}
				});
			}
		});
		addButton(str(Resources.string.reg_wait_sms_btn_txt), new View.OnClickListener() {
			public void onClick(View v) {
				register();
			}
		});
	}

	public void show(Map<String, String> data) {
		mPhone = data != null ? data.get("phone") : null;
		mCode.setText("");
		showCard();
	}

	private void register() {
		final String code = text(mCode);
		if (TextUtils.isEmpty(code)) {
			showError(str(Resources.string.error_empty_sms_code));
			return;
		}
		showProgress(Resources.string.reg_account_process);
		new regBySmsCodeTask(mPhone, code, true).run(mActivity, 1, mIntent, new IDispatcherCallback() {
			public void onFinished(String data) {
				hideProgress();
				JSONObject jo = json(data);
				int errno = jo.optInt("errno", -1);
				// Success hands the whole answer on through finishWith. errno 1351 gets the local
				// wrong-code text, and any other code, including a missing errno read as -1, shows
				// the server's errmsg.
				if (errno == 0) {
					finishWith(data);
				} else {
					showError(errno == 1351 ? str(Resources.string.serverret_smscode_wrong) : jo.optString("errmsg"));
				}
			}
		});
	}
}
