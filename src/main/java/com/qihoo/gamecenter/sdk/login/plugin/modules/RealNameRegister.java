/*
 * Hosts the real-name registration form in the container activity. run caches the intent extras
 * and SDK version, sets orientation, window features and an optional opaque background, and
 * registers a RealNameRegisterControl. It then shows a bottom toast if the network is unavailable.
 * The control builds a centred, 320dp-wide RealNameRegisterMainLayout inside a ScrollView, lets
 * that layout consume back presses first, and reports a null result to the container's callback on
 * destroy. The fields are shared between run and the inner control, so run must finish before the
 * control's lifecycle callbacks.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.register.realname.RealNameRegisterMainLayout;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class RealNameRegister implements ModuleLayer {
	private static final String TAG = "RealNameRegister";
	private LinearLayout mainLayout;
	private Activity mContainer;
	private Intent mIntent;
	private Bundle mBundle;
	private String mInSDKVer;
	private LoadResource loadResource;
	private boolean mIsLandscape;
	private RealNameRegisterMainLayout mRealNameRegisterMainLayout;
	
	@Override
	public void run(ActivityControlInterface container, int protocolVer,
			Intent intent) {
		
		mContainer = (Activity) container;
		loadResource = LoadResource.getInstance(mContainer);
		mIntent = intent;
		// mBundle must be non-null: both the orientation and background flags are read from it,
		// and each defaults to true when absent.
		mBundle = mIntent.getExtras();
		mInSDKVer = ExtraUtils.getInSdkVer(intent);
		
		mIsLandscape = mBundle.getBoolean("screen_orientation", true);
		Utils.setOrientation(mIsLandscape, mContainer);
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		boolean isBgTransparent = mBundle.getBoolean(
				"login_bg_transparent", true);
		if (!isBgTransparent) {
			Drawable bg = loadResource.getResourceDrawable(
					Utils.getLoginBack(mIsLandscape), mInSDKVer);
			if (bg != null) {
				mContainer.getWindow().setBackgroundDrawable(bg);
			}
		}
		
		// A container that is not a ContainerActivity makes the cast throw; the exception is only
		// printed, and the network check below still runs.
		try {
			ContainerActivity act = (ContainerActivity)mContainer;
			act.setActivityControl(new RealNameRegisterControl(container));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//检测网络是否可用
		Utils.netIsAvailableToastBottom(mContainer, Resources.getString(Resources.string.network_not_connected), mInSDKVer);
	}
	
	private class RealNameRegisterControl extends BaseActivityControl{

		/**
		 * Whenever this runs, a null result is sent to the container's callback and finish is
		 * called, after the base destroy handling.
		 */
		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
			ActivityInitInterface act = (ActivityInitInterface)mContainer;
			act.execCallback(null);
			mContainer.finish();
		}

		public RealNameRegisterControl(ActivityControlInterface controlInterface) {
			super(controlInterface);
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			
			// The full-screen root uses CENTER gravity, so the scroll view holding the fixed
			// 320dp-wide form is centred on the screen.
			mainLayout = new LinearLayout(mContainer);
			LinearLayout.LayoutParams fullScreen = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mainLayout.setLayoutParams(fullScreen);
			mainLayout.setGravity(Gravity.CENTER);
			mContainer.setContentView(mainLayout);
			
			// register layout
			LinearLayout.LayoutParams loginLayoutParams = new LinearLayout.LayoutParams(
					Utils.dip2px(mContainer, 320.0F),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mRealNameRegisterMainLayout = new RealNameRegisterMainLayout(
					mContainer, mIntent);
			mRealNameRegisterMainLayout.setLayoutParams(loginLayoutParams);
			
			
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			scrollView.setLayoutParams(frameLayoutParams);
			scrollView.addView(mRealNameRegisterMainLayout);
			mainLayout.addView(scrollView);
			
			// SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the form first appears.
			// ADJUST_RESIZE shrinks the window when the keyboard opens, so the ScrollView can
			// still reach every field.
			mContainer.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					);
		}
		
		@Override
		public void onActivityResultControl(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
		}
		
		@Override
		public void onBackPressedControl() {
			// When the form's onBackPressed returns true it has handled the key itself, and the
			// base handling is skipped.
			if(mRealNameRegisterMainLayout.onBackPressed()){
				return;
			}
			super.onBackPressedControl();
		}
		
		@Override
		public void onPauseControl() {
			super.onPauseControl();
		}
		
	}
}
