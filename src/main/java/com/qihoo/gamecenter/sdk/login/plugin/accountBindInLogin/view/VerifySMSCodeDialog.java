package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;

/** The accountBind code step, shared, with this package's bind URL (it passes the SDK version). */
public class VerifySMSCodeDialog extends com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog {
	public VerifySMSCodeDialog(Activity activity, String inSDKVer, Intent intent, BindPhoneNumberUi ui) {
		super(activity, inSDKVer, intent, ui);
	}

	/**
	 * Builds the parent's bind URL with mInSDKVer added. It is called from the parent's background
	 * task, so it reads only fields set at construction.
	 */
	@Override
	protected String getAccountBindUrl(String phone, String code) {
		return BindUtils.getAccountBindUrl(mActivity, phone, code, CookieUtils.getQid(), mInSDKVer);
	}
}
