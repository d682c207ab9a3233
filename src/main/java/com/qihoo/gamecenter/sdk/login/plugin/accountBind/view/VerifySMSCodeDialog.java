/*
 * Runs the code-entry card of phone binding. show() takes the phone number, the refresh button
 * asks for a new code for that number, and verifySMSCode() checks the typed code with one GET off
 * the UI thread. Each outcome goes to the host through mUi.changeTo with a fresh "phoneNumber"
 * map, so the next card keeps the same number. setVerifyProgress must be called before
 * verifySMSCode gets past its empty-code check, because mProgress is used there without a null
 * test.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.SmsCodeFetchListener;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.UpLineSmsBindPhoneNumberListener;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.component.FormCard;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bind step two: the code texted to the phone. Its button moves the host to state 5;
 * verifySMSCode then sends CommonAccount.accountBind and moves the host to state 6 with
 * "phoneNumber", or back to 4 with the error shown.
 */
public class VerifySMSCodeDialog extends FormCard {
	protected final Intent mIntent;
	protected final BindPhoneNumberUi mUi;
	private final TextView mMessage;
	private final EditText mCode;
	private VerifyProgress mProgress;
	/**
	 * The number being bound. It stays "" until show() gets a "phoneNumber" entry, and until then
	 * refresh and bind send that empty string.
	 */
	private String mPhone = "";

	public VerifySMSCodeDialog(Activity activity, String inSDKVer, Intent intent, BindPhoneNumberUi ui) {
		super(activity, inSDKVer);
		mIntent = intent;
		mUi = ui;
		addTitle(Resources.getString(Resources.string.bindphone_dlg_title));
		mMessage = addText(Resources.getString(Resources.string.verify_sms_code_message));
		mCode = addField(Resources.getString(Resources.string.verify_sms_code_hint), false);
		// Sets a numeric keyboard only; it does not limit the length, so verifySMSCode still trims
		// the text and checks it for empty.
		mCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		addButton(Resources.getString(Resources.string.verify_sms_code_refresh), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resends for mPhone as it is now. The reply's errmsg is shown whatever its errno,
				// so an empty errmsg hides the error line, and a reply that cannot be parsed shows
				// the wrong-number text.
				VerifyPhoneNumberDialog.sendSmsCode(mActivity, mInSDKVer, mPhone, new SmsCodeFetchListener() {
					@Override
					public void onSmsCodeFetched(String result) {
						JSONObject jo = VerifyPhoneNumberDialog.parse(result);
						showError(jo == null ? Resources.getString(Resources.string.verify_phone_number_wrong)
								: jo.optString("errmsg"));
					}
				});
			}
		});
		addButton(Resources.getString(Resources.string.verify_sms_code_action), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only moves the host to the verifying state, with no data; the request itself
				// starts from verifySMSCode, not here.
				mUi.changeTo(BindPhoneNumberUi.STATE_VERIFY_SMS_CODE, null);
			}
		});
	}

	public void setVerifyProgress(VerifyProgress progress) {
		mProgress = progress;
	}

	/** The code step reports through the host's states; up-line SMS binding is the phone step's. */
	public void addListener(UpLineSmsBindPhoneNumberListener listener) {
	}

	public void show(Map<String, String> data) {
		if (data != null && data.get("phoneNumber") != null) {
			mPhone = data.get("phoneNumber");
			// Formats the phone into the message. A show() call without the key keeps the earlier
			// number and the earlier message.
			mMessage.setText(String.format(Resources.getString(Resources.string.verify_sms_code_message_1), mPhone));
		}
		setVisibility(VISIBLE);
	}

	/**
	 * Called on the background thread in verifySMSCode; the accountBindInLogin subclass overrides
	 * it to add the SDK version.
	 */
	protected String getAccountBindUrl(String phone, String code) {
		return BindUtils.getAccountBindUrl(mActivity, phone, code, CookieUtils.getQid());
	}

	public void verifySMSCode() {
		final String code = mCode.getText().toString().trim();
		// An empty or all-space code fails locally: no request is sent, and the host goes back to
		// the input state with the error shown.
		if (code.length() == 0) {
			failed(Resources.getString(Resources.string.error_empty_sms_code));
			return;
		}
		// Clears an earlier tip before the request, so an old error does not stay next to the
		// progress overlay.
		showError("");
		mProgress.show(Resources.getString(Resources.string.verify_phone_number_progress));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HttpServerAgentImpl.getInstance(mActivity, Utils.getSDKVersionName())
						.doGetHttpResp(getAccountBindUrl(mPhone, code));
			}

			@Override
			protected void onPostExecute(String result) {
				mProgress.hide();
				JSONObject jo = VerifyPhoneNumberDialog.parse(result);
				// A reply that cannot be parsed, or that has no errno, becomes -1 and takes the
				// failure path.
				int errno = jo == null ? -1 : jo.optInt("errno", -1);
				if (errno == BindUtils.BIND_OK) {
					mUi.changeTo(BindPhoneNumberUi.STATE_BIND_SUCCESS, phoneData());
					return;
				}
				// The known errno values below replace the server text with local strings. Any
				// other failure shows the server's errmsg, or the timeout text when that is empty
				// or missing. For example, a null result gives jo null, so errno is -1 and the
				// timeout text is shown.
				String msg = jo == null || jo.optString("errmsg").length() == 0
						? Resources.getString(Resources.string.error_timeout) : jo.optString("errmsg");
				if (errno == BindUtils.BIND_ERROR_SMS_CODE_IS_EMPTY) {
					msg = Resources.getString(Resources.string.error_empty_sms_code);
				} else if (errno == BindUtils.BIND_ERROR_SMS_CODE_IS_WRONG) {
					msg = Resources.getString(Resources.string.error_invaid_sms_code_server);
				} else if (errno == BindUtils.BIND_ERROR_CHECK_SMS_CODE_TOO_MORE) {
					msg = Resources.getString(Resources.string.error_try_sms_code_too_more_server);
				} else if (errno == BindUtils.BIND_ERROR_PHONE_NUMBER_HAD_BINDED_OTHER_ACCOUNT) {
					msg = Resources.getString(Resources.string.verify_phone_number_phone_has_bind);
				} else if (errno == BindUtils.BIND_ERROR_ACCOUNT_HAD_BINDED_PHONE_NUMBER) {
					msg = Resources.getString(Resources.string.verify_phone_number_account_has_bind);
				}
				failed(msg);
			}
		}.execute();
	}

	/**
	 * The error is set before changeTo, and the phone goes in the data so show() rebuilds the
	 * message for the same number.
	 */
	private void failed(String msg) {
		showError(msg);
		mUi.changeTo(BindPhoneNumberUi.STATE_INPUT_SMS_CODE, phoneData());
	}

	/**
	 * Builds a new map on each call, so a receiver that keeps the map is not affected by later
	 * transitions.
	 */
	private Map<String, String> phoneData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("phoneNumber", mPhone);
		return data;
	}
}
