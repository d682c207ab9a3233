package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;

import java.util.Map;

/**
 * State 4: the saved account being logged in automatically. With show_autologin_switch it offers
 * to switch account, which drops the running login and goes to the login input.
 */
public class AutoLoginProgress extends LoginDlgBase {

	private final TextView mName;

	public AutoLoginProgress(Activity activity, Intent intent, String inSDKVer, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.login_ongoing));
		// Replaces FormCard's ViewGroup params so the card is centred in the RelativeLayout root.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(320), ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
		mName = addText("");
		// Read once, at construction; a later change to the intent adds no button.
		if (intent.getBooleanExtra("show_autologin_switch", false)) {
			addButton(str(Resources.string.switch_account), new View.OnClickListener() {
				public void onClick(View v) {
					logic().resetLoginState();
					mUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG, null);
				}
			});
		}
	}

	public void show(Map<String, String> data) {
		// Null data shows an empty name, and a map without the key sets null, which TextView also
		// shows as empty.
		mName.setText(data != null ? data.get("login_progress_username") : "");
		showCard();
	}
}
