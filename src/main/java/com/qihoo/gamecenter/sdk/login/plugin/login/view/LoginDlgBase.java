package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginLogic;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.component.FormCard;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.SendSmsCode2PhoneTask;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The form card in the login dialogs' look (a line under the title, the tip line at the top,
 * input boxes and button images), and the steps they share: logging in through LoginLayer's
 * LoginLogic, one passport request off the UI thread, opening the register screen, finishing
 * with a result.
 */
abstract class LoginDlgBase extends FormCard implements LoginDlgInterface {

	protected final Intent mIntent;
	protected final LoginUi mUi;
	protected final LoadResource mRes;
	/**
	 * Set by setManualLoginProgress. It may stay null, and showProgress and hideProgress then do
	 * nothing.
	 */
	protected ManualLoginProgress mProgress;

	LoginDlgBase(Activity activity, String inSDKVer, Intent intent, LoginUi ui, String title) {
		super(activity, inSDKVer);
		mIntent = intent;
		mUi = ui;
		mRes = LoadResource.getInstance(activity);
		addTitle(title);
		View line = new View(activity);
		line.setBackgroundColor(Color.parseColor("#ffb273"));
		addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
		// Creates the error line now, so it sits under the title line and above every control a
		// subclass adds.
		showError(null);
		// Cards start hidden; showCard or restoreShow makes them visible.
		setVisibility(GONE);
	}

	public void setManualLoginProgress(ManualLoginProgress p) {
		mProgress = p;
	}

	/**
	 * Unlike showCard, this keeps the current tip.
	 */
	public void restoreShow() {
		setVisibility(VISIBLE);
	}

	/** Makes the card visible with no tip. */
	protected void showCard() {
		showError(null);
		setVisibility(VISIBLE);
	}

	@Override
	protected TextView addText(CharSequence text) {
		TextView tv = super.addText(text);
		// Applies to every text added through this class, the title and the error line included.
		tv.setPadding(0, dp(6), 0, dp(6));
		tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/** An input box 40dp high, under its label when one is given. */
	protected EditText addEdit(String label, String hint, boolean isPwd) {
		if (label != null) {
			addText(label);
		}
		EditText et = addField(hint, isPwd);
		et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		et.setBackgroundDrawable(mRes.getResourceDrawable("input_box_.9.png", mInSDKVer));
		// Changes the params addField attached, so the 40dp height applies without another
		// addView.
		et.getLayoutParams().height = dp(40);
		return et;
	}

	@Override
	protected Button addButton(String text, View.OnClickListener l) {
		Button btn = super.addButton(text, l);
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		mRes.loadViewBackgroundDrawable(btn, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png", mInSDKVer);
		// The cast holds because FormCard.addButton adds the button with LinearLayout params.
		LayoutParams lp = (LayoutParams) btn.getLayoutParams();
		lp.height = dp(40);
		lp.topMargin = dp(10);
		return btn;
	}

	protected TextView addLink(String text, View.OnClickListener l) {
		TextView tv = addText(text);
		tv.setTextColor(Color.parseColor("#1a66cc"));
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv.setGravity(Gravity.RIGHT);
		tv.setOnClickListener(l);
		return tv;
	}

	protected static String text(TextView tv) {
		return tv.getText().toString().trim();
	}

	protected static String str(Resources.string id) {
		return Resources.getString(id);
	}

	protected static String md5(String pwd) {
		return QiHooPayMd5Util.md5LowerCase(pwd);
	}

	/** The register rule's length check of a new password: an error text, or null. */
	protected static String checkPwd(String pwd) {
		// Counts characters as typed: 6 to 20 inclusive pass. For example, 5 gives the too-short
		// text with 6 in it, and 21 gives the too-long text with 20.
		if (TextUtils.isEmpty(pwd)) {
			return str(Resources.string.reg_pwd_empty);
		} else if (pwd.length() < 6) {
			return String.format(str(Resources.string.reg_pwd_too_short), 6);
		} else if (pwd.length() > 20) {
			return String.format(str(Resources.string.reg_pwd_too_long), 20);
		}
		return null;
	}

	/** Sends an SMS code to the phone; errno 0 (and the code, when read on this phone) or a tip. */
	protected void sendSmsCode(String phone, boolean registered, final IDispatcherCallback onSent) {
		showProgress(Resources.string.verify_phone_number_progress);
		// Progress is hidden before onSent runs, so onSent may show its own.
		new SendSmsCode2PhoneTask(phone, registered).run(mActivity, 1, mIntent, new IDispatcherCallback() {
			public void onFinished(String data) {
				hideProgress();
				onSent.onFinished(data);
			}
		});
	}

	/**
	 * Sends a code to the account's phone, then goes to reset the password with it (10), or
	 * without it when the code was read on this phone (11). On failure: failTip when the phone
	 * has no account (1105) and failTip is given, else the server's text.
	 */
	protected void sendResetCode(final String phone, final String failTip) {
		sendSmsCode(phone, true, new IDispatcherCallback() {
			public void onFinished(String data) {
				// An unparsable reply gives an empty object, so errno is -1 and errmsg is "".
				JSONObject jo = json(data);
				int errno = jo.optInt("errno", -1);
				if (errno != 0) {
					showError(failTip != null && errno == 1105 ? failTip : jo.optString("errmsg"));
					return;
				}
				Map<String, String> next = new HashMap<String, String>();
				next.put("phone", phone);
				// Stored even when absent, as "". The next state is chosen by has, not by this
				// value.
				next.put("smscode", jo.optString("smscode"));
				mUi.changeTo(jo.has("smscode") ? LoginUi.STATE_FIND_PWD_RESET_PWD_WITHOUT_SMSCODE
						: LoginUi.STATE_FIND_PWD_RESET_PWD_WITH_SMSCODE, next);
			}
		});
	}

	protected LoginLogic logic() {
		// Only works when the LoginUi is a LoginLayer; any other throws ClassCastException.
		return ((LoginLayer) mUi).getLoginLogic();
	}

	protected void showProgress(Resources.string textId) {
		if (mProgress != null) {
			mProgress.show(str(textId));
		}
	}

	protected void hideProgress() {
		if (mProgress != null) {
			mProgress.hide();
		}
	}

	/** Hands the result to the caller and closes the screen. */
	protected void finishWith(String result) {
		((ActivityInitInterface) mActivity).execCallback(result);
		// The activity must implement ActivityInitInterface. The callback runs before finish.
		mActivity.finish();
	}

	/**
	 * Logs in with the account and the MD5 password (2) or the token (3), with progress shown;
	 * sc and uc are the captcha's key and the typed text, or null.
	 */
	protected void login(String account, String pwdMd5, int methodType, LoginLogic.LoginByTokenParam token,
			String sc, String uc) {
		LoginLogic logic = logic();
		// Sets the whole login on LoginLogic before startLogin, which reads it back through
		// genLogin and getCurLoginAccount.
		logic.setIsManualLogin(true);
		logic.setCurLoginAccount(account);
		logic.setCurLoginPwd(pwdMd5);
		logic.setTokenLoginParam(token);
		logic.setLoginMethodType(methodType);
		showProgress(Resources.string.login_ongoing);
		startLogin(sc, uc);
	}

	/** Runs the login LoginLogic is set up for; the result goes to the caller or the tip. */
	protected void startLogin(String sc, String uc) {
		final LoginLogic logic = logic();
		logic.doLogin(new LoginListener() {
			@Override
			public void onLoginResult(JSONObject res) {
				hideProgress();
				// A null result counts as errno -1.
				int errno = res != null ? res.optInt("errno", -1) : -1;
				if (errno == 0) {
					// Hands the success to LoginLogic before finishWith closes the activity.
					logic.onLoginSuccess(res, logic.getCurLoginAccount(), null, false);
					finishWith(res.toString());
				} else {
					// LoginUtils turns the errno and errmsg into the text shown. Subclasses
					// override onLoginFailed to act on the errno.
					onLoginFailed(errno, LoginUtils.getLoginErrMsg(errno, res != null ? res.optString("errmsg") : ""));
				}
			}
		}, logic.genLogin(true, true, sc, uc), false);
	}

	/**
	 * By default only shows the tip. LoginInputDialog also changes state and loads a captcha.
	 */
	protected void onLoginFailed(int errno, String msg) {
		showError(msg);
	}

	/** GETs the passport URL off the UI thread and hands the JSON (or null) back on it. */
	protected void request(final String url, final IDispatcherCallback cb) {
		showProgress(Resources.string.login_ongoing);
		new Thread() {
			@Override
			public void run() {
				// A null URL skips the request and still hands back null on the UI thread.
				final String ret = url == null ? null
						: HttpServerAgentImpl.getInstance(mActivity, Utils.getSDKVersionName()).doGetHttpResp(url);
				// Both the hide and the callback run on the UI thread, so cb may touch views.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
						cb.onFinished(ret);
					}
				});
			}
		}.start();
	}

	protected static JSONObject json(String s) {
		// Never returns null: text that fails to parse, null included, gives an empty object, so
		// callers read defaults.
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** Opens the register screen (function code 2); LoginLayer takes its result for request 102. */
	protected void startRegister() {
		mUi.hideUi();
		// A copy of this intent aimed at the same activity class, so the register screen gets the
		// same extras except the callback id.
		Intent intent = new Intent(mIntent);
		intent.setClass(mActivity, mActivity.getClass());
		// Removed from the copy only; this screen's intent keeps its callback_id.
		intent.removeExtra("callback_id");
		intent.putExtra("function_code", 2);
		mActivity.startActivityForResult(intent, 102);
	}
}
