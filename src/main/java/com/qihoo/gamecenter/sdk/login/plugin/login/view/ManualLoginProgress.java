/*
 * Builds a full-screen overlay for a RelativeLayout parent. It has a translucent backdrop that
 * swallows touches and, in the centre, a padded card holding a 24dp spinner image and a text
 * label. show sets the label, makes the overlay visible and raises it above its siblings. hide
 * takes it out of layout with GONE, and isShowing reads that visibility back.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

/**
 * The overlay shown while a request runs: it covers the screen (and takes its touches) with a
 * spinner image and a text.
 */
public class ManualLoginProgress extends LinearLayout {

	/**
	 * The only child kept after construction, so that show can change the message.
	 */
	private final TextView mText;

	public ManualLoginProgress(Activity activity, String inSDKVer) {
		super(activity);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
		// Black at alpha 0x66 out of 0xFF, so the screen beneath stays partly visible.
		setBackgroundColor(Color.parseColor("#66000000"));
		// Being clickable makes the overlay consume taps, so controls beneath it cannot be pressed
		// while it shows.
		setClickable(true);
		LinearLayout card = new LinearLayout(activity);
		card.setGravity(Gravity.CENTER_VERTICAL);
		card.setBackgroundDrawable(LoadResource.getInstance(activity).getResourceDrawable("dialog_bg.9.png", inSDKVer));
		int pad = Utils.dip2px(activity, 14);
		card.setPadding(pad, pad, pad, pad);
		ImageView spinner = new ImageView(activity);
		LoadResource.getInstance(activity).loadImageView(spinner, "qihoo_loadingmotion.png", inSDKVer);
		card.addView(spinner, new LayoutParams(Utils.dip2px(activity, 24), Utils.dip2px(activity, 24)));
		mText = new TextView(activity);
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		mText.setPadding(pad, 0, 0, 0);
		card.addView(mText);
		addView(card);
	}

	public void show(String text) {
		mText.setText(text);
		setVisibility(VISIBLE);
		// Raises the overlay above siblings added after it, so it is drawn on top of them.
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
}
