package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;

/** The overlay shown while a bind request runs: the login screens' progress overlay. */
public class VerifyProgress extends ManualLoginProgress {
	/**
	 * Adds nothing of its own; the show and hide that verifySMSCode calls come from the login
	 * overlay.
	 */
	public VerifyProgress(Activity activity, String inSDKVer) {
		super(activity, inSDKVer);
	}
}
