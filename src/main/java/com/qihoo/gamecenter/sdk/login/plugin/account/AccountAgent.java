/*
 * Routes login requests either to a bound IAccountService or to direct SDK network requests, and
 * lists or removes stored users through that service on worker threads. doLogin picks a LoginReq
 * subclass, keeps it in mLoginReqs, and starts it; each subclass removes itself in onFinish. The
 * SDK path runs two requests in order: a login that yields the user object and qid, then an
 * access-token request whose success result carries both. The service path asks the service to log
 * in, then fetches the access token the same way. For error codes 5099 or 99102 it starts a forced
 * SDK login if the Login holds a password, token or QT. setAccountService must receive a non-null
 * service before doLogin for the service path to be chosen.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.qihoo.gamecenter.sdk.login.plugin.login.GoLogin;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.task.BaseTaskTermination;
import com.qihoo.gamecenter.sdk.login.plugin.task.TaskTermination;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAgent {
	
	public static final String TAG_USER_LIST = "USER_LIST";
	
	/**
	 * Upper bound passed to the service's getUserList, so at most this many names are requested.
	 */
	private static final int MAX_USER_NUM = 10;
	/**
	 * This and the next code are service errno values that make LoginReqToService retry through
	 * the SDK path instead of reporting failure.
	 */
	private static final int RESULT_CODE_UNKNOW = 5099;
	private static final int RESULT_CODE_INVALID_PACKAGE = 99102;
	private static final String TAG = "AccountAgent";
	private Context mContainer;
	private Intent mIntent;
	/**
	 * Stays null until setAccountService is called; while null, logins go through the SDK and
	 * getUserList and removeUser report failure.
	 */
	private IAccountService mAccountService;
	// 每次doLogin需要new一个LoginReq
	protected ArrayList<LoginReq> mLoginReqs = new ArrayList<LoginReq>(1);
	
	/**
	 * @param container 选定用户时，启动新的activity
	 */
	public AccountAgent(Context container, Intent intent) {
		mContainer = container;
		mIntent = intent;
	}
	
	/**
	 * 统一登录器在线
	 */
	public boolean isAccountServiceOn() {
		// True only after setAccountService was given a non-null service; the check is not
		// repeated later, so a service set to null afterwards turns routing back to the SDK.
		return mAccountService != null;
	}
	
	public void setAccountService(IAccountService accountService) {
		this.mAccountService = accountService;
	}
	
	public IAccountService getAccountService() {
		return mAccountService;
	}
	
	// 走统一登录器，失败走sdk
	public void doLogin(LoginListener loginListener, Login login, boolean forceSdk) {
		// The request is added before it starts, so a callback that runs onFinish can always find
		// and remove it.
		final LoginReq loginReq = getLoginReq(loginListener, login, forceSdk);
		mLoginReqs.add(loginReq);
		loginReq.doLogin();
	}
	
	private LoginReq getLoginReq(LoginListener loginListener, Login login, boolean forceUseSdk) {
		final LoginReq loginReq;
		// SDK path when no service is bound, when forced, or for QT logins; for example a bound
		// service with forceUseSdk false and type LOGINTYPE_QT still gives LoginReqToSdk.
		if (mAccountService == null || forceUseSdk || login.getLoginMethodType() == Login.LOGIN_METHOD_TYPE.LOGINTYPE_QT) 
			loginReq = new LoginReqToSdk(login, loginListener);
		else 
				loginReq = new LoginReqToService(login, loginListener);
		return loginReq;
	}
	
	/**
	 * 获取用户列表，一次性获取全部用户
	 */
	public void getUserList(final UserListListener userListListener) {
		// The listener is called on this worker thread, not on the caller's thread, exactly once:
		// with the names on success, otherwise with null.
		new Thread() {
			@Override
			public void run() {
				if (mAccountService != null) {
					final String pkgName = mContainer.getPackageName();
					final String pkgKey = ExtraUtils.getAppKey(mContainer, mIntent);
					// The service fills the two slots; only result[1] is read, as JSON holding an
					// "account" field.
					final String[] result = new String[2];
					try {
						final int errno = mAccountService.getUserList(pkgName, pkgKey, MAX_USER_NUM, result);
						LogUtil.d(TAG, "AccountService.getUserList errno=" + errno);
						if (errno == 0) {
							LogUtil.d(TAG, "result[0]=" + (result[0] != null ? result[0] : "null"));
							LogUtil.d(TAG, "result[1]=" + (result[1] != null ? result[1] : "null"));
							final String userListStr = result[1];
							try {
								String userListName = new JSONObject(userListStr).getString("account");
								LogUtil.d(TAG_USER_LIST, "统一登录器的用户(最近在前):" + userListName);
								// Names are semicolon-separated, most recent first; "a;b" gives
								// {"a","b"}, and an empty "account" string gives one empty name
								// rather than null.
								final String[] userList = userListName.split(";");
								userListListener.onGotUserList(userList);
								// Returning here keeps the null callback below from firing after a
								// successful one.
								return;
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtil.d(TAG_USER_LIST, "统一登录器的用户(最近在前): 空");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached for no service, a nonzero errno, a missing "account" key, or any
				// exception thrown by the service call.
				userListListener.onGotUserList(null);
			}
		}.start();
	}
	
	/**
	 * 退出用户，在新线程中调用统一登录器
	 */
	public void removeUser(final RemoveUserListener removeUserListener, final String username) {
		// Success is reported only when the service's logout returns errno 0; every other outcome,
		// including no service, reports false with the same username.
		new Thread() {
			@Override
			public void run() {
				if (mAccountService != null) {
					final String pkgName = mContainer.getPackageName();
					final String pkgKey = ExtraUtils.getAppKey(mContainer, mIntent);
					final String[] result = new String[2];
					try {
						final int errno = mAccountService.logout(pkgName, username, pkgKey, result);
						LogUtil.d(TAG, "AccountService.logout errno=" + errno);
						if (errno == 0) {
							LogUtil.d(TAG, "result[0]=" + (result[0] != null ? result[0] : "null"));
							LogUtil.d(TAG, "result[1]=" + (result[1] != null ? result[1] : "null"));
							removeUserListener.onRemovedUser(true, username);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				removeUserListener.onRemovedUser(false, username);
			}
		}.start();
	}
	
	/**
	 * 调用登录sdk的登录
	 */
	private class LoginReqToSdk extends LoginReq {
		/**
		 * Set from the login response and attached as "user" to the token-step success result; it
		 * stays null if the response had no "user" object.
		 */
		private JSONObject userJson;

		public LoginReqToSdk(Login login, LoginListener listener) {
			// Passes -1L where LoginReqToService passes the current time.
			super(-1L, login, listener);
		}

		@Override
		public void doLogin() {
			// First step; the response is handled by mLoginTaskCallBack, which then calls doAuth.
			GoLogin.login(mContainer, mIntent, mLogin, mLoginTaskCallBack);
		}

		// 再次发送拿accesstoken的请求
		private void doAuth() {
			// Second step; its response goes to mTokenTaskCallBack.
			GoLogin.accessToken(mContainer, mIntent, mLogin, mTokenTaskCallBack);
		}
		
		/**
		 * qt回包任务
		 */
		private BaseTaskTermination mLoginTaskCallBack = new BaseTaskTermination() {

			@Override
			public void callBack(String result, Context context) {
				super.callBack(result,context);
				// Works on getNetworkContent() after the base callBack has run, not on the raw
				// result argument.
				handleLoginResult(context, getNetworkContent());
			}
			
			/**
			 * 处理qt回包的结果
			 */
			private void handleLoginResult(final Context context, String loginResult) {
				// Set once the response parses as JSON, whatever its errno, so a server-side error
				// is reported with its own JSON instead of the generic step error.
				boolean isValid = false;
				if (!TextUtils.isEmpty(loginResult)) {
					LogUtil.d(TAG, "LoginReqToSdk login result length=" + loginResult.length());
					try {
						final JSONObject resultJson = new JSONObject(loginResult);
						final int errno = resultJson.optInt("errno", -1);
						if (errno == 0) {
							userJson = resultJson.optJSONObject("user");
							if (userJson != null && userJson.has("qid")) {
								// 保存qid
								CookieUtils.saveQid(context, userJson.getString("qid"));
							}
							// The token request is made even if "user" or "qid" is missing; the
							// qid is stored first.
							doAuth();
						} else {
							notifyLoginFail(resultJson);
						}
						isValid = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!isValid) {
					LogUtil.d(TAG, "get qt failed in sdk req");
					// true marks the login step, false the token step.
					JSONObject joNotify = genLoginFailedStepError(true);
					notifyLoginFail(joNotify);
				}
			}
			
			@Override
			public void showToast(JSONObject result, Context context) {
				String msg;
				int errno;
				try {
					if (result != null) {
						errno = result.getInt("error_code");
						if (errno != 0) {
							final String qihooCookie = CookieUtils.getCookie();
							if (TextUtils.isEmpty(qihooCookie)) {
								msg = result.getString("error_msg");
								showToast(context, errno, msg, true);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		private BaseTaskTermination mAuthTaskCallBack = new BaseTaskTermination() {

			@Override
			public void callBack(String result, Context context) {
				super.callBack(result,context);
				handleAuthResult( getNetworkContent() );
			}
			
			/**
			 * 处理auth回包的结果
			 */
			private void handleAuthResult(String authResult) {
				boolean isValid = false;
				if (!TextUtils.isEmpty(authResult)) {
					LogUtil.d(TAG, "LoginReqToSdk auth result length=" + authResult.length());
					try {
						LogUtil.d(TAG, "auth resultJson received");
						final JSONObject authJson = new JSONObject(authResult);
						if (authJson.has("code")) {// 约定: 表示获取成功
							final JSONObject jo = new JSONObject();
							jo.put("errno", 0);
							jo.put("data", authJson);
							jo.put("user", userJson);
							notifyLoginSuccess(jo);
							isValid = true;
						} else if (authJson.has("error_code")) {// 约定: 表示获取失败
							final JSONObject jo = new JSONObject();
							jo.put("errno", Integer.valueOf(authJson.getString("error_code")));
							notifyLoginFail(jo);
							isValid = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (!isValid) {
					notifyLoginFail(null);
				}
			}
		};
		
		/**
		 * Success needs an "access_token" key and yields {"errno":0,"data":token
		 * JSON,"user":userJson}; an "error_code" of "4010" gives {"errno":4010}; a non-numeric
		 * code or any other shape ends in the token step error.
		 */
		private BaseTaskTermination mTokenTaskCallBack = new BaseTaskTermination() {

			@Override
			public void callBack(String result, Context context) {
				super.callBack(result,context);
				handleTokenResult( getNetworkContent() );
			}
			
			/**
			 * 处理token回包的结果
			 */
			private void handleTokenResult(String authResult) {
				boolean isValid = false;
				if (!TextUtils.isEmpty(authResult)) {
					LogUtil.d(TAG, "LoginReqToSdk auth result length=" + authResult.length());
					try {
						LogUtil.d(TAG, "auth resultJson received");
						final JSONObject authJson = new JSONObject(authResult);
						if (authJson.has("access_token")) {// 约定: 表示获取成功
							final JSONObject jo = new JSONObject();
							jo.put("errno", 0);
							jo.put("data", authJson);
							jo.put("user", userJson);
							notifyLoginSuccess(jo);
							isValid = true;
						} else if (authJson.has("error_code")) {// 约定: 表示获取失败
							final JSONObject jo = new JSONObject();
							jo.put("errno", Integer.valueOf(authJson.getString("error_code")));
							notifyLoginFail(jo);
							isValid = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (!isValid) {
					LogUtil.d(TAG, "get token failed in sdk req");
					JSONObject joNotify = genLoginFailedStepError(false);
					notifyLoginFail(joNotify);
				}
			}
		};
		
		@Override
		protected void onFinish() {
			// Drops this request from mLoginReqs so the agent stops holding it.
			mLoginReqs.remove(LoginReqToSdk.this);
		}
		
	}
	/**
	 * 调用统一登录器登录
	 */
	private class LoginReqToService extends LoginReq {
		/**
		 * Taken from the service's login result, then attached to the token-step success result.
		 */
		private JSONObject userJson = null;

		public LoginReqToService(Login login, LoginListener listener) {
			super(System.currentTimeMillis(), login, listener);
		}

		@Override
		public void doLogin() {
			// The service does the login; its result goes to mServiceTaskCallBack.
			GoLogin.loginByService(mContainer, mIntent, mLogin, mAccountService, mServiceTaskCallBack);
		}
		
		@Override
		protected void onFinish() {
			mLoginReqs.remove(LoginReqToService.this);
		}
		
		/** 统一登录器的返回结果会多出user对象，取出该对象 */
		private JSONObject getUserJson(String userList) {
			// Returns null if the text is not JSON or has no "user" object.
			JSONObject uj = null;
			try {
				final JSONObject obj = new JSONObject(userList);
				uj = obj.getJSONObject("user");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return uj;
		}
		
		private TaskTermination mServiceTaskCallBack = new TaskTermination() {

			@Override
			public void callBack(String result, Context context) {
				// This is a plain TaskTermination, so the result string is used as given, with no
				// base callBack.
				handleAuthResult(result);
			}
			
			/**
			 * 处理auth回包的结果
			 */
			private void handleAuthResult(String result) {
				boolean isValid = false;
				if (!TextUtils.isEmpty(result)) {
					LogUtil.d(TAG, "LoginReqToService result length=" + result.length());
					try {
						final JSONObject jsonData = new JSONObject(result);
						// A missing errno reads as -1, so it is neither success nor a retry code
						// and ends in the failure report below.
						final int errno = jsonData.optInt("errno", -1);
						if (errno == 0) {// 登录成功
							isValid = true;
							userJson = getUserJson(result);
							// The token is fetched with this class's own mTokenTaskCallBack, which
							// adds the service's userJson.
							GoLogin.accessToken(mContainer, mIntent, mLogin, mTokenTaskCallBack);
						} else if (errno == RESULT_CODE_UNKNOW || errno == RESULT_CODE_INVALID_PACKAGE){// 统一登录器不支持,再通过sdk的方式重新登录一次
							// Without any stored credential no retry is possible, so the code
							// falls through and reports the service's JSON as the failure.
							if (!TextUtils.isEmpty(mLogin.getPassword())
									|| !TextUtils.isEmpty(mLogin.getTocken())
									|| !TextUtils.isEmpty(mLogin.getLoginQT())) {// 如果有密码或token或qt, 则再次尝试
								isValid = true;
								// Removes this request before doLogin adds the new SDK request, so
								// only the new one stays tracked.
								onFinish();// 结束自己
								// 再次尝试，别用原来的方式了
								if (!TextUtils.isEmpty(mLogin.getPassword())) {
									// The order sets priority: with both a password and a token
									// set, the retry uses LOGINTYPE_NAME_PWD.
									mLogin.setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD);
								} else if (!TextUtils.isEmpty(mLogin.getTocken())) {
									mLogin.setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_TMP_TOKEN);
								} else if (!TextUtils.isEmpty(mLogin.getLoginQT())) {
									mLogin.setLoginMethodType(Login.LOGIN_METHOD_TYPE.LOGINTYPE_QT);
								}
								// forceSdk true makes getLoginReq build a LoginReqToSdk even while
								// a service is bound, so the retry cannot loop back here.
								AccountAgent.this.doLogin(mLoginListener, mLogin, true);
							}
						}
						// Every parsed failure that was not retried is reported with the service's
						// own JSON, given errno -1 if it had none.
						if (!isValid) {
							if (!jsonData.has("errno")) {
								jsonData.put("errno", -1);
							}
							notifyLoginFail(jsonData);
							isValid = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached only for an empty result or text that is not JSON.
				if (!isValid) {
					LogUtil.d(TAG, "get qt failed!");
					JSONObject joNotify = genLoginFailedStepError(true);
					notifyLoginFail(joNotify);
				}
			}
		};
		
		/**
		 * Same handling as the SDK token callback, but "user" here comes from the service's login
		 * result.
		 */
		private BaseTaskTermination mTokenTaskCallBack = new BaseTaskTermination() {

			@Override
			public void callBack(String result, Context context) {
				super.callBack(result,context);
				handleTokenResult( getNetworkContent() );
			}
			
			/**
			 * 处理token回包的结果
			 */
			private void handleTokenResult(String authResult) {
				boolean isValid = false;
				if (!TextUtils.isEmpty(authResult)) {
					LogUtil.d(TAG, "LoginReqToSdk auth result length=" + authResult.length());
					try {
						LogUtil.d(TAG, "auth resultJson received");
						final JSONObject authJson = new JSONObject(authResult);
						if (authJson.has("access_token")) {// 约定: 表示获取成功
							final JSONObject jo = new JSONObject();
							jo.put("errno", 0);
							jo.put("data", authJson);
							jo.put("user", userJson);
							notifyLoginSuccess(jo);
							isValid = true;
						} else if (authJson.has("error_code")) {// 约定: 表示获取失败
							final JSONObject jo = new JSONObject();
							jo.put("errno", Integer.valueOf(authJson.getString("error_code")));
							notifyLoginFail(jo);
							isValid = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (!isValid) {
					LogUtil.d(TAG, "auth failed!");
					JSONObject joNotify = genLoginFailedStepError(false);
					notifyLoginFail(joNotify);
				}
			}
		};
		
	}
}
