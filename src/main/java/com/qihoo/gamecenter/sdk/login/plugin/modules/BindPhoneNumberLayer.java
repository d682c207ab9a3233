/*
 * Runs the phone-binding flow inside a container Activity: the user enters a phone number, then an
 * SMS code, and on success the binding is recorded and a JSON result is handed back. run prepares
 * the window from Intent extras and passes lifecycle events to the inner BindPhoneNumberControl.
 * Its onCreateControl either finishes at once with error 4001 when there is no login cookie, or
 * calls initUi to build the views and show the phone input. After that the dialogs call changeTo
 * to move between states, and mUiState, read by getState, decides what the back key does.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.BindId;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.BindPhoneNumberUi;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifyProgress;
import com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view.VerifySMSCodeDialog;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNumberLayer implements ModuleLayer, BindPhoneNumberUi {
	private static final String TAG = "BindPhoneNumberLayer";

	private Activity mContainer;
	private LinearLayout mMainLayout;
	private ResizeRelativeLayout mMainLayoutParent;
	private VerifyPhoneNumberDialog mVerifyPhoneNumberDialog;
	private VerifySMSCodeDialog mVerifySMSCodeDialog;
	private VerifyProgress mVerifyProgress;
	private Intent mIntent;
	private LoadResource mLoadResource;
	private String mInSDKVer;
	/**
	 * Holds the last state passed to changeTo, and stays 0 until initUi shows the phone input.
	 */
	private int mUiState = 0;

	// 当前是否为横屏
	private boolean mIsLandscape;
	// 当前是否为 调试
	private boolean mIsDebug = false;

	// 判断是否从登录界面过来的
	private boolean mIsFromLogin = false;

	/**
	 * Must run before the Activity sets its content, because requestWindowFeature is accepted only
	 * before setContentView, which initUi calls later.
	 */
	public void run(final ActivityControlInterface container, final int protocolVer, Intent intent) {
		LogUtil.d(TAG, "run() called");
		mIntent = intent;

		mInSDKVer = ExtraUtils.getInSdkVer(mIntent);
		mContainer = (Activity) container;
		mLoadResource = LoadResource.getInstance(mContainer);

		// 处理是 横竖屏
		mIsLandscape = mIntent.getBooleanExtra("screen_orientation", true);
		Utils.setOrientation(mIsLandscape, mContainer);
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		mIsFromLogin = intent.getBooleanExtra("is_from_login", false);
		LogUtil.d(TAG, "设置横竖屏");
		// With the default of true the window keeps its own background. Only an explicit false
		// loads the orientation-specific login background, and a null drawable leaves the
		// background as it was.
		boolean isBgTransparent = mIntent.getBooleanExtra("login_bg_transparent", true);
		if (!isBgTransparent) {
			Drawable bg = mLoadResource.getResourceDrawable((Utils.getLoginBack(mIsLandscape)), mInSDKVer);
			if (bg != null) {
				mContainer.getWindow().setBackgroundDrawable(bg);
			}
		}
		LogUtil.d(TAG, "设置透明");
		// From here on, lifecycle calls go to BindPhoneNumberControl. If this throws, the stack
		// trace is printed and the control is left unset.
		try {
			((ContainerActivity) mContainer).setActivityControl(new BindPhoneNumberControl(container));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "转移控制权");
	}

	/**
	 * Order matters. The main layout comes first because every later step adds to it, and the
	 * progress view is created before both dialogs because each dialog receives mVerifyProgress
	 * through setVerifyProgress. The soft keyboard resizes the window and starts hidden.
	 */
	private void initUi() {
		initMainLayout();
		initCheckBindStateProgress();
		initVerifyProgress();
		initVerifyPhoneNumberDialog();
		initVerifySMSCodeDialog();

		mContainer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		changeTo(STATE_INPUT_PHONE_NUMBER, null);
	}

	private void initMainLayout() {
		// Full-screen parent with the LinearLayout centred in it. The progress view added later
		// draws above the dialogs, because RelativeLayout draws its children in the order they
		// were added.
		mMainLayoutParent = new ResizeRelativeLayout(mContainer);
		mMainLayoutParent.setId(BindId.MAIN_LAYOUT_ID.ordinal());
		mMainLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMainLayout = new LinearLayout(mContainer);
		mMainLayout.setLayoutParams(params);
		mMainLayoutParent.addView(mMainLayout);
		mContainer.setContentView(mMainLayoutParent);
	}

	private void initCheckBindStateProgress() {

	}

	private void initVerifyProgress() {
		mVerifyProgress = new VerifyProgress(mContainer, mInSDKVer);
		mVerifyProgress.hide();
		mMainLayoutParent.addView(mVerifyProgress);
	}

	/**
	 * Each dialog is wrapped in its own ScrollView inside mMainLayout. Both stay attached, and
	 * changeTo switches which one is visible.
	 */
	private void initVerifyPhoneNumberDialog() {
		mVerifyPhoneNumberDialog = new VerifyPhoneNumberDialog(mContainer, mInSDKVer, mIntent, this);
		ScrollView scrollView = new ScrollView(mContainer);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(frameParams);
		scrollView.addView(mVerifyPhoneNumberDialog);
		mMainLayout.addView(scrollView);
		mVerifyPhoneNumberDialog.setVerifyProgress(mVerifyProgress);
	}

	private void initVerifySMSCodeDialog() {
		mVerifySMSCodeDialog = new VerifySMSCodeDialog(mContainer, mInSDKVer, mIntent, this);
		ScrollView scrollView = new ScrollView(mContainer);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(frameParams);
		scrollView.addView(mVerifySMSCodeDialog);
		mMainLayout.addView(scrollView);
		mVerifySMSCodeDialog.setVerifyProgress(mVerifyProgress);
	}

	/**
	 * Passes -1 as subUiState, which the three-argument form never reads.
	 */
	@Override
	public void changeTo(final int newUiState, Map<String, String> params) {

		changeTo(newUiState, -1, params);
	}

	@Override
	public void changeTo(final int newUiState, final int subUiState, Map<String, String> params) {
		// An unknown state changes no view, but mUiState is still set to newUiState below.
		switch (newUiState) {
		// 显示手机号输入界面
		case STATE_INPUT_PHONE_NUMBER:
			mVerifySMSCodeDialog.setVisibility(View.GONE);
			mVerifyPhoneNumberDialog.show(null);
			break;
		// 提交手机号进行验证
		case STATE_VERIFY_PHONE_NUMBER:
			mVerifyPhoneNumberDialog.verifyPhoneNumber();
			break;
		// 跳转到验证码输入界面
		case STATE_INPUT_SMS_CODE:
            mVerifyPhoneNumberDialog.hide();
			mVerifySMSCodeDialog.show(params);
			break;
		// 验证短信验证码
		case STATE_VERIFY_SMS_CODE:
			mVerifySMSCodeDialog.verifySMSCode();
			break;
		// 绑定成功，回调结果并关闭界面
		case STATE_BIND_SUCCESS:
			// Records the binding for the current qid before the result is sent. The result JSON
			// has errno "0", errmsg "OK" and reason "success", plus phone when params holds a
			// non-empty phoneNumber, so it has four keys with a phone number and three when params
			// is null.
			BindUtils.setBind(mContainer, CookieUtils.getQid(), true);
			mVerifySMSCodeDialog.hide();
			ActivityInitInterface activity = (ActivityInitInterface) mContainer;
            JSONObject joRes = new JSONObject();
            try {
                joRes.put("errno", "0");
                joRes.put("errmsg", "OK");
                joRes.put("reason", "success");
                if (params!=null) {
                	String phone=params.get("phoneNumber");
                	if (!TextUtils.isEmpty(phone)) {
						joRes.put("phone", phone);
					}
				}
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hides the keyboard before the callback and the finish, the same steps setFinish
            // takes on the other exits.
            Utils.inputMethodHideNotAlways(mContainer);
            activity.execCallback(joRes.toString());
            mContainer.finish();
			break;
		}
		mUiState = newUiState;
	}

	@Override
	public int getState() {
		return mUiState;
	}

	/**
	 * Receives the container's lifecycle and back-key events and maps them onto this layer.
	 */
	private class BindPhoneNumberControl extends BaseActivityControl {
		/**
		 * Set to true once the UI is built and cleared on the first resume; nothing else here
		 * reads it.
		 */
		private boolean mIsFirstResume;

		public BindPhoneNumberControl(ActivityControlInterface container) {
			super(container);
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			// Without a login cookie the flow cannot start. The caller gets a 4001 JSON error and
			// the Activity closes without building any view.
			if(TextUtils.isEmpty(CookieUtils.getCookie())){
				String result =Utils.getJsonData(4001, "sdk user is not login");
				setFinish(result);
			}else {
				initUi();
				mIsFirstResume = true;
			}
		}

		@Override
		public void onResumeControl() {
			super.onResumeControl();
			LogUtil.d(TAG, "onResumeControl");
			if (mIsFirstResume) {
				mIsFirstResume = false;
			}
		}

		@Override
		public void onPauseControl() {
			LogUtil.d(TAG, "onPauseControl");
			super.onPauseControl();
		}

		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
			LogUtil.d(TAG, "onDestroyControl");
		}

		@Override
		public void onBackPressedControl() {
			// Back is ignored while a phone number or SMS code is being verified and after
			// success, so those steps run to completion. In every other state, back counts as
			// refusing the binding.
			int uiState = getState();
			switch (uiState) {
			case STATE_VERIFY_PHONE_NUMBER:
				break;
			case STATE_VERIFY_SMS_CODE:
				break;
			case STATE_BIND_SUCCESS:
				break;
			default:
				// 用户拒绝绑定，直接关闭
				BindUtils.refuseBind(mContainer, true);
				// On refusal the callback receives null rather than a JSON result, and then the
				// base handler processes the back key as well.
				setFinish(null);
				super.onBackPressedControl();
				break;
			}
		}

		/**
		 * Shared exit path: hides the keyboard, passes the result (which may be null) to the
		 * container callback, and finishes the Activity.
		 */
		private void setFinish(String result) {
			Utils.inputMethodHideNotAlways(mContainer);
			ActivityInitInterface activity = (ActivityInitInterface) mContainer;
			activity.execCallback(result);
			mContainer.finish();
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			LogUtil.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
		}
	}

}
