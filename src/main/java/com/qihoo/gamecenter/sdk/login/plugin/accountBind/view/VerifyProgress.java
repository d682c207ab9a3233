package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A covering overlay (spinner and a text) shown while a bind request runs; the hosts add it with
 * a bare addView, so it brings its own MATCH_PARENT layout params.
 */
public class VerifyProgress extends LinearLayout {
	private final TextView mText;

	public VerifyProgress(Activity activity, String inSDKVer) {
		super(activity);
		setGravity(Gravity.CENTER);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.argb(153, 0, 0, 0));
		setClickable(true);
		addView(new ProgressBar(activity));
		mText = new TextView(activity);
		mText.setTextColor(Color.WHITE);
		addView(mText);
	}

	public void show(String text) {
		mText.setText(text);
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
}
