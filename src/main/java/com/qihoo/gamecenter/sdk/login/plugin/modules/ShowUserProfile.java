/*
 * Shows a user-profile screen inside a container activity. `run` reads the orientation,
 * transparency and login-origin flags from the intent and configures the window. It then installs
 * a control whose `onCreateControl` builds the layout: a resizable root holding a frame with a
 * 320dp centered profile dialog and a dimmed full-screen upload overlay that starts hidden.
 * Activity results are forwarded to the dialog. Back press sends the dialog's result, or null when
 * opened from login, through the container callback and then finishes the activity.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.BindId;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.ShowProfileDialog;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.UploadProgress;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class ShowUserProfile implements ModuleLayer {
	private static final String TAG = "Plugin.ShowUserProfile";

	private Activity mContainer;
	private int mProtocolVer;
	private Intent mIntent;
	private String mInSDKVer;
	private LoadResource mLoadResource;

	private FrameLayout mMainLayout;
	private ResizeRelativeLayout mMainLayoutParent;
	private ShowProfileDialog mShowProfileDialog;
	private boolean isFromLogin;

	@Override
	public void run(ActivityControlInterface container, int protocolVer, Intent intent) {
		mContainer = (Activity) container;
		mProtocolVer = protocolVer;
		mIntent = intent;
		mInSDKVer = ExtraUtils.getInSdkVer(mIntent);
		mLoadResource = LoadResource.getInstance(mContainer);
		// Decides at back press whether the caller gets the dialog's result or null; absent extra
		// means not from login.
		isFromLogin = intent.getBooleanExtra("is_from_login", false);
		LogUtil.d(TAG, "保存数据");
		// 是否横竖屏
		boolean isLandscape = mIntent.getBooleanExtra("screen_orientation", true);
		Utils.setOrientation(isLandscape, mContainer);
		// Window features must be requested before any content view is set; `setContentView` only
		// happens later in `initMainLayout`, so this order holds.
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置没有标题
		mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		LogUtil.d(TAG, "设置横竖屏");
		// 是否透明
		boolean isTransparent = mIntent.getBooleanExtra("login_bg_transparent", true);
		// The default is transparent, so the window background is replaced only when the extra is
		// explicitly false and the drawable loads; a null drawable leaves it unchanged.
		if (!isTransparent) { // 不透明
			Drawable drawable = mLoadResource.getResourceDrawable(Utils.getLoginBack(isLandscape), mInSDKVer);
			if (drawable != null)
				mContainer.getWindow().setBackgroundDrawable(drawable);
		}
		LogUtil.d(TAG, "设置透明");
		// If the container is not a `ContainerActivity`, the cast fails here and the exception is
		// only printed, so no control is installed and `initUi` never runs.
		try {
			((ContainerActivity) mContainer).setActivityControl(new ShowUserProfileControl(container));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ShowUserProfileControl extends BaseActivityControl {

		public ShowUserProfileControl(ActivityControlInterface container) {
			super(container);
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			initUi();
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			// Relies on `onCreateControl` having already created `mShowProfileDialog`.
			mShowProfileDialog.onActivityResultControl(requestCode, resultCode, data);
		}

		@Override
		public void onBackPressedControl() {
			String jsonStr = mShowProfileDialog.mResult;
			// Login-origin callers always receive null, whatever the dialog produced.
			if(isFromLogin){
				jsonStr = null;
			}
			// Without a container there is nothing to call back into, so base back handling is
			// used instead.
			if (mContainer != null) {
				ProfileUtils.refuseModifyHeadShot(mContainer, CookieUtils.getQid(), true);
				ActivityInitInterface initInterface = (ActivityInitInterface) mContainer;
				initInterface.execCallback(jsonStr);
				mContainer.finish();
			} else {
				super.onBackPressedControl();
			}
		}
	}

	private void initUi() {
		LogUtil.d(TAG, "initUi");
		initMainLayout();
		initShowProfileLayout();
		// `ADJUST_RESIZE` lets the resizable root shrink when the keyboard opens; `STATE_HIDDEN`
		// keeps the keyboard closed on entry.
		mContainer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void initMainLayout() {
		mMainLayoutParent = new ResizeRelativeLayout(mContainer);
		// The id is the `BindId` enum ordinal, so reordering that enum changes this view's id.
		mMainLayoutParent.setId(BindId.MAIN_LAYOUT_ID.ordinal());
		mMainLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMainLayout = new FrameLayout(mContainer);
		mMainLayout.setLayoutParams(lp);
		mMainLayoutParent.addView(mMainLayout);

		// `mMainLayout` created here is the parent that `initShowProfileLayout` adds into, so this
		// must run first.
		mContainer.setContentView(mMainLayoutParent);
	}

	private void initShowProfileLayout() {
		// Fixed 320dp width with wrap-content height, centered within the full-size frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dip2px(mContainer, 320), FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		mShowProfileDialog = new ShowProfileDialog(mContainer, mInSDKVer, mIntent, mProtocolVer);
		mMainLayout.addView(mShowProfileDialog, lp);

		// Added to the frame after the dialog, so it draws on top and covers it when shown; alpha
		// 153 of 255 gives roughly 60% black.
		UploadProgress uploadProgress = new UploadProgress(mContainer, mInSDKVer, mIntent, mProtocolVer);
		uploadProgress.setVisibility(View.GONE); // 设置进度条为隐藏
		// The dialog keeps this reference to show the overlay itself, since it starts as GONE.
		mShowProfileDialog.setProgress(uploadProgress);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		uploadProgress.setBackgroundColor(Color.argb(153, 0, 0, 0));
		mMainLayout.addView(uploadProgress, lp1);
	}

}
