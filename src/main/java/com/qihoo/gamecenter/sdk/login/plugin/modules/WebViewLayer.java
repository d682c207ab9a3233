/*
 * Shows a titled web page inside a container activity. `run` sets orientation and installs
 * `WebViewControl`; its `onCreateControl` calls `initUI` and then `initData`. That order is
 * required because `initData` writes into the title view and web view that `initUI` creates. The
 * title-bar back arrow and the back key both go through `setFinish`, which sends a null callback
 * and finishes. On destroy the web view is detached and destroyed.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.component.WebViewEx;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class WebViewLayer implements ModuleLayer {

	/**
	 * Intent keys read by `initData`; `EXTRA_URL` holds either a URL or HTML markup depending on
	 * `EXTRA_LOAD_URLDATA`.
	 */
	public static final String EXTRA_TITLE = "WEBVIEW_LAYER_EXTRA_TITLE";
	public static final String EXTRA_URL = "WEBVIEW_LAYER_EXTRA_URL";
	public static final String EXTRA_LOAD_URLDATA = "WEBVIEW_LAYER_EXTRA_LOAD_URLDATA";
	private static final String TAG = "WebViewLayer";

	/**
	 * With this default, a missing `EXTRA_LOAD_URLDATA` makes the `EXTRA_URL` string be rendered
	 * as HTML markup rather than navigated to.
	 */
	private static final boolean DEFAULT_LOAD_URLDATA = true;
	private Activity mContainer;
	private Intent mIntent;
	private String mInSDKVer;
	private LoadResource mResource;
	private LinearLayout mMainLayout;
	private TextView mTitleView;
	private WebViewEx mWebView;

	@Override
	public void run(ActivityControlInterface container, int version, Intent intent) {

		mContainer = (Activity) container;
		mIntent = intent;
		mInSDKVer = ExtraUtils.getInSdkVer(mIntent);

		mResource = LoadResource.getInstance(mContainer);

		Bundle bundle = mIntent.getExtras();
		// Orientation defaults to landscape when the extra is absent.
		boolean isLandscape = bundle.getBoolean("screen_orientation", true);
		Utils.setOrientation(isLandscape, mContainer);

		try {
			((ContainerActivity) mContainer).setActivityControl(new WebViewControl(container));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after `initUI`, because `mTitleView` and `mWebView` are only created there.
	 */
	private void initData() {
		String title = mIntent.getStringExtra(EXTRA_TITLE);
		String url = mIntent.getStringExtra(EXTRA_URL);
		boolean isLoadUrlData = mIntent.getBooleanExtra(EXTRA_LOAD_URLDATA, DEFAULT_LOAD_URLDATA);
		mTitleView.setText(title);
		// True renders the string as inline HTML with a null base URL, so relative links in it
		// have no base; false loads it as an address.
		if (isLoadUrlData) {
			mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		} else {
			mWebView.loadUrl(url);
		}
	}

	private void initUI() {

		mMainLayout = new LinearLayout(mContainer);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);

		// title
		RelativeLayout title = new RelativeLayout(mContainer);// 用于放置title
		// A nine-patch background, so it stretches to the full title-bar width.
		mResource.loadViewBackgroundDrawable(title, "reg_title_bg.9.png", mInSDKVer);
		// Title bar spans the full width at a fixed 39dp height above the web view.
		mMainLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 39));

		int padding = Utils.dip2px(mContainer, 4);
		int leftMargin = Utils.dip2px(mContainer, 12);
		// The back button is a 34dp square, 12dp from the left edge, vertically centered, with 4dp
		// padding on every side around its image.
		RelativeLayout.LayoutParams imageViewLp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 34), Utils.dip2px(mContainer, 34));
		imageViewLp.leftMargin = leftMargin;
		imageViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ImageView imageView = new ImageView(mContainer);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setFinish();
			}
		});
		// Supplies normal and pressed images so the button shows a pressed state; the third image
		// argument is null.
		mResource.loadViewImageDrawable(imageView, "reg_title_btn_back_normal.png", "reg_title_btn_back_press.png", null, mInSDKVer);
		imageView.setPadding(padding, padding, padding, padding);
		title.addView(imageView, imageViewLp);

		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		mTitleView = new TextView(mContainer);
		mTitleView.setTextColor(Color.rgb(102, 102, 102));
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		title.addView(mTitleView, textLp);

		mWebView = new WebViewEx(mContainer);
		// Plugins are off, and pages without a declared charset are decoded as UTF-8.
		mWebView.getSettings().setPluginsEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Zero height with weight 1 makes the web view take all height left below the 39dp title
		// bar.
		LinearLayout.LayoutParams webviewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		webviewLp.weight = 1;
		mMainLayout.addView(mWebView, webviewLp);

		mContainer.setContentView(mMainLayout);
	}

	/**
	 * The caller always receives null from this screen, whether it is closed by the arrow or the
	 * back key.
	 */
	private void setFinish() {
		((ActivityInitInterface) mContainer).execCallback(null);
		mContainer.finish();
	}

	private class WebViewControl extends BaseActivityControl {
		public WebViewControl(ActivityControlInterface container) {
			super(container);
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			initUI();
			initData();
		}

		@Override
		public void onBackPressedControl() {
			setFinish();
		}

		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
			// The web view is removed from its parent and its children are cleared before
			// `destroy` releases it; this is skipped if `initUI` never ran.
			if (mWebView != null) {
				if (mMainLayout != null) {
					mMainLayout.removeView(mWebView);
				}
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		}
	}
}
