/*
 * A form card for the phone step of binding, driven by the BindPhoneNumberUi passed in. Its main
 * button only asks the host to change state, while verifyPhoneNumber does the checks and the
 * server request. setVerifyProgress must be called before any number passes the checks, because
 * the request path shows and hides that progress. The tip line stays hidden until setTipText, and
 * the bind-current button exists only once addListener has run.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.SmsCodeFetchListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.SmsCodeFetcher;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.UpLineSmsBindPhoneNumber;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.UpLineSmsBindPhoneNumberListener;
import com.qihoo.gamecenter.sdk.login.plugin.component.FormCard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bind step one: the phone number. Its button moves the host to state 3; verifyPhoneNumber then
 * checks the number, has the server text it a code (SmsCodeFetcher) and moves the host to state 4
 * with "phoneNumber", or back to 2 with the error shown.
 */
public class VerifyPhoneNumberDialog extends FormCard {
	protected final Intent mIntent;
	protected final BindPhoneNumberUi mUi;
	private final EditText mPhone;
	private final TextView mTip;
	private VerifyProgress mProgress;
	private Button mBindCurrent;

	public VerifyPhoneNumberDialog(Activity activity, String inSDKVer, Intent intent, BindPhoneNumberUi ui) {
		super(activity, inSDKVer);
		mIntent = intent;
		mUi = ui;
		addTitle(Resources.getString(Resources.string.bindphone_dlg_title));
		addText(Resources.getString(Resources.string.verify_phone_number_message));
		// Added empty and hidden, so it takes no space until setTipText shows it.
		mTip = addText("");
		mTip.setVisibility(GONE);
		mPhone = addField(Resources.getString(Resources.string.verify_phone_number_hint), false);
		mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		addButton(Resources.getString(Resources.string.verify_phone_number_action), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes no data and checks nothing; validation is left to verifyPhoneNumber.
				mUi.changeTo(BindPhoneNumberUi.STATE_VERIFY_PHONE_NUMBER, null);
			}
		});
	}

	public void setVerifyProgress(VerifyProgress progress) {
		mProgress = progress;
	}

	public void setTipText(String text) {
		mTip.setText(text);
		mTip.setVisibility(VISIBLE);
	}

	/** "Bind the current phone" by up-line SMS; its result goes to the listener. */
	public void addListener(final UpLineSmsBindPhoneNumberListener listener) {
		// The button is created once, so later calls only replace its click handler instead of
		// adding more buttons.
		if (mBindCurrent == null) {
			mBindCurrent = addButton(Resources.getString(Resources.string.verify_phone_number_bind_current), null);
		}
		mBindCurrent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpLineSmsBindPhoneNumber().start(mActivity, mIntent, listener);
			}
		});
	}

	/**
	 * The data map is not read; this only makes the card visible.
	 */
	public void show(Map<String, String> data) {
		setVisibility(VISIBLE);
	}

	public void verifyPhoneNumber() {
		final String phone = mPhone.getText().toString().trim();
		String err = null;
		// The checks run in order. "12345" gets the length error, while "21234567890" passes the
		// length check and fails the pattern, which needs a leading 1 and ten more digits.
		if (phone.length() == 0) {
			err = Resources.getString(Resources.string.error_empty_phone_number);
		} else if (phone.length() != 11) {
			err = Resources.getString(Resources.string.error_invaid_phone_number_len);
		} else if (!phone.matches("1\\d{10}")) {
			err = Resources.getString(Resources.string.error_invaid_phone_number);
		}
		if (err != null) {
			showError(err);
			mUi.changeTo(BindPhoneNumberUi.STATE_INPUT_PHONE_NUMBER, null);
			return;
		}
		// Clears any error left by an earlier attempt before the request starts.
		showError("");
		mProgress.show(Resources.getString(Resources.string.verify_phone_number_progress));
		sendSmsCode(mActivity, mInSDKVer, phone, new SmsCodeFetchListener() {
			@Override
			public void onSmsCodeFetched(String result) {
				// Hidden before the result is examined, so the progress goes away on success and
				// failure alike.
				mProgress.hide();
				JSONObject jo = parse(result);
				// Success needs errno 0. A missing errno counts as -1 and an unparseable result
				// gives null, and both are failures.
				if (jo != null && jo.optInt("errno", -1) == 0) {
					Map<String, String> data = new HashMap<String, String>();
					data.put("phoneNumber", phone);
					mUi.changeTo(BindPhoneNumberUi.STATE_INPUT_SMS_CODE, data);
				} else {
					// Shows the server's errmsg when it is non-empty, otherwise the default
					// wrong-number message.
					showError(jo != null && jo.optString("errmsg").length() > 0 ? jo.optString("errmsg")
							: Resources.getString(Resources.string.verify_phone_number_wrong));
					mUi.changeTo(BindPhoneNumberUi.STATE_INPUT_PHONE_NUMBER, null);
				}
			}
		});
	}

	/** Has the server text a code to a phone that is not yet registered here. */
	static void sendSmsCode(Activity activity, String inSDKVer, String phone, SmsCodeFetchListener l) {
		new SmsCodeFetcher(activity, inSDKVer).fetchSmsCode(phone, false, false, l);
	}

	/**
	 * Returns null for any input the JSON parser rejects, and the caller treats that as a failure.
	 */
	static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}
}
