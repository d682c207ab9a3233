/*
 * Builds a form card with a name field, a password field, a show-password toggle and a contract
 * checkbox, and the button hands the typed credentials to the register task. The mBusy flag is set
 * before the request and cleared in its callback. It blocks a second submit and makes
 * onBackPressed swallow Back. On success the activity finishes with result 101 and the plain name
 * and password in its extras, so the caller can log in with them.
 */
package com.qihoo.gamecenter.sdk.login.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Constants;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.component.FormCard;
import com.qihoo.gamecenter.sdk.login.plugin.register.view.CustomCheckBox;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.NameRegisterTask;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;

import org.json.JSONObject;

/**
 * The rapid register screen (function code 2): name, password, the user contract; it registers
 * through NameRegisterTask and answers the login screen's request 102 with result 101 (log in
 * with these).
 */
public class RegisterMainLayout extends FormCard {
	private final Intent mIntent;
	private final EditText mName;
	private final EditText mPwd;
	private final CustomCheckBox mAgree;
	private boolean mBusy;

	public RegisterMainLayout(Activity activity, Intent intent) {
		super(activity, ExtraUtils.getInSdkVer(intent));
		mIntent = intent;
		addTitle(Resources.getString(Resources.string.page_title_reg));
		mName = addField(Resources.getString(Resources.string.reg_name_hint), false);
		// The hint template's two placeholders receive the length bounds 6 and 20.
		mPwd = addField(String.format(Resources.getString(Resources.string.reg_pwd_hint), 6, 20), true);
		final CustomCheckBox showPwd = addCheckBox(Resources.getString(Resources.string.reg_show_pwd), false);
		showPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilding the input type on each click keeps TYPE_CLASS_TEXT and swaps only the
				// password variation, so the field toggles between masked and visible text.
				mPwd.setInputType(InputType.TYPE_CLASS_TEXT | (showPwd.isChecked()
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
			}
		});
		mAgree = addCheckBox(Resources.getString(Resources.string.reg_user_contract), true);
		addButton(Resources.getString(Resources.string.reg_btn), new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * Creates a checkbox styled for this SDK version, sets its label and initial state, and
	 * appends it below the views already added.
	 */
	private CustomCheckBox addCheckBox(String text, boolean checked) {
		CustomCheckBox box = new CustomCheckBox(mActivity);
		box.setInSdkVer(mInSDKVer);
		box.setText(text);
		box.setChecked(checked, true);
		addView(box);
		return box;
	}

	private void register() {
		if (mBusy) {
			return;
		}
		if (!mAgree.isChecked()) {
			// The contract prompt is stored as HTML, so it is rendered to plain text and trimmed
			// before it is shown.
			showError(android.text.Html.fromHtml(Resources.getString(Resources.string.reg_approve_contract)).toString().trim());
			return;
		}
		// The name is trimmed, but the password is sent exactly as typed, spaces included.
		final String name = mName.getText().toString().trim();
		final String pwd = mPwd.getText().toString();
		mBusy = true;
		// The progress text goes through the error slot, so it replaces any earlier error message.
		showError(Resources.getString(Resources.string.reg_account_process).trim());
		// The callback receives the server's raw reply as a string, which is parsed below.
		new NameRegisterTask(name, pwd, null, null).run(mActivity, 1, mIntent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				mBusy = false;
				JSONObject jo = null;
				try {
					jo = new JSONObject(data);
				} catch (Exception e) {
					// no answer from the server
				}
				// A reply that isn't JSON, or has a missing or non-zero errno, fails; the server's
				// errmsg is shown when present, otherwise the generic network text.
				if (jo == null || jo.optInt("errno", -1) != 0) {
					String msg = jo == null ? null : jo.optString("errmsg", null);
					showError(TextUtils.isEmpty(msg) ? Resources.getString(Resources.string.reg_network_error) : msg);
					return;
				}
				Intent result = new Intent();
				result.putExtra("login_name", name);
				result.putExtra("login_pwd", pwd);
				result.putExtra("login_type", Constants.STAT.LOGIN_REG_MODE_ACCOUNT_PWD);
				mActivity.setResult(101, result);
				mActivity.finish();
			}
		});
	}

	/** Back is swallowed while the registration request runs. */
	public boolean onBackPressed() {
		return mBusy;
	}
}
