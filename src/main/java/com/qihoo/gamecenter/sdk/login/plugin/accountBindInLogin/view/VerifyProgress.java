/*
 * Gives the accountBind progress overlay this package's name; construction passes straight
 * through, and nothing is added.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import android.app.Activity;

/** The accountBind overlay, shared. */
public class VerifyProgress extends com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyProgress {
	public VerifyProgress(Activity activity, String inSDKVer) {
		super(activity, inSDKVer);
	}
}
