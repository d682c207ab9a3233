/*
 * Drives one account login: it holds the credentials and flags for the current attempt, runs the
 * attempt, then stores and reports the result. doLogin first tries a cached local token when the
 * social SDK is present and the login is automatic; otherwise it hands off to AccountAgent. Every
 * result goes through onLoginReturn, which may first run a profile-guide task, then shows a
 * welcome, calls the caller's listener and records stats. The caller runs onLoginSuccess
 * separately to persist the name, qid, QT and token and to reshape the result JSON.
 * initUserManager must run before any method that reads the user manager.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.db.UserTokenQTDBHelper;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.login.UserManager;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.GBUserInfoSynchronizer;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.WellcomeToGame;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.task.ModifyInfoGuideTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.UseLocalTokenLogin4Social;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Config;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.DataStatWrap;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.login.plugin.utils.StatUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

public class LoginLogic {
	
	private static final String TAG = "Plugin.LoginLogic";
	/**
	 * Application or activity context used for preferences, the token/QT database, stats and UI
	 * helpers.
	 */
	private Context mContext;
	/**
	 * Launch intent whose extras ("hide_guide", "guide_flg", "autologin_noui", "hide_wellcom")
	 * steer the guide and welcome steps after login.
	 */
	private Intent mIntent;
	/**
	 * Stays null until initUserManager runs; saveUserNameAndPwd, checkAutoLoginBySdkSelf and
	 * checkAutoLoginByAccountService dereference it without a null check.
	 */
	private UserManager mUserManager = null;
	private AccountAgent mAccountAgent = null;
	private AccountSvcConnector mAccountSvcConnector = null;
	private int mLoginMethodType = Login.LOGIN_METHOD_TYPE.LOGINTYPE_UNKNOWN;		// 0:初始值; 1:account service回调的自动登录; 2:输入用户名和密码登录; 3:token登录; 4:qt登录.
	LoginByTokenParam mTokenLoginParam = null;
	private boolean mIsLoginLocalPhone = false;
	private boolean mIsManualLogin = false;
	private String mCurLoginAccount = null;
	private String mCurLoginPwd = null;
	private String mLoginQT = null;
	/**
	 * Only read in doLogin, where any value below 70 makes non-service logins take the SDK path.
	 */
	private int mAppStoreServiceVer = -2;
	/**
	 * Static, so one current listener is shared by every LoginLogic instance; onLoginReturn drops
	 * results while it is null.
	 */
	private static LoginListener mCurLoginListener = null;
	/**
	 * Start timestamp set in doLogin, from which onLoginSuccess and onLoginReturn compute elapsed
	 * login time.
	 */
	private long mTotalCost;
	
	private boolean mIsUILandScape = false;
	private boolean mIsUIBgTransparent = true;
	private LoginLogicCallBack mLogicCallBack = null;
	
	public interface LoginLogicCallBack {
		/** 隐藏最底层的登录UI, 以显示引导修改UI. */
		public void hideAllLoginUI();
	}
	
	/**
	 * Creates the AccountAgent at once, but leaves the user manager null; use initUserManager or
	 * initMiniCfgLoginLogic before calling methods that read it.
	 */
	public LoginLogic(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
		mAccountAgent = new AccountAgent(context, intent);
	}
	
	/**
	 * Gives a logic with an empty user manager; a null intent is replaced by an empty one so later
	 * getBooleanExtra and getIntExtra calls fall back to their defaults.
	 */
	public static LoginLogic initMiniCfgLoginLogic(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		LoginLogic logicRet = new LoginLogic(context, intent);
		logicRet.initUserManager(null);
		return logicRet;
	}
	
	public void setLoginMethodType(int nType) {
		mLoginMethodType = nType;
	}
	
	public int getLoginMethodType() {
		return mLoginMethodType;
	}
	
	public void setTokenLoginParam(LoginByTokenParam param) {
		mTokenLoginParam = param;
	}
	
	public LoginByTokenParam getTokenLoginParam() {
		return mTokenLoginParam;
	}
	
	public void setIsLocalPhone(boolean b) {
		mIsLoginLocalPhone = b;
	}
	
	public boolean getIsLocalPhone() {
		return mIsLoginLocalPhone;
	}
	
	public void setIsManualLogin(boolean b) {
		mIsManualLogin = b;
	}
	
	public boolean getIsManualLogin() {
		return mIsManualLogin;
	}
	
	public void setCurLoginAccount(String strAccount) {
		mCurLoginAccount = strAccount;
	}
	
	public String getCurLoginAccount() {
		return mCurLoginAccount;
	}
	
	public void setCurLoginPwd(String strPwd) {
		mCurLoginPwd = strPwd;
	}
	
	public String getCurLoginPwd() {
		return mCurLoginPwd;
	}
	
	public void setLoginQT(String strQT) {
		mLoginQT = strQT;
	}
	
	public String getLoginQT() {
		return mLoginQT;
	}
	
	/**
	 * Replaces any earlier manager, so getCurUserManager returns the new one afterwards.
	 */
	public UserManager initUserManager(LinkedList<String> listRemoteUsers) {
		mUserManager = new UserManager(mContext, listRemoteUsers);
		return mUserManager;
	}
	
	public UserManager getCurUserManager() {
		return mUserManager;
	}
	
	/**
	 * Switching to a different listener cancels the previous one first, so a result that arrives
	 * late for a superseded attempt can be told apart; setting the same listener again does not
	 * cancel it.
	 */
	public static synchronized void setCurLoginListener(LoginListener listener) {
		if (mCurLoginListener != listener) {
			if(mCurLoginListener != null)
				mCurLoginListener.setCancelled();
		}
		mCurLoginListener = listener;
	}
	
	public LoginListener getCurLoginListener() {
		return mCurLoginListener;
	}
	
	public void setUIIsLandScape(boolean b) {
		mIsUILandScape = b;
	}
	
	public boolean getUIIsLandScape() {
		return mIsUILandScape;
	}
	
	public void setUIBgTransparent(boolean b) {
		mIsUIBgTransparent = b;
	}
	
	public boolean getUIBgTransparent() {
		return mIsUIBgTransparent;
	}
	
	public void setLogicCallBack(LoginLogicCallBack callBack) {
		mLogicCallBack = callBack;
	}
	
	/**
	 * Starts a timed login: resets the shared listener and logs a start event, then picks a
	 * local-token or online path. Both paths end in onLoginReturn, so the caller's listener gets
	 * its result after the guide and welcome handling.
	 */
	public void doLogin(final LoginListener listener, final Login login, boolean isForceUseSdk) {
		mTotalCost = System.currentTimeMillis();
		
		setCurLoginListener(listener);
		
		LogUtil.d(TAG, "login method = ", login.getLoginMethodType());
		LogUtil.d(TAG, "login account = ", login.getUsername());
		
		DataStatWrap.init(mContext.getApplicationContext());
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("login_is_auto", mIsManualLogin ? "false" : "true"); // 登录是否需要传true
		DataStatWrap.event("360PaySdk_Offline_login_start", extras);
		
		if (Login.LOGIN_METHOD_TYPE.LOGINTYPE_QT == login.getLoginMethodType()) {
			LogUtil.d(TAG, "login by qt, has qt = ", !TextUtils.isEmpty(login.getLoginQT()));
		}
		
		// Unless the caller forces the SDK path, any login method other than the app-store service
		// is switched to the SDK path while mAppStoreServiceVer is below 70.
		if ((!isForceUseSdk) && mAppStoreServiceVer < 70) {
			LogUtil.d(TAG, "detect appstore not support encrypt! appver = " + mAppStoreServiceVer);			
			
			if (Login.LOGIN_METHOD_TYPE.LOGINTYPE_APPSTORE_SERVICE != login.getLoginMethodType()) {
				LogUtil.d(TAG, "force use sdk!");
				isForceUseSdk = true;
			}
		}
		
		final boolean isForceSdk = isForceUseSdk;
		
		// Wraps the caller's listener so results from AccountAgent also pass through onLoginReturn
		// under the login's user name.
		final LoginListener listenerWrap = new LoginListener() {
			
			@Override
			public void onLoginResult(JSONObject res) {
				onLoginReturn(login.getUsername(), res, listener);
			}
		};
		
		// Automatic logins with the social SDK first ask UseLocalTokenLogin4Social whether a
		// cached token can stand in for a network login.
		if (Config.HAVE_SOCIAL_SDK
				&& !mIsManualLogin) {
			UseLocalTokenLogin4Social useLocalToken4Social = new UseLocalTokenLogin4Social();
			useLocalToken4Social.LocalTokenLogin(
					mContext, 
					mCurLoginAccount, 
					new UseLocalTokenLogin4Social.LocalTokenLoginCallback() {
						
						@Override
						public void onLocalTokenLoginFine(boolean bCanLogin, JSONObject joToken) {
							// When the cached token is usable, its JSON is treated as the login
							// result and goes to the caller's listener directly; if that
							// processing throws, the code falls back to the online login through
							// the wrapper.
							if (bCanLogin) {
								try {
									onLoginReturn(login.getUsername(), joToken, listener);
								} catch (Exception e) {
									e.printStackTrace();
									// use online login
									mAccountAgent.doLogin(listenerWrap, login, isForceSdk);
								}
							} else {
								// use online login
								mAccountAgent.doLogin(listenerWrap, login, isForceSdk);
							}
						}
					});
		} else {
			mAccountAgent.doLogin(listenerWrap, login, isForceSdk);
		}
	}
	
	public void showLoginOkWellComeUI(String strUserName, String sdkVer) {	
		wellcomeToGame(strUserName, Resources.getString(Resources.string.user360), sdkVer);
	}
	
	/**
	 * Creates the connector on first use and reuses it afterwards. A callback with a null
	 * component or binder reports failure. Otherwise the binder is wrapped as the AIDL
	 * IAccountService and stored in the agent, and the listener is told whether the agent now sees
	 * the service as on.
	 */
	public void connectAccountSvr(final IAccountSvcConListener listener) {
		if (mAccountSvcConnector == null) {
			mAccountSvcConnector = new AccountSvcConnector(mContext);
		}
		mAccountSvcConnector.doConnect(new AccountSvcConnector.IConnectorListener() {
			
			@Override
			public void onAccountSvcDisConnected(ComponentName name) {
				if (listener != null) {
					listener.onDisConnected();
				}
			}
			
			@Override
			public void onAccountSvcConnectRes(ComponentName name, IBinder service) {
				if (null == name || null == service) {
					if (listener != null) {
						listener.onConnectRes(false);
					}
					return;
				}
				mAccountAgent.setAccountService(IAccountService.Stub.asInterface(service));
				if (listener != null) {
					listener.onConnectRes(mAccountAgent.isAccountServiceOn());
				}
			}
		});
	}
	
	/**
	 * Skipped when the connector was never created or the agent reports the service off.
	 */
	public void disConnectAccountSvr() {
		if (mAccountAgent.isAccountServiceOn() && mAccountSvcConnector != null) {
			mAccountSvcConnector.disConnect();
		}
	}
	
	/**
	 * Builds the remote user list in reverse array order, dropping empty and shadow accounts and
	 * keeping one local phone account at the end. Because the loop overwrites strQTAccount, the
	 * phone account kept is the one with the lowest index. Example with phone1 and phone2 as local
	 * phone accounts: ["a","phone1","b","phone2"] gives ["b","a","phone1"]. A null array yields an
	 * empty list.
	 */
	public LinkedList<String> procRemoteUsers(String[] arrUsers) {
		
		LinkedList<String> listRemoteUsers = new LinkedList<String>();
		
		if (arrUsers != null) {
			LogUtil.d(TAG, "remote users: ");
			for (String user : arrUsers) {
				LogUtil.d(TAG, user);
			}
			LogUtil.d(TAG, "remote users end");
			
			String strQTAccount = null;
			if (arrUsers != null && arrUsers.length > 0) {
				for (int i = arrUsers.length - 1; i >=0; i--) {
					if (TextUtils.isEmpty(arrUsers[i])) {
						continue;
					}
					
					if (LoginUtils.isShadowAccount(mContext, arrUsers[i])) {
						continue;
					}
					
					if (Utils.isLocalPhoneAccount(mContext, arrUsers[i])) {
						strQTAccount = arrUsers[i];
						continue;
					}
					
					listRemoteUsers.add(arrUsers[i]);
				}
			}
			
			// 本机手机账号只保留一个, 追加到列表末尾.
			if (!TextUtils.isEmpty(strQTAccount)) {
				listRemoteUsers.add(strQTAccount);
				LogUtil.d(TAG, "add phone account " + strQTAccount);
			}
		}
		
		return listRemoteUsers;
	}
	
	/**
	 * The order matters: saveQid reads res.user before trimLoginResult removes it, and
	 * saveTokenAccountAndQT stores res as text while it still has "user" and before addQtQid adds
	 * qt, qid and account to res.data.
	 */
	public void onLoginSuccess(JSONObject res, String userName, String pwd, boolean isUsePwdPhone) {
		
		LogUtil.d(TAG, "onLoginSuccess Entry!");
		
		saveUserNameAndPwd(userName, pwd, mIsManualLogin, isUsePwdPhone);
		resetLoginData(userName);
		saveQid(res);
		saveLocalPhoneAccountInfo(userName);
		saveTokenAccountAndQT(res, userName);
		trimLoginResult(res);
		addQtQid(res);
		
		LogUtil.d(TAG,"login cost = " + (System.currentTimeMillis() - mTotalCost));
	}
	
	/**
	 * Clears the per-attempt fields and cancels the current listener via
	 * setCurLoginListener(null); mLoginQT and the UI flags are left as they are, so a later
	 * genLogin still carries a stored QT.
	 */
	public void resetLoginState() {
		LogUtil.d(TAG, "resetLoginState Entry!");
		setCurLoginListener(null);
		mLoginMethodType = Login.LOGIN_METHOD_TYPE.LOGINTYPE_UNKNOWN;
		mTokenLoginParam = null;
		mIsLoginLocalPhone = false;
		mIsManualLogin = false;
		mCurLoginAccount = null;
		mCurLoginPwd = null;
	}
	
	/**
	 * Builds a Login from the current fields. The captcha pair is set only when a system captcha
	 * is given; token and new password only when a token parameter is set; the QT only when
	 * non-empty.
	 */
	public Login genLogin(boolean bAuto, boolean isPwdMemory, String strSystemCaptcha, String strCaptcha) {
		Login login = new Login();
		login.setAutologin(bAuto);
		if(!TextUtils.isEmpty(strSystemCaptcha)) {
			login.setSystemCaptcha(strSystemCaptcha);
			login.setCaptcha(strCaptcha);
		}
		login.setPassword(mCurLoginPwd);
		login.setIsMemoryPwd(isPwdMemory);
		login.setUsername(mCurLoginAccount);
		login.setLoginMethodType(mLoginMethodType);
		if (mTokenLoginParam != null) {
			login.setToken(mTokenLoginParam.getToken());
			login.setNewPassWord(mTokenLoginParam.getNewPwd());
		}
		if (!TextUtils.isEmpty(mLoginQT)) {
			login.setLoginQT(mLoginQT);
		}
		
		return login;
	}
	
	/**
	 * True when local users are known but no last user name is saved, which resetLoginData and
	 * onLoginReturn write on each login.
	 */
	public boolean isAccountLogout() {
		return (mUserManager != null && mUserManager.getLocalUserInfo() != null 
				&& mUserManager.getLocalUserInfo().size() > 0
				&& TextUtils.isEmpty(PreferenceUtils.getLastUserName(mContext)));
	}
	
	/**
	 * Needs the service connected and the current user both listed remotely and marked as auto or
	 * MD5 password. When these hold, it sets the method to app-store service, overwriting any
	 * earlier type, and makes that user current.
	 */
	public boolean checkAutoLoginByAccountService() {
		
		boolean bCanAutoLoginByService = false;
		
		if (isAccountServiceOn()) {
			UserManager.UserInfo uinfo = mUserManager.getCurrUserInfo();
			if (uinfo != null && mUserManager.isUserRemoteExist(uinfo.getUserName()) 
					&& uinfo.isPwdAutoOrPwdMd5()) {
				bCanAutoLoginByService = true;
				LogUtil.d(TAG, "should auto login detect can login by service!");
				setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_APPSTORE_SERVICE);
				setCurLoginAccount(uinfo.getUserName());
			}
		}
		
		return bCanAutoLoginByService;
	}
	
	/**
	 * A stored password of exactly 32 characters allows name/password login. Otherwise a QT cached
	 * in the token database for that name allows QT login. The method type is set only while still
	 * unknown, so an earlier choice is kept. On success the user becomes current and the login is
	 * marked automatic.
	 */
	public boolean checkAutoLoginBySdkSelf() {
		LogUtil.d(TAG, "canAutoLoginBySdkSelf Entry!");
		
		boolean bCanAutoLogin = false;
		
		UserManager.UserInfo userInfo = mUserManager.getCurrUserInfo();
		
		if (userInfo != null) {
			String strUserName = userInfo.getUserName();
			if (!TextUtils.isEmpty(strUserName)) {
				String strPwd = userInfo.getPassword();
				
				if (!TextUtils.isEmpty(strPwd) && strPwd.length() == 32) {
					LogUtil.d(TAG, "detect can auto login by username and pwd!");
					
					bCanAutoLogin = true;
					
					if (getLoginMethodType() == Login.LOGIN_METHOD_TYPE.LOGINTYPE_UNKNOWN) {
						setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD);
					}
				} else {
					String strQT = UserTokenQTDBHelper.getInstance(mContext).getQtByAccount(strUserName);
					if (!TextUtils.isEmpty(strQT)) {
						bCanAutoLogin = true;
						setLoginQT(strQT);
						if (getLoginMethodType() == Login.LOGIN_METHOD_TYPE.LOGINTYPE_UNKNOWN) {
							setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_QT);
						}
						LogUtil.d(TAG, "detect can auto login by cached qt!");
					}
				}
				if (bCanAutoLogin) {
					setCurLoginAccount(strUserName);
					setIsManualLogin(false);
				}
			}
		}
		
		return bCanAutoLogin;
	}
	
	public boolean isAccountServiceOn() {
		return mAccountAgent.isAccountServiceOn();
	}
	
	public void setAccountService(IAccountService as) {
		mAccountAgent.setAccountService(as);
	}
	
	public IAccountService getAccountService() {
		return mAccountAgent.getAccountService();
	}
	
	public void getUserList(UserListListener listener) {
		mAccountAgent.getUserList(listener);
	}
	
	public void removeUser(RemoveUserListener listener, String accountName) {
		mAccountAgent.removeUser(listener, accountName);
	}
	
	/**
	 * In either branch the entry is recorded with the literal password "auto"; pwd is only logged
	 * as empty or not.
	 */
	private void saveUserNameAndPwd(String userName, String pwd, boolean isManualLogin, boolean isPwdChanged) {
		LogUtil.d(TAG, "saveUserNameAndPwd Entry!");
		
		LogUtil.d(TAG, "userName = " + userName);
		LogUtil.d(TAG, "pwd is empty = " + TextUtils.isEmpty(pwd));
		LogUtil.d(TAG, "isManualLogin = " + isManualLogin);
		LogUtil.d(TAG, "isPwdChanged = " + isPwdChanged);
		LogUtil.d(TAG, "logintype = " + mLoginMethodType);
		
		UserManager.UserInfo localuserinfo = mUserManager.getUserInfo(userName);
		
		if (Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD == mLoginMethodType || (localuserinfo != null && localuserinfo.isPwdMd5())) {
			String convertedPwd = "auto";
			LogUtil.d(TAG, "convertedPwd = " + convertedPwd);	
			mUserManager.addUserNameAndPassword(userName, convertedPwd);
		} else {
			mUserManager.addUserNameAndPassword(userName, "auto");
		}
	}
	
	/**
	 * Saves the last user name, mirrors it to GBUserInfoSynchronizer when that sync is on, and
	 * sets the plugin flag "gamecenter_sdk_plugin_key_excute_bind" to true.
	 */
	private void resetLoginData(String userName){
		PreferenceUtils.saveLastUserName(mContext, userName);
		if (GBUserInfoSynchronizer.isSyncUserInfo(mContext)) {
			GBUserInfoSynchronizer.setUserInfo(mContext, userName);
		}
		PreferenceUtils.putSDKPlugInBoolean(mContext, "gamecenter_sdk_plugin_key_excute_bind", true);
	}
	
	/**
	 * Only for local-phone logins with a non-empty cookie QT; the account is then recorded as the
	 * QT login account.
	 */
	private void saveLocalPhoneAccountInfo(String userName) {
		if (mIsLoginLocalPhone) {
			if (mTokenLoginParam != null) {
				LogUtil.d(TAG, "Token param have data");
			}
			String strQT = CookieUtils.getCookie();
			if (!TextUtils.isEmpty(strQT)) {
				LogUtil.d(TAG, "save qt account: " + userName);
				Utils.saveQTLoginAccount(mContext, userName);
			}
		}
	}
	
	private void wellcomeToGame(String userName, String accountType, String sdkVer) {
		if(userName != null) {
			WellcomeToGame.getInstance(mContext, sdkVer).wellcomeTo(userName, accountType);
		}
	}
	
	/**
	 * Stores a database row only when the access token from res.data, the serialized result, the
	 * account and the cookie QT are all non-empty. If res has no data object, the exception leaves
	 * the token null and nothing is saved or set as the access token.
	 */
	private void saveTokenAccountAndQT(JSONObject joData, String account) {
		LogUtil.d(TAG, "saveTokenAccountAndQT Entry! account: " + account);
		
		UserTokenQTDBHelper userTokenQTDBHelper = UserTokenQTDBHelper.getInstance(mContext);
		
		if (null == userTokenQTDBHelper) return;
		
		String strToken = null;
		String strUserInfo = null;
		String strQT = CookieUtils.getCookie();
		try {
			JSONObject joDataMain = joData.getJSONObject("data");
			strToken = joDataMain.getString("access_token");
			strUserInfo = joData.toString();
		} catch (Exception e) {
			LogUtil.e(TAG, "saveTokenAccountAndQT Exception!", e);
		}
		
		if (TextUtils.isEmpty(strToken) || TextUtils.isEmpty(strUserInfo) || TextUtils.isEmpty(account) || TextUtils.isEmpty(strQT)) {
			return;
		}
		
		userTokenQTDBHelper.addUserInfo(account, strToken, strQT, strUserInfo);  // 记录游戏sdk中账号名称等信息
		CookieUtils.setAccessToken(strToken);
	}
	
	/**
	 * Drops the "user" object from the result before the caller sees it; a missing key or null
	 * input leaves it unchanged.
	 */
	private void trimLoginResult(JSONObject joData) {
		LogUtil.d(TAG, "trimLoginResult");
		try {
			if (joData != null) {
				 if (joData.has("user")) {
					 joData.remove("user");
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the cookie QT, the saved qid and the current account into res.data; if res has no
	 * data object, the exception is printed and nothing is added.
	 */
	private void addQtQid(JSONObject joData) {
		LogUtil.d(TAG, "addQT Entry!");
		
		if (joData != null) {
			try {
				JSONObject joresdata = joData.getJSONObject("data");
				joresdata.put("qt", CookieUtils.getCookie());
				joresdata.put("qid", CookieUtils.getQid());
				joresdata.put("account", getCurLoginAccount());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads res.user.qid; a missing key is logged, and no qid is saved.
	 */
	private void saveQid(JSONObject res) {
		try {
			JSONObject juser = res.getJSONObject("user");
			String qid = juser.getString("qid");
			CookieUtils.saveQid(mContext, qid);
		} catch (Exception e) {
			LogUtil.e(TAG, "saveQid Exception!", e);
		}
	}
	
	/**
	 * Holds the account, token and new password for a token login; genLogin copies the token and
	 * new password into the Login.
	 */
	public static class LoginByTokenParam {
		private String mAccount = null;
		private String mToken = null;
		private String mNewPassword = null;
		
		public LoginByTokenParam(String strAccount, String strToken, String strNewPwd) {
			mAccount = strAccount;
			mToken = strToken;
			mNewPassword = strNewPwd;
		}
		
		public String getAccount() {
			return mAccount;
		}
		
		public String getToken() {
			return mToken;
		}
		
		public String getNewPwd() {
			return mNewPassword;
		}
	};
	
	/**
	 * Ignores the result when the shared listener has been cleared. Otherwise it saves the last
	 * user name. For a successful result with guide bits left and "hide_guide" unset, it runs the
	 * modify-info guide and calls the caller's listener from onModifyFine. In every other case it
	 * shows the welcome and calls the listener directly. Stats and login time are recorded on both
	 * branches.
	 */
	private void onLoginReturn(final String username, final JSONObject res, final LoginListener listener) {
		LogUtil.d(TAG, "onLoginReturn res = ", res);
		
		if (mCurLoginListener == null) {
			LogUtil.d(TAG, "login invilidate");
		} else {
			PreferenceUtils.saveLastUserName(mContext,username);
			
			final boolean hideGuide = mIntent.getBooleanExtra("hide_guide", false);
			int guide = getGuideFlg();
			int errno = res.optInt("errno", -1);
			if (!hideGuide && errno == 0 && guide != 0) {
				new ModifyInfoGuideTask(mContext, getUIIsLandScape(), getUIBgTransparent(), guide).doModifyGuid(
						username,
						new ModifyInfoGuideTask.ModifyInfoListener() {
							// Shared by both callbacks so the welcome check runs at most once per
							// guide task, whichever callback comes first.
							boolean mIsWellcomeShowed = false;
							@Override
							public void onModifyFine(JSONObject modifyres) {
								if (Config.HAVE_SOCIAL_SDK) {
									try {
										LogUtil.d(TAG, "onModifyFine Entry! res = " + modifyres);
										
										// Patches what the user changed in the guide back into
										// res.data.user_login_res.data so the caller sees the new
										// values; the else-if chain applies only the first flagged
										// change among nick, phone and avatar.
										JSONObject joUserLogin = res.getJSONObject("data").getJSONObject("user_login_res");
										
										if (modifyres != null) {
											if (1 == modifyres.optInt("modify_nick", 0)) {
												String strModifyNickName = modifyres.optString("nick", null);
												if (!TextUtils.isEmpty(strModifyNickName)) {
													JSONObject joUserLoginRes = joUserLogin.getJSONObject("data");
													joUserLoginRes.put("no_self_display_nick", strModifyNickName);
													joUserLoginRes.put("nick", strModifyNickName);
												}
											} else if (1 == modifyres.optInt("bind_phone", 0)) {
												String strBindPhone = modifyres.optString("phone", null);
												if (!TextUtils.isEmpty(strBindPhone)) {
													// Only the last 16 hex characters of the lowercase
													// MD5 of the phone are kept, so the full
													// 32-character digest is never stored.
													CookieUtils.setUserBindPhone(QiHooPayMd5Util.md5LowerCase(strBindPhone).substring(16));
												}
											} else if (1 == modifyres.optInt("modify_head",0)) {
												String strModifyHeadImg = modifyres.optString("avatar", null);
												if (!TextUtils.isEmpty(strModifyHeadImg)) {
													JSONObject joUserLoginRes = joUserLogin.getJSONObject("data");
													joUserLoginRes.getJSONObject("accessinfo").getJSONObject("user_me").put("avatar", strModifyHeadImg);
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (!mIsWellcomeShowed) {
									checkShowWellcome(username, res);
									mIsWellcomeShowed = true;
								}
								listener.onLoginResult(res);
							}
							
							@Override
							public void onPreStartModifyUI() {
								if (!mIsWellcomeShowed) {
									checkShowWellcome(username, res);
									mIsWellcomeShowed = true;
								}
								
								// Lets the host hide the login UI under the guide screen.
								if (mLogicCallBack != null) {
									mLogicCallBack.hideAllLoginUI();
								}
							}
						});
			}
			else{
				checkShowWellcome(username, res);
				listener.onLoginResult(res);
			}
			
			statOnLoginReturn(username, res);
			
			long loginCost = (System.currentTimeMillis() - mTotalCost);
			
			// save login cost to stat
			StatUtils.saveLoginTimeCost4Stat(mContext, loginCost);
		}
	}
	
	/**
	 * Missing "errno" counts as -1, so the failed event is sent. The account type becomes "mail",
	 * "phone" or otherwise "user_name", and failures also record the error number and message.
	 */
	private void statOnLoginReturn(String username, JSONObject res) {
		int errno = -1;
		String errmsg = "";
		try {
			errno = res.optInt("errno", -1);
			errmsg = res.optString("errmsg", "");
			errmsg = LoginUtils.getLoginErrMsg(errno, errmsg);
		} catch (Exception e) {
			LogUtil.e(TAG, "statOnLoginReturn Error!", e);
		}
		
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("login_is_auto", mIsManualLogin ? "false" : "true");
		final int type = AccountUtils.getAccountType(username);
		String account = "user_name";
		if (AccountUtils.ACCOUNT_TYPE_EMAIL == type) {
			account = "mail";
		} else if (AccountUtils.ACCOUNT_TYPE_MOBILE == type) {
			account = "phone";
		}
		extras.put("login_account_type", account);
		
		if (errno != 0) {
			errmsg = LoginUtils.getLoginErrMsg(errno, errmsg);
			extras.put("login_error_msg", errmsg);
			extras.put("login_error_no", errno + "");
		}
		
		DataStatWrap.event(errno == 0 ? "360PaySdk_Offline_login_success" : "360PaySdk_Offline_login_failed", extras);
	}
	
	
	
	/**
	 * Returns early for a null result or a non-zero errno. The welcome then shows for manual
	 * logins or when "autologin_noui" is set, unless "hide_wellcom" is set.
	 */
	private void checkShowWellcome(String userName, JSONObject loginres){
		if(loginres != null){
			try {
				if (loginres.optInt("errno", -1) != 0) {
					LogUtil.d(TAG, "login error return!");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			return;
		}
		
		if ((mIsManualLogin|| mIntent.getBooleanExtra("autologin_noui", false)) 
				&& (!mIntent.getBooleanExtra("hide_wellcom", false))) {
			LogUtil.d(TAG, "show Wellcome UI!");
			showLoginOkWellComeUI(userName, null);
		}
	}
	
	/**
	 * Starts from the "guide_flg" bit mask in the intent. It clears the bind-phone bit when
	 * binding was refused or already done, and the head bit when the head-shot change was refused
	 * or already done, both looked up by the current cookie qid. Example: both bits set and
	 * binding refused leaves only the head bit; a result of 0 skips the guide in onLoginReturn.
	 */
	private int getGuideFlg(){
		int guide = mIntent.getIntExtra("guide_flg", 0);
		
		if(Utils.checkIntBit(guide, LoginParam.GUIDE_FLG_BIND_PHONE)){
			boolean refusebind = BindUtils.isRefuseBind(mContext);
			boolean hasbindbefore = BindUtils.getBind(mContext, CookieUtils.getQid());
			
			if(refusebind || hasbindbefore){//已经拒绝过绑定引导,或曾绑定过
				guide = Utils.removeIntBit(guide, LoginParam.GUIDE_FLG_BIND_PHONE);
			}
		}
		
		if (Utils.checkIntBit(guide, LoginParam.GUIDE_FLG_MODIFY_HEAD)) {
			boolean refusemodifyheadshot = ProfileUtils.isrefuseModifyHeadShot(mContext, CookieUtils.getQid());
			boolean hasmodifyheadshot = ProfileUtils.getModifyHeadShot(mContext, CookieUtils.getQid());
			
			if(refusemodifyheadshot || hasmodifyheadshot){//已经拒绝过修改头像引导,或曾修改过头像
				guide = Utils.removeIntBit(guide, LoginParam.GUIDE_FLG_MODIFY_HEAD);
			}
		}
		
		return guide;
	}
	
}
