/*
 * Shows a short floating welcome banner at the top of the screen after login, with a label in
 * front of the user's name. One shared instance, created by getInstance, holds the window manager,
 * the layout parameters and a Handler. wellcomeTo removes any banner still showing, builds a new
 * view through getFloatingView, adds it to the window and posts mChecker to take it down after
 * three seconds. removeFloatingView is the one place that detaches the view, and it drops any
 * pending mChecker at the same time.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class WellcomeToGame {

	private final static String TAG = "WellcomeToGame";
	private static final int USERNAME_MAX_LENGTH = 15;
	private WindowManager.LayoutParams mParams;
	private WindowManager mWindowManager;
	private View mFloatingView = null;
	private TextView mTextViewUserName;
	private Context mContext;
	private static WellcomeToGame SELF = null;
	/**
	 * Built on the Looper of the thread that runs the constructor, so the first getInstance call
	 * must come from a thread that has one; mChecker also runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private String mSdkVersion;
	private LoadResource loadResource;

	/**
	 * Relies on removeFloatingView cancelling this task before it nulls the field, so
	 * mFloatingView is set whenever this runs.
	 */
	private Runnable mChecker = new Runnable() {

		@Override
		public void run() {
			if (mFloatingView.isShown()) {
				removeFloatingView();
			}

		}

	};

	private WellcomeToGame(Context context, final String sdkVersion) {
		mContext = context;
		mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 40,
				PixelFormat.TRANSPARENT);
		mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Places the banner 20 dp below the top edge, because gravity is TOP combined with
		// CENTER_HORIZONTAL.
		mParams.y = Utils.dip2px(mContext, 20);
		loadResource = LoadResource.getInstance(mContext);
		this.mSdkVersion = sdkVersion;

	}

	/**
	 * Lazy singleton with a double check. The context and sdkVersion from the first call are kept,
	 * and the arguments of any later call are ignored.
	 */
	public static WellcomeToGame getInstance(Context context, final String sdkVersion) {
		if (SELF == null) {
			synchronized (WellcomeToGame.class) {
				if (SELF == null) {
					SELF = new WellcomeToGame(context, sdkVersion);
				}
			}
		}
		return SELF;
	}

	/**
	 * 欢迎来到游戏界面
	 * 
	 * @param username
	 *            用户名
	 * @param userType
	 *            显示在用户名前的文字
	 */
	public void wellcomeTo(String username, String userType) {
		if (TextUtils.isEmpty(username))
			return;
		// Takes down any earlier banner first. This also nulls mFloatingView, so the view below is
		// always built anew and mTextViewUserName points at the new text view.
		removeFloatingView();
		if (mFloatingView == null) {
			mFloatingView = getFloatingView();
		}
		String htmlString = null;
		int length = username.length();
		// A name longer than 15 characters keeps its first 15 and gains three dots, so a 20
		// character name is shown as 15 characters followed by "...".
		if (length > USERNAME_MAX_LENGTH) {
			username = username.substring(0, USERNAME_MAX_LENGTH) + "...";
		}
		// The label is grey and the name orange, joined by a non-breaking space and rendered
		// through Html.fromHtml.
		htmlString = "<font color='#666666'>" + userType + "</font>&nbsp;<font color='#ff7f16'>" + username
				+ "</font>";
		mTextViewUserName.setText(Html.fromHtml(htmlString));
		mTextViewUserName.setGravity(Gravity.CENTER_VERTICAL);
		mWindowManager.addView(mFloatingView, mParams);
		// Schedules removal on mHandler. Another call within three seconds cancels this through
		// removeFloatingView and schedules its own removal.
		mHandler.postDelayed(mChecker, 3000);
	}

	/**
	 * Builds the banner tree: an outer horizontal layout with the dialog background, holding a 300
	 * dp wide vertical column. The column has the name line on top and, below it, a row with a 25
	 * dp icon and the login success text. It also sets mTextViewUserName, which wellcomeTo fills
	 * after this returns.
	 */
	private View getFloatingView() {
		LinearLayout group=new LinearLayout(mContext);
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setGravity(Gravity.CENTER);
		group.setBackgroundDrawable(
				loadResource.getResourceDrawable("dialog_bg.9.png", mSdkVersion));
		
		LinearLayout floatingView = new LinearLayout(mContext);
		floatingView.setOrientation(LinearLayout.VERTICAL);
		floatingView.setGravity(Gravity.CENTER_HORIZONTAL);
		floatingView.setLayoutParams(new LayoutParams(Utils.dip2px(mContext, 300), LayoutParams.WRAP_CONTENT));
		group.addView(floatingView);
		

		// The listener only logs, but setting it makes the column clickable, so the column takes
		// taps itself.
		floatingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "floatingView clicked!!!");
			}

		});

		LinearLayout.LayoutParams tempParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tempParam.topMargin = Utils.dip2px(mContext, 13);
		tempParam.bottomMargin = Utils.dip2px(mContext, 13);
		mTextViewUserName = new TextView(mContext);
		mTextViewUserName.setLayoutParams(tempParam);
		mTextViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mTextViewUserName.setGravity(Gravity.CENTER);
		mTextViewUserName.setSingleLine(true);
		floatingView.addView(mTextViewUserName);
		
		LinearLayout progressLayout = new LinearLayout(mContext);
		tempParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tempParam.bottomMargin = Utils.dip2px(mContext, 13);
		progressLayout.setLayoutParams(tempParam);
		progressLayout.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(mContext);
		tempParam = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 25), Utils.dip2px(mContext, 25));
		tempParam.rightMargin = Utils.dip2px(mContext, 8);
		imageView.setLayoutParams(tempParam);
		LoadResource.getInstance(mContext).loadViewBackgroundDrawable(imageView, "reg_success_title.png", mSdkVersion);
		progressLayout.addView(imageView);
		TextView ongoingText = new TextView(mContext);
		ongoingText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ongoingText.setTextColor(0xff4c4c4c);
		ongoingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		ongoingText.setText(Resources.getString(Resources.string.login_success));
		progressLayout.addView(ongoingText);
		floatingView.addView(progressLayout);
		return group;
	}

	/**
	 * Synchronized on the instance, and does nothing when no banner is held.
	 */
	private synchronized void removeFloatingView() {
		if (mFloatingView != null) {
			mWindowManager.removeView(mFloatingView);
			mHandler.removeCallbacks(mChecker);
			mFloatingView = null;
		}
	}
}
