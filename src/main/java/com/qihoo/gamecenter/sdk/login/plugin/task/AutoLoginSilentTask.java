/*
 * Runs a silent auto login and reports a JSON string through an IDispatcherCallback; UI appears
 * only when the intent asks for a login dialog on failure. run prepares a LoginLogic and the
 * cookie state, then connects to the account service with this object as listener. onConnectRes
 * fetches the remote user list, onGotUserList seeds the user manager and posts doAutoLogin to
 * mHandler, and the login listener ends in onLoginFinished. Success reports the server JSON, and
 * failure either reopens the SDK login activity or reports a fixed JSON. The callback fires from a
 * Runnable posted to mHandler, which then disconnects the account service.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.account.IAccountSvcConListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.UserListListener;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.LinkedList;

import org.json.JSONObject;

public class AutoLoginSilentTask implements ExecutorLayer,
		IAccountSvcConListener, UserListListener {

	private static final String TAG = "Plugin.AutoLoginSilentTask";
	LoginLogic mLoginLogic;
	private Context mContext;
	/**
	 * The Handler is created at construction, so it binds to the Looper of the thread that builds
	 * the task. Its constructor throws a RuntimeException on a thread without a Looper.
	 */
	Handler mHandler = new Handler();
	private IDispatcherCallback mCallback;

	private Intent mIntent;

	// 自动登录失败时所返回的json
	private static final String LOGIN_FAILED_RES = "{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\"},\"errno\":0}";
	/**
	 * This is LOGIN_FAILED_RES plus a mode of offline. notifyLoginFailed picks it whenever
	 * CookieUtils reports offline at failure time.
	 */
	private static final String LOGIN_FAILED_OFFLINE_RES = "{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"access_token\":\"\"},\"errno\":0}";
	/**
	 * This holds the start timestamp in milliseconds set in run, not a duration. The logs compute
	 * elapsed time as now minus this value.
	 */
	private long mTotalCost = 0;

	public AutoLoginSilentTask(Context context) {
		mContext = context;
	}

	@Override
	public void run(Context context, int protocolVer, Intent intent,
			IDispatcherCallback callback) {
		LogUtil.initLogSwitch(mContext);
		LogUtil.d(TAG, "run Entry!");
		// 注意：该应用的登录时response_type值为token
		intent.putExtra("response_type", "token");

		mTotalCost = System.currentTimeMillis();

		mIntent = intent;
		mCallback = callback;
		mLoginLogic = new LoginLogic(mContext, mIntent);
		mLoginLogic.setUIIsLandScape(mIntent.getBooleanExtra("screen_orientation", true));
		mLoginLogic.setUIBgTransparent(mIntent.getBooleanExtra("login_bg_transparent", true));
		
		mLoginLogic.resetLoginState();

		// 清除cookie，并按intent设定是否支持单机模式
		CookieUtils.clearCookie();
		CookieUtils.supportOffLine(intent.getBooleanExtra("support_offline",
				false));

		// 如果支持单机模式，则设定当前为单机模式
		if (CookieUtils.supportOffLine()) {
			// The offline flag is raised before the network check and is cleared only in
			// onLoginFinished after a good result, so a failure in this mode reports the offline
			// JSON. Example: with support_offline true and no network, the call below runs, and
			// without the dialog extra the caller receives LOGIN_FAILED_OFFLINE_RES.
			CookieUtils.setOffline(true);
			if (!Utils.isNetAvailable(mContext)) {
				LogUtil.d(TAG, "net work is not OK!");
				onSilentAutoLoginFailed(null);
				return;
			}
		}

		CookieUtils.setGameApp(!intent.getBooleanExtra("not_in_game", false));
		mLoginLogic.connectAccountSvr(this);
	}

	@Override
	public void onConnectRes(boolean isOK) {
		LogUtil.d(TAG,
				"service interface ",
				mLoginLogic.getAccountService() == null ? "null!" : "getted!");
		// isOK is not checked here; the user list is requested whether or not the connection
		// succeeded.
		fetchRemoteUserList(this);
	}

	@Override
	public void onDisConnected() {
		LogUtil.d(TAG, "onAccountSvcDisConnected Entry!");
	}

	private void fetchRemoteUserList(UserListListener listener) {
		LogUtil.d(TAG, "fetchRemoteUserList Entry!");
		mLoginLogic.getUserList(listener);
	}

	@Override
	public void onGotUserList(String[] userList) {
		LinkedList<String> remoteUserNames = mLoginLogic
				.procRemoteUsers(userList);

		mLoginLogic.initUserManager(remoteUserNames);

		// Posting moves the login attempt onto mHandler's thread instead of the thread that
		// delivered the user list.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				doAutoLogin();
			}
		});
	}

	private void notifyResult(final String data) {
		if (mCallback != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mCallback.onFinished(data);
					mLoginLogic.disConnectAccountSvr();

					LogUtil.d(TAG, "total cost = "
							+ (System.currentTimeMillis() - mTotalCost));
				}
			});
		}
	}

	private void doAutoLogin() {
		if (canAutoLogin()) {
			doLogin();
		} else {
			onSilentAutoLoginFailed(null);
		}
	}

	private void doLogin() {
		LoginListener listener = new LoginListener() {

			@Override
			public void onLoginResult(JSONObject jsonObj) {
				onLoginFinished(jsonObj);
			}
		};

		Login login = mLoginLogic.genLogin(true, true, null, null);
		mLoginLogic.doLogin(listener, login, false);
	}

	// 能否自动登录
	private boolean canAutoLogin() {
		boolean bRet = false;

		if (!mLoginLogic.isAccountLogout()) {
			mLoginLogic.checkAutoLoginByAccountService();

			mLoginLogic.checkAutoLoginBySdkSelf();

			// Auto login proceeds only if the account is not logged out and, after both checks run
			// in this order, the method type is anything but LOGINTYPE_UNKNOWN.
			bRet = mLoginLogic.getLoginMethodType() != Login.LOGIN_METHOD_TYPE.LOGINTYPE_UNKNOWN;
		}

		return bRet;
	}

	private void onLoginFinished(JSONObject data) {
		LogUtil.d(TAG, "onLoginFinished Entry!");
		LogUtil.d(TAG, "return data = "
				+ ((data != null) ? data.toString() : "null"));

		if (checkLoginResultOK(data)) {
			// 这里表示当前变为在线状态
			CookieUtils.setOffline(false);
			onSilentAutoLoginSuccess(data);
		} else {
			onSilentAutoLoginFailed(data);
		}

		mLoginLogic.resetLoginState();
	}

	// 检查登录结果是否OK
	private boolean checkLoginResultOK(JSONObject data) {
		LogUtil.d(TAG, "return data = "
				+ ((data != null) ? data.toString() : "null"));
		boolean loginSuccess = false;

		if (data != null) {
			try {
				// A missing errno defaults to -1, so only an explicit 0 counts as success. If
				// onLoginSuccess throws, the catch leaves loginSuccess false and the failure path
				// runs.
				int error = data.optInt("errno", -1);
				data.optString("errmsg", null);

				if (error == 0) {
					String user = mLoginLogic.getCurLoginAccount();
					mLoginLogic.onLoginSuccess(data, user, "auto", false);
					loginSuccess = true;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "doOnWeiboLoginFine Exception!", e);
			}
		}

		return loginSuccess;
	}

	private void notifyLoginFailed(JSONObject joData) {
		notifyResult(CookieUtils.isOffline() ? LOGIN_FAILED_OFFLINE_RES
				: LOGIN_FAILED_RES);

		LogUtil.d(TAG,
				"total cost = " + (System.currentTimeMillis() - mTotalCost));
	}

	private void onSilentAutoLoginFailed(JSONObject jo) {
		LogUtil.d(TAG, "onSilentAutoLoginFailed Entry! jo = ", jo);
		boolean isShowLoginDlg = mIntent.getBooleanExtra(
				"show_dlg_on_failed_autologin", false);
		if (isShowLoginDlg) {
			// The intent is cloned so the added extras leave mIntent unchanged. The SDK activity
			// reopens with the same callback, and the service is disconnected here because
			// notifyResult is never reached on this path.
			Intent loginIntent = (Intent) mIntent.clone();
			loginIntent.putExtra("function_code", 1);
			loginIntent.putExtra("try_auto_login", false);
			Utils.invokeSdkActivityInterface(mContext, loginIntent, mCallback);
			mLoginLogic.disConnectAccountSvr();
		} else {
			notifyLoginFailed(jo);
		}
	}

	private void onSilentAutoLoginSuccess(JSONObject jo) {
		LogUtil.d(TAG, "onSilentAutoLoginSuccess Entry! jo = ", jo);
		// jo is non-null here because checkLoginResultOK returns true only for non-null data.
		notifyResult(jo.toString());
	}
}
