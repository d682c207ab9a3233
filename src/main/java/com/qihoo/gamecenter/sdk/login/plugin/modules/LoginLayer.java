/*
 * Runs a login screen inside a container activity. run() either hands off to OfflineLoginLayer
 * when offline login is allowed and no network is available, or it sets up the window, creates a
 * LoginLogic that calls back into this object, and installs the inner LoginControl to receive the
 * activity's lifecycle events. LoginControl builds the view tree on create and then connects to
 * the account service, whose result picks how the login input dialog is initialised. From then on,
 * changeTo is the only state switch: it builds a dialog on first use, shows it, hides the others,
 * records it in mLastDlg and stores the state in mUiState, which back handling and resume logic
 * read. Dialogs are kept in the layout once built and are only hidden, never removed.
 */
package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.IAccountSvcConListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.component.WebViewEx;
import com.qihoo.gamecenter.sdk.login.plugin.login.AppStoreMinVerUpdater;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.AutoLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.FindPasswordDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.FindPasswordInputDlg;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginDlgInterface;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginId;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginUi;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.PhoneRegistedDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.RegWaitSmsCodeDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ResetPwdWithSmsCode;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ResetPwdWithoutSmsCode;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.SetPasswordDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.UseOtherPhoneNumRegDialog;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the module entry (run), the UI callbacks used by the dialogs (changeTo, getState,
 * hide and restore), and the LoginLogic callback.
 */
public class LoginLayer implements ModuleLayer, LoginUi, LoginLogic.LoginLogicCallBack{

	private static final String TAG = "LoginLayer";
	private Activity mContainer;
	private LinearLayout mMainLayout;
	private ResizeRelativeLayout mMainLayoutParent;
	/**
	 * Current UI state. changeTo writes it on every call except the two sub-state initialisations
	 * of the login input dialog, which leave it unchanged.
	 */
	private int mUiState = 0;
	private Intent mIntent;
	private LoadResource mLoadResource;
	private boolean mIsLandscape;

	/**
	 * SDK version read from the launch intent; passed to every dialog and to each resource lookup.
	 */
	private String mInSDKVer;
	private LoginInputDialog mLoginInputDialog;
	private FindPasswordDialog mFindPasswordDialog;
	private AutoLoginProgress mAutoLoginProgress;
	private ManualLoginProgress mManualLoginProgress;
	private SetPasswordDialog mSetPasswordDialog;
	private PhoneRegistedDialog mPhoneRegistedDialog;
	private UseOtherPhoneNumRegDialog mUseOtherPhoneRegDlg;
	private UseOtherPhoneNumRegDialog mUseOtherPhoneNumDialogNoSim;
	private UseOtherPhoneNumRegDialog mUseOtherPhoneNumDialogNoPhone;
	private RegWaitSmsCodeDialog mRegWaitSmsCodeDialog;
	private FindPasswordInputDlg mFindPwdInputDialog;
	private ResetPwdWithSmsCode mResetPwdWithSmsCode;
	private ResetPwdWithoutSmsCode mResetPwdWithoutSmsCode;
	private OneKeyLoginDlg mOneKeyLoginDlg;
	private LoginLogic mLoginLogic;
	/**
	 * Dialog shown by the latest changeTo. hideUi and restoreUiState act only on it, and
	 * STATE_ALL_HIDE resets it to null.
	 */
	private LoginDlgInterface mLastDlg = null;
	/**
	 * Set only by initParentGuardianshipViewer; a back press removes it from the layout and clears
	 * it.
	 */
	private WebViewEx mWebView;
	/**
	 * Start time of run(); the COST log lines print milliseconds elapsed since it.
	 */
	private long mStartLoginCost;
	
	
	@Override
	public void run(ActivityControlInterface container, int protocolVer,
			Intent intent) {
		LogUtil.initLogSwitch((Activity) container);
		LogUtil.d(TAG, "run() called");
		// Set before the offline check, so both the offline layer and the online path see
		// response_type=token.
		intent.putExtra("response_type", "token");
		CookieUtils.clearCookie();
		//通过Intent里面的support_offline来决定是否支持离线登录
		CookieUtils.supportOffLine(intent.getBooleanExtra("support_offline", false));
		//通过网络状态来判断是否能够进行正常登录，还是离线登录
		if (CookieUtils.supportOffLine() && !Utils.isNetAvailable((Activity) container)) {
			// The offline layer takes over here, and none of this object's fields are set on this
			// path.
			OfflineLoginLayer loginLayer = new OfflineLoginLayer();
			loginLayer.run(container, protocolVer, intent);
		} else {
			// The online path clears the offline flag explicitly, so no earlier offline value
			// carries over.
			CookieUtils.setOffline(false);
			// The game-app flag is the inverse of not_in_game, which defaults to false, so a
			// missing extra means true.
			CookieUtils.setGameApp(!intent.getBooleanExtra("not_in_game", false));
			mStartLoginCost = System.currentTimeMillis();
			mIntent = intent;
			mInSDKVer = ExtraUtils.getInSdkVer(mIntent);
			mContainer = (Activity) container;
			mLoadResource = LoadResource.getInstance(mContainer);
			AppStoreMinVerUpdater.getInstance(mContainer).checkDownloadMinVerCfg();
			LogUtil.d(TAG, "保存数据");

			//设置屏幕横竖屏,默认横屏
			mIsLandscape = mIntent.getBooleanExtra("screen_orientation", true);
			// screen_orientation defaults to true, meaning landscape; the same value is also
			// passed to LoginLogic and used to choose the background image.
			Utils.setOrientation(mIsLandscape, mContainer);
			
			//去掉标题栏
			mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Window features must be requested before setContentView. That call happens later in
			// initMainLayout, during onCreateControl, so these requests must stay in run().
			mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);
			LogUtil.d(TAG, "设置横竖屏");

			// login_bg_transparent defaults to true. Only an explicit false loads a background
			// image, and a null drawable leaves the window background as it was.
			boolean isBgTransparent = mIntent.getBooleanExtra("login_bg_transparent", true);
			if(!isBgTransparent){
				Drawable background = mLoadResource.getResourceDrawable(Utils.getLoginBack(mIsLandscape), mInSDKVer);
				if (background != null)
					mContainer.getWindow().setBackgroundDrawable(background);//登录界面背景
			}
			LogUtil.d(TAG, "设置透明");

			// 账号代理
			mLoginLogic = new LoginLogic(mContainer, mIntent);
			// LoginLogic gets the orientation and transparency choices and reports back through
			// this object's LoginLogicCallBack methods.
			mLoginLogic.setUIIsLandScape(mIsLandscape);
			mLoginLogic.setUIBgTransparent(isBgTransparent);
			mLoginLogic.setLogicCallBack(this);
			LogUtil.d(TAG, "账号代理");

			// Installing LoginControl is what routes onCreate, onResume, back presses and activity
			// results into this layer. If the cast throws, the stack trace is printed and run()
			// carries on.
			try{
				((ContainerActivity)mContainer).setActivityControl(new LoginControl(container));
			}catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, "转移控制权");
			// Passes the network-not-connected string to Utils, which shows it as a toast at the
			// bottom of the screen.
			Utils.netIsAvailableToastBottom(mContainer,
					Resources.getString(Resources.string.network_not_connected), mInSDKVer);
			LogUtil.d(TAG, "网络检查提示");
		}
	}

	/**
	 * Routes the container's lifecycle events to this layer's UI and account-service handling.
	 */
	private class LoginControl extends BaseActivityControl{

		public LoginControl(ActivityControlInterface container) {
			super(container);
		}

		/**
		 * Set true in onCreateControl and cleared by the first resume, so the resume that directly
		 * follows creation does not start a second connection.
		 */
		private boolean mIsFirstResume;

		@Override
		public void onCreateControl(Bundle savedInstanceState){
			super.onCreateControl(savedInstanceState);
			LogUtil.d("LoginLayer", "onCreateControl COST=" + (System.currentTimeMillis() - mStartLoginCost));
			// The UI must exist before connecting, because the connection callback calls changeTo,
			// which adds views to mMainLayout.
			initUi();
			tryToConnectAccountService();
			mIsFirstResume = true;
		}

		@Override
		public void onResumeControl(){
			super.onResumeControl();
			LogUtil.d(TAG, "onResumeControl");
			// Only on later resumes, and only while the state is STATE_ASK_INSTALL_DIALOG, is the
			// account service connection tried again.
			if(getState() == STATE_ASK_INSTALL_DIALOG && !mIsFirstResume){
				tryToConnectAccountService();
			}

			if(mIsFirstResume){
				mIsFirstResume = false;
			}

		}

		@Override
		public void onPauseControl(){
			LogUtil.d(TAG, "onPauseControl");
			super.onPauseControl();
		}

		@Override
		public void onDestroyControl(){
			super.onDestroyControl();
			LogUtil.d(TAG, "onDestroyControl");
			// Disconnects the account service and drops the bind_target extra when the activity is
			// destroyed.
			doUnBind();
		}

		@Override
		public void onBackPressedControl() {
			// Back handling depends on the stored state. The default branch sits in the middle of
			// the switch, so only login-input and one-key states without a dialog fall through to
			// it.
			int uiState = getState();
			switch (uiState) {
			case STATE_ASK_INSTALL_DIALOG:
				// Leaving the install prompt finishes the activity and reports a null result
				// through the callback.
				setFinish();
				break;
			case STATE_LOGIN_INPUT_DIALOG:
			case STATE_ONKEY_LOGIN:
				// With a login dialog present, back finishes the activity unless a manual login is
				// showing progress; in that case the press is ignored.
				if(mLoginInputDialog != null){
					if(!mLoginInputDialog.isManualLoginShowProgress()){
						setFinish();
					}
					break;
				}
				// without a login dialog, fall through to the web view handling
			default:
				LogUtil.d(TAG, "mWebView is "+mWebView);
				if(mWebView != null){
					// The web view is detached and the login input dialog shown again. Otherwise
					// the base class handles back.
					mMainLayoutParent.removeView(mWebView);
					changeTo(STATE_LOGIN_INPUT_DIALOG, null);
					mWebView = null;
				}else{
					super.onBackPressedControl();
				}
				break;
			case STATE_FIND_PASSWORD_DIALOG:
				changeTo(STATE_LOGIN_INPUT_DIALOG, null);
				break;
			// Back is ignored while an auto login is in progress.
			case STATE_AUTO_LOGIN_PROGRESS:
				break;
			case STATE_SET_PASSWORD_DIALOG:
			case STATE_USE_OTHER_PHONE_DIALOG:
			case STATE_OTHER_PHONE_REG_WAIT_SMSCODE:
			case STATE_FIND_PWD_PHONE_INPUT:
			case STATE_FIND_PWD_RESET_PWD_WITH_SMSCODE:
			case STATE_FIND_PWD_RESET_PWD_WITHOUT_SMSCODE:
				// Each registration and password-reset step returns straight to the login input
				// dialog.
				changeTo(STATE_LOGIN_INPUT_DIALOG, null);
				break;
			case STATE_PHONE_USED_DIALOG:
				if(mPhoneRegistedDialog != null){
					// The phone-registered dialog handles back itself.
					mPhoneRegistedDialog.onBackPressed();
				}
				break;
			}
		}
		private void setFinish(){
			((ActivityInitInterface)mContainer).execCallback(null);
			mContainer.finish();
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			LogUtil.d(TAG, "requestCode="+requestCode+" resultCode="+resultCode);
			// Only request codes 102 and 103 are handled; any other code changes nothing beyond
			// the base class call.
			switch (requestCode) {
			case 102:
				// Shows the last dialog again before the result is acted on.
				restoreUiState();
				if(data != null){
					// Under request 102, resultCode 102 starts the real-name registration step and
					// resultCode 101 logs in with the returned credentials. Any other resultCode,
					// or null data, only restores the UI.
					if(resultCode == 102){
						startRealNameRegisterActivity(data);
						break;
					}
					if(resultCode == 101) {
						String userName = data.getStringExtra("login_name");
						String userPwd = data.getStringExtra("login_pwd");
						String userLoginType = data.getStringExtra("login_type");
						mLoginInputDialog.doLogin(userName, userPwd, userLoginType, true);
						// Same soft-input mode as initUi: keyboard hidden and window resized for
						// it, applied again after the login starts.
						mContainer.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					}
				}
				break;
			case 103:
				restoreUiState();
				// Under request 103, any non-null data triggers a login, whatever the resultCode.
				if(data != null){
					String name = data.getStringExtra("login_name");
					String pwd = data.getStringExtra("login_pwd");
					String loginType = data.getStringExtra("login_type");
					mLoginInputDialog.doLogin(name, pwd, loginType, true);
					mContainer.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
				break;
			}
		}

		/**
		 * Starts this same activity class again with function_code 3. The caller's original extras
		 * are merged over the returned data, except callback_id: the login's callback stays this
		 * screen's. Request code 103 routes the answer back to the case 103 branch above.
		 */
		private void startRealNameRegisterActivity(Intent data){
			// Works on a clone, so the intent passed in as data is not changed.
			Intent newIntent = (Intent) data.clone();
			newIntent.putExtras(mIntent.getExtras());
			newIntent.removeExtra("callback_id");
			newIntent.setClass(mContainer, mContainer.getClass());
			newIntent.putExtra("function_code", 3);
			mContainer.startActivityForResult(newIntent, 103);
		}

	};


	/**
	 * Starts the account service connection. The listener ignores isOK and decides by whether
	 * LoginLogic now holds a service.
	 */
	private void tryToConnectAccountService() {
		mLoginLogic.connectAccountSvr(new IAccountSvcConListener(){

			@Override
			public void onDisConnected() {
				// bind_target is kept on mIntent, the same Intent object that is passed to each
				// dialog's constructor, so it is removed when the service disconnects.
				mIntent.removeExtra("bind_target");
			}

			@Override
			public void onConnectRes(boolean isOK) {
				if(mLoginLogic.getAccountService() != null)
				{
					// With a service, the login dialog loads names from it and bind_target is set
					// to 1. Without one, the dialog initialises with SDK login only. Neither call
					// changes mUiState.
					changeTo(STATE_LOGIN_INPUT_DIALOG, SUB_LOGIN_INPUT_DIALOG_STATE_INIT_ON_BIND, null);
					mIntent.putExtra("bind_target", 1);
				}
				else {
					LogUtil.d(TAG, "无法绑定助手服务，将使用SDK登录注册。");
					changeTo(STATE_LOGIN_INPUT_DIALOG, SUB_LOGIN_INPUT_DIALOG_STATE_INIT_NO_BIND, null);
				}
			}
		});

		LogUtil.d(TAG, "end tryToConnectAccountService COST=" + (System.currentTimeMillis() - mStartLoginCost));
	}

	/**
	 * Counterpart of tryToConnectAccountService, called from onDestroyControl.
	 */
	private void doUnBind(){
		mLoginLogic.disConnectAccountSvr();
		mIntent.removeExtra("bind_target");
	}

	/**
	 * The order matters: the main layout must exist before the manual progress view is added to
	 * it. STATE_ALL_HIDE then sets the initial state; since no dialogs exist yet, it only hides
	 * the progress view.
	 */
	private void initUi(){
		initMainLayout();
		initManualLoginProgress();
		mContainer.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		changeTo(STATE_ALL_HIDE, null);
	}

	/**
	 * Builds two layers. A full-screen ResizeRelativeLayout holds the progress views and the web
	 * view, and a LinearLayout centered inside it holds the dialogs, so only one dialog at a time
	 * is visible in the center.
	 */
	private void initMainLayout() {
		mMainLayoutParent = new ResizeRelativeLayout(mContainer);
		mMainLayoutParent.setId(LoginId.MAIN_LAYOUT_ID.ordinal());
		mMainLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMainLayout = new LinearLayout(mContainer);
		mMainLayout.setLayoutParams(params);
		mMainLayoutParent.addView(mMainLayout);
		mContainer.setContentView(mMainLayoutParent);
	}

	/**
	 * Built once; later calls do nothing. The dialog is wrapped in a ScrollView and given the
	 * shared manual progress view and the parent layout.
	 */
	private void initLoginInputDialog(){
		if (null == mLoginInputDialog) {
			mLoginInputDialog = new LoginInputDialog(mContainer, mInSDKVer,
					mIntent, this);
			mLoginInputDialog.setMainLayoutParent(mMainLayoutParent);
			mLoginInputDialog.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(frameParams);
			scrollView.addView(mLoginInputDialog);
			scrollView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Each ACTION_MOVE is reported to the dialog. Returning false leaves the event
					// to the ScrollView, so scrolling still works.
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						mLoginInputDialog.onScrolled();
					}
					return false;
				}});
			mMainLayout.addView(scrollView);
		}
	}

	/**
	 * Created hidden on the parent layout and shared with each dialog through
	 * setManualLoginProgress; hideDlg hides it again on every call.
	 */
	private void initManualLoginProgress() {
		if (null == mManualLoginProgress) {
			mManualLoginProgress = new ManualLoginProgress(mContainer, mInSDKVer);
			mManualLoginProgress.hide();
			mMainLayoutParent.addView(mManualLoginProgress);
		}
	}

	/**
	 * Added to the full-screen parent, not to the centered column, unlike the dialogs.
	 */
	private void initAutoLoginProgress(){
		if (null == mAutoLoginProgress) {
			mAutoLoginProgress = new AutoLoginProgress(mContainer,
					mIntent, mInSDKVer, this);
			mMainLayoutParent.addView(mAutoLoginProgress);
		}
	}

	private void initFindPasswordDialog()
	{
		if (null == mFindPasswordDialog) {
			mFindPasswordDialog = new FindPasswordDialog(mContainer,
					mInSDKVer, mIntent, this);
			mMainLayout.addView(mFindPasswordDialog);
		}
	}

	private void initSetPasswordDialog()
	{
		if (null == mSetPasswordDialog) {
			mSetPasswordDialog = new SetPasswordDialog(mContainer,
					mInSDKVer, mIntent, this);
			mSetPasswordDialog.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(frameParams);
			scrollView.addView(mSetPasswordDialog);
			mMainLayout.addView(scrollView);
		}
	}

	private void initPhoneUsedDialog()
	{
		if (null == mPhoneRegistedDialog) {
			mPhoneRegistedDialog = new PhoneRegistedDialog(mContainer,
					mInSDKVer, mIntent, this);
			mPhoneRegistedDialog.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(frameParams);;
			scrollView.addView(mPhoneRegistedDialog);
			mMainLayout.addView(scrollView);
		}
	}
	
	/**
	 * One of three UseOtherPhoneNumRegDialog instances. They differ only in the type string given
	 * to the constructor, and changeTo chooses among them by the dlgtype entry.
	 */
	private void initUserOtherPhoneNoSim(){
		if (null == mUseOtherPhoneNumDialogNoSim) {
			mUseOtherPhoneNumDialogNoSim = new UseOtherPhoneNumRegDialog(mContainer,
					mInSDKVer, mIntent, this, "nosim");
			mUseOtherPhoneNumDialogNoSim.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(frameParams);;
			scrollView.addView(mUseOtherPhoneNumDialogNoSim);
			mMainLayout.addView(scrollView);
			
		}
	}
	
	private void initUseOtherPhoneNoPhone(){
		if (null == mUseOtherPhoneNumDialogNoPhone) {
			mUseOtherPhoneNumDialogNoPhone = new UseOtherPhoneNumRegDialog(mContainer,
					mInSDKVer, mIntent, this, "nophonenum");
			mUseOtherPhoneNumDialogNoPhone.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(frameParams);;
			scrollView.addView(mUseOtherPhoneNumDialogNoPhone);
			mMainLayout.addView(scrollView);
			
		}
	}

	private void initUseOtherPhoneDialog(){
		if (null == mUseOtherPhoneRegDlg) {
			mUseOtherPhoneRegDlg = new UseOtherPhoneNumRegDialog(mContainer,
					mInSDKVer, mIntent, this, "360register");
			mUseOtherPhoneRegDlg.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(frameParams);;
			scrollView.addView(mUseOtherPhoneRegDlg);
			mMainLayout.addView(scrollView);
			
		}
	}

	/**
	 * Added to the column directly, without a ScrollView; the reset-password and one-key dialogs
	 * below are added the same way.
	 */
	private void initRegWaitSmsCodeDialog(){
		if (null == mRegWaitSmsCodeDialog) {
			mRegWaitSmsCodeDialog = new RegWaitSmsCodeDialog(mContainer,
									mInSDKVer, mIntent, this);
			mRegWaitSmsCodeDialog.setManualLoginProgress(mManualLoginProgress);
			mMainLayout.addView(mRegWaitSmsCodeDialog);
		}
	}

	private void initFindPwdInputDialog() {
		if (null == mFindPwdInputDialog) {
			mFindPwdInputDialog = new FindPasswordInputDlg(mContainer,
					mInSDKVer, mIntent, this);
			mFindPwdInputDialog.setManualLoginProgress(mManualLoginProgress);
			ScrollView scrollView = new ScrollView(mContainer);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(frameParams);
			scrollView.addView(mFindPwdInputDialog);
			mMainLayout.addView(scrollView);
		}
	}

	private void initResetPwdWithSmsCode() {
		if (null == mResetPwdWithSmsCode) {
			mResetPwdWithSmsCode = new ResetPwdWithSmsCode(mContainer,
					mInSDKVer, mIntent, this);
			mResetPwdWithSmsCode.setManualLoginProgress(mManualLoginProgress);
			mMainLayout.addView(mResetPwdWithSmsCode);
		}
	}

	private void initResetPwdWithoutSmsCodeDlg() {
		if (null == mResetPwdWithoutSmsCode) {
			mResetPwdWithoutSmsCode = new ResetPwdWithoutSmsCode(mContainer,
					mInSDKVer, mIntent, this);
			mResetPwdWithoutSmsCode.setManualLoginProgress(mManualLoginProgress);
			mMainLayout.addView(mResetPwdWithoutSmsCode);
		}
	}

	private void initOnkeyLoginDlg() {
		if(null == mOneKeyLoginDlg) {
			mOneKeyLoginDlg = new OneKeyLoginDlg(mContainer,
					mInSDKVer, mIntent, this);
			mOneKeyLoginDlg.setManualLoginProgress(mManualLoginProgress);
			mMainLayout.addView(mOneKeyLoginDlg);
		}
	}

	@Override
	public void changeTo(int newUiState, Map<String, String> data) {
		changeTo(newUiState, -1, data);
	}

	@Override
	public void changeTo(int newUiState, int subUiState, Map<String, String> data) {
		boolean saveUiState = true;
		switch (newUiState) {
		case STATE_ALL_HIDE:
			// Clearing mLastDlg makes hideUi and restoreUiState do nothing until another dialog is
			// shown.
			mLastDlg = null;
			hideDlg(mLoginInputDialog);

			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_LOGIN_INPUT_DIALOG:
			// Built before the sub-state checks, because both initialisation paths call into the
			// dialog.
			initLoginInputDialog();
			// account service bound: load the names it provides
			if(subUiState == SUB_LOGIN_INPUT_DIALOG_STATE_INIT_ON_BIND)
			{
				mLoginInputDialog.loadRemoteNames();
				// Initialisation only: nothing is hidden, nothing is shown through show(), and the
				// stored state stays as it was.
				saveUiState = false;
				break;
			}
			// account service not bound: use the SDK's own login
			if (subUiState == SUB_LOGIN_INPUT_DIALOG_STATE_INIT_NO_BIND) {
				mLoginInputDialog.postInit(null);
				saveUiState = false;
				break;
			}
			hideDlg(mFindPasswordDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			mLastDlg = mLoginInputDialog;
			mLoginInputDialog.show(data);
			break;
		case STATE_FIND_PASSWORD_DIALOG:
			initFindPasswordDialog();
			mLastDlg = mFindPasswordDialog;
			mFindPasswordDialog.show();
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_AUTO_LOGIN_PROGRESS:
			initAutoLoginProgress();
			initLoginInputDialog();
			// With no data, the progress view is given the user name from the login input dialog,
			// which is why that dialog is built here even though it is hidden at once. For
			// example, a user name "abc" becomes {login_progress_username=abc}.
			if(data == null){
				data = new HashMap<String, String>();
				data.put("login_progress_username", mLoginInputDialog.getUserName());
			}
			mLastDlg = mAutoLoginProgress;
			mAutoLoginProgress.show(data);
			hideDlg(mLoginInputDialog);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_SET_PASSWORD_DIALOG:
			initSetPasswordDialog();
			mLastDlg = mSetPasswordDialog;
			mSetPasswordDialog.show(data);
			hideDlg(mLoginInputDialog);

			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_PHONE_USED_DIALOG:
			initPhoneUsedDialog();
			mLastDlg = mPhoneRegistedDialog;
			mPhoneRegistedDialog.show(data);
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_USE_OTHER_PHONE_DIALOG:
			// dlgtype picks the view. {dlgtype=nosim} shows the no-SIM instance and
			// {dlgtype=nophonenum} the no-phone-number instance; null data or any other value
			// shows mUseOtherPhoneRegDlg. The other two instances are hidden in each case.
			boolean bShowed = false;
			if (data != null) {
				String type = data.get("dlgtype");

				if ("nosim".equals(type)) {
					initUserOtherPhoneNoSim();
					mLastDlg = mUseOtherPhoneNumDialogNoSim;
					mUseOtherPhoneNumDialogNoSim.show(data);
					hideDlg(mUseOtherPhoneNumDialogNoPhone);
					hideDlg(mUseOtherPhoneRegDlg);


					bShowed = true;
				} else if ("nophonenum".equals(type)) {
					initUseOtherPhoneNoPhone();
					mLastDlg = mUseOtherPhoneNumDialogNoPhone;
					mUseOtherPhoneNumDialogNoPhone.show(data);
					hideDlg(mUseOtherPhoneNumDialogNoSim);
					hideDlg(mUseOtherPhoneRegDlg);
					bShowed = true;
				} 
			}

			if(!bShowed){
				initUseOtherPhoneDialog();
				mLastDlg = mUseOtherPhoneRegDlg;
				mUseOtherPhoneRegDlg.show(data);
				hideDlg(mUseOtherPhoneNumDialogNoSim);
				hideDlg(mUseOtherPhoneNumDialogNoPhone);	
			}
			
			// The hides shared by all three variants.
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_OTHER_PHONE_REG_WAIT_SMSCODE:
			initRegWaitSmsCodeDialog();
			mLastDlg = mRegWaitSmsCodeDialog;
			mRegWaitSmsCodeDialog.show(data);
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_FIND_PWD_PHONE_INPUT:
			initFindPwdInputDialog();
			mLastDlg = mFindPwdInputDialog;
			mFindPwdInputDialog.show(data);
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_FIND_PWD_RESET_PWD_WITH_SMSCODE:
			initResetPwdWithSmsCode();
			mLastDlg = mResetPwdWithSmsCode;
			mResetPwdWithSmsCode.show(data);
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithoutSmsCode);
			hideDlg(mOneKeyLoginDlg);

			break;
		case STATE_FIND_PWD_RESET_PWD_WITHOUT_SMSCODE:
			initResetPwdWithoutSmsCodeDlg();
			mLastDlg = mResetPwdWithoutSmsCode;
			mResetPwdWithoutSmsCode.show(data);
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mOneKeyLoginDlg);
			break;
		case STATE_ONKEY_LOGIN:
			initOnkeyLoginDlg();
			mLastDlg = mOneKeyLoginDlg;
			// The one-key dialog is always shown with null, whatever data was passed.
			mOneKeyLoginDlg.show(null);
			hideDlg(mLoginInputDialog);
			hideDlg(mAutoLoginProgress);
			hideDlg(mFindPasswordDialog);
			hideDlg(mSetPasswordDialog);
			hideDlg(mPhoneRegistedDialog);
			hideDlg(mUseOtherPhoneNumDialogNoSim);
			hideDlg(mUseOtherPhoneNumDialogNoPhone);
			hideDlg(mUseOtherPhoneRegDlg);
			hideDlg(mRegWaitSmsCodeDialog);
			hideDlg(mFindPwdInputDialog);
			hideDlg(mResetPwdWithSmsCode);
			hideDlg(mResetPwdWithoutSmsCode);
			break;

		}

		// For example, changeTo(STATE_FIND_PASSWORD_DIALOG, null) stores that state, while the
		// bound sub-state call keeps the earlier value. An unlisted state value is still stored
		// even though no view changes.
		if(saveUiState)
			mUiState = newUiState;
	}

	@Override
	public int getState() {
		return mUiState;
	}

	/**
	 * Adds a full-screen web view over the dialogs with plugins off, UTF-8 as the default text
	 * encoding and no vertical scroll bar, loads a fixed page, and then hides all dialogs. A back
	 * press removes it.
	 */
	private void initParentGuardianshipViewer(){
		mWebView = new WebViewEx(mContainer);
		mWebView.getSettings().setPluginsEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8"); //支持加载中文

		mWebView.setVerticalScrollBarEnabled(false);

		// Returning true consumes long clicks, so the web view's default long-press behaviour
		// never runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener(){//屏蔽webview长按事件

			@Override
			public boolean onLongClick(View v) {
				return true;
			}});

		mWebView.loadUrl("http://static.example/images/v2/wan/gamezone/day/2011/10/13/wcn/index.htm");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		mMainLayoutParent.addView(mWebView,params);
		changeTo(STATE_ALL_HIDE, null);
	}

	/**
	 * Destroys the web view and clears the field; calling it again with no web view does nothing.
	 */
	private void releaseWebView(){
		if(mWebView != null){
			mWebView.destroy();
			mWebView = null;
		}
	}

	public LoginLogic getLoginLogic(){
		return mLoginLogic;
	}

	/**
	 * Null dialogs are skipped, because dialogs are built only on first use. The manual progress
	 * view is hidden on every call, even when dlg is null.
	 */
	private void hideDlg(LoginDlgInterface dlg){
		if(dlg != null) {
			dlg.hide();
		}
		if(mManualLoginProgress != null){
			mManualLoginProgress.hide();
		}
	}

	@Override
	public void hideAllLoginUI() {
		changeTo(STATE_ALL_HIDE, null);
	}

	@Override
	public void hideUi() {
		// Hides only the current dialog and leaves mUiState and mLastDlg unchanged, so
		// restoreUiState can show the same dialog again.
		if (mLastDlg != null) {
			mLastDlg.hide();
		}
	}

	@Override
	public void restoreUiState() {
		// Asks the last dialog to show itself again; nothing happens after STATE_ALL_HIDE, because
		// mLastDlg is then null.
		if (mLastDlg != null) {
			mLastDlg.restoreShow();
		}
	}

}
