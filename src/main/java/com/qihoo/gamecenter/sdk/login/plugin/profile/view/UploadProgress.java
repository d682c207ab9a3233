/*
 * Shows the inherited VerifyProgress overlay with the localized upload-in-progress text as soon as
 * it is constructed, so creating one is enough to display it.
 */
package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyProgress;

/** The overlay shown while a head shot uploads. */
public class UploadProgress extends VerifyProgress {
	public UploadProgress(Activity activity, String inSDKVer, Intent intent, int protocolVer) {
		super(activity, inSDKVer);
		show(Resources.getString(Resources.string.profile_upload_ongoing));
	}
}
