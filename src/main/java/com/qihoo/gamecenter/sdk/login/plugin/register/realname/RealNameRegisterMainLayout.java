/*
 * Lays out the real-name prompt with a name field and an ID-number field, and checks both locally
 * when the button is pressed; no request is sent here. Only when both pass does it finish the
 * activity with RESULT_OK, echoing the login extras from the incoming intent.
 */
package com.qihoo.gamecenter.sdk.login.plugin.register.realname;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.component.FormCard;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;

/**
 * The real-name form (function code 3), opened after a registration: name and ID number. When both
 * look right it hands the registered login_name/login_pwd/login_type it was given back to the login
 * screen (request 103), which then logs in.
 */
public class RealNameRegisterMainLayout extends FormCard {
	private final Intent mIntent;
	private final EditText mName;
	private final EditText mIdNumber;

	public RealNameRegisterMainLayout(Activity activity, Intent intent) {
		super(activity, ExtraUtils.getInSdkVer(intent));
		mIntent = intent;
		addTitle(Resources.getString(Resources.string.real_name_reg_logo_tip).trim());
		addText(Resources.getString(Resources.string.real_name_reg_tip));
		addText(Resources.getString(Resources.string.real_name_reg_name_tip));
		mName = addField(Resources.getString(Resources.string.real_name_reg_name_hint), false);
		addText(Resources.getString(Resources.string.real_name_reg_id_number_tip));
		mIdNumber = addField(Resources.getString(Resources.string.real_name_reg_id_number_hint), false);
		addButton(Resources.getString(Resources.string.real_name_reg_btn), new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Accepts two or more CJK ideographs or middle dots after trimming, so a Latin-letter name
		// fails.
		if (!mName.getText().toString().trim().matches("[\\u4e00-\\u9fa5·]{2,}")) {
			showError(Resources.getString(Resources.string.real_name_reg_name_input_right_name));
			return;
		}
		// Accepts exactly 15 digits, or 17 digits followed by a digit or an X in either case; the
		// check is by shape only.
		if (!mIdNumber.getText().toString().trim().matches("\\d{15}|\\d{17}[\\dXx]")) {
			showError(Resources.getString(Resources.string.real_name_reg_id_number_input_right_number));
			return;
		}
		Intent result = new Intent();
		// The typed name and ID number are not put in the result; only the incoming extras are
		// copied, and any the opener didn't supply come back null.
		result.putExtra("login_name", mIntent.getStringExtra("login_name"));
		result.putExtra("login_pwd", mIntent.getStringExtra("login_pwd"));
		result.putExtra("login_type", mIntent.getStringExtra("login_type"));
		mActivity.setResult(Activity.RESULT_OK, result);
		mActivity.finish();
	}

	public boolean onBackPressed() {
		// Back is never consumed here, so the host may close the form normally.
		return false;
	}
}
