package com.qihoo.gamecenter.sdk.login.plugin.component;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The screens' root layout; its child dialog card is centred in it.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	/**
	 * Adds nothing to RelativeLayout; centring comes from the child's CENTER_IN_PARENT rule.
	 */
	public ResizeRelativeLayout(Context context) {
		super(context);
	}
}
