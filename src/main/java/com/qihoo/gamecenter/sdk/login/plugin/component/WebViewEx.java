package com.qihoo.gamecenter.sdk.login.plugin.component;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view the plug-in's pages use.
 */
public class WebViewEx extends WebView {

	/**
	 * A plain WebView; no settings or clients are set here.
	 */
	public WebViewEx(Context context) {
		super(context);
	}
}
