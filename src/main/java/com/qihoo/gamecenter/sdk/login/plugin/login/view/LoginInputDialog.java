/*
 * Runs the account-and-password screen and the start-up choice. loadRemoteNames fetches
 * server-side names and passes them to postInit on the UI thread. postInit fills the drop-down
 * from LoginLogic's UserManager, then either starts auto login in state 4 or shows this card in
 * state 2. Typed logins go through LoginDlgBase.login. Failures come back to onLoginFailed, which
 * leaves state 4 and may load a captcha; the captcha's key mSc is sent with the next attempt.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.account.UserListListener;
import com.qihoo.gamecenter.sdk.login.plugin.adapter.LoginAdapter;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.login.Login;
import com.qihoo.gamecenter.sdk.login.plugin.login.UserManager;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.GetVerifyBmpTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * State 2: log in with account and password. Saved accounts come in a drop-down; a captcha row
 * appears when the server asks for one. It also leads to finding the password, one-key login and
 * the register screen. postInit/loadRemoteNames decide between auto login (4) and this input (2).
 */
public class LoginInputDialog extends LoginDlgBase implements DropDownItemView.DeleteUserListener {

	private final EditText mName;
	private final EditText mPwd;
	private final ListView mList;
	private final LoginAdapter mAdapter;
	private final LinearLayout mCaptchaRow;
	private final EditText mCaptcha;
	private final ImageView mCaptchaImg;
	/**
	 * The captcha key from the last loadCaptcha, passed to every later login. It is null until a
	 * captcha is loaded or when the reply has no "sc".
	 */
	private String mSc;

	public LoginInputDialog(Activity activity, String inSDKVer, Intent intent, LoginUi ui) {
		super(activity, inSDKVer, intent, ui, str(Resources.string.logininput_dlg_title));
		addText(str(Resources.string.pay_login_user_name_tip));
		LinearLayout nameRow = new LinearLayout(activity);
		addView(nameRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
		// Built with addEdit for the shared styling, then taken off the card and put into the row
		// beside the drop-down button. Without the removeView it would have two parents.
		mName = addEdit(null, str(Resources.string.pay_login_user_name_hint_tip), false);
		removeView(mName);
		nameRow.addView(mName, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		ImageView drop = new ImageView(activity);
		mRes.loadViewImageDrawable(drop, "dropdown_btn_normal.png", "dropdown_btn_press.png", null, inSDKVer);
		nameRow.addView(drop, new LayoutParams(dp(40), LayoutParams.MATCH_PARENT));
		mList = new ListView(activity);
		mList.setBackgroundDrawable(mRes.getResourceDrawable("drop_down.9.png", inSDKVer));
		mList.setVisibility(GONE);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, dp(120)));
		mAdapter = new LoginAdapter(activity, inSDKVer, this);
		mList.setAdapter(mAdapter);
		drop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closes the list when it is open or has no names, so an empty list is never
				// opened.
				mList.setVisibility(mList.getVisibility() == VISIBLE || mAdapter.getCount() == 0 ? GONE : VISIBLE);
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a name also marks it as selected and clears the password, so a password
				// typed for another account is not sent with it.
				mName.setText(mAdapter.getItem(position));
				mAdapter.setSelected(mAdapter.getItem(position));
				mPwd.setText("");
				mList.setVisibility(GONE);
			}
		});
		mPwd = addEdit(str(Resources.string.pay_login_user_pwd_tip), str(Resources.string.pay_login_user_pwd_hint_tip), true);
		mCaptchaRow = new LinearLayout(activity);
		mCaptchaRow.setVisibility(GONE);
		addView(mCaptchaRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
		// Same move as the name field: styled by addEdit, then placed in the captcha row, which
		// stays hidden until loadCaptcha shows it.
		mCaptcha = addEdit(null, str(Resources.string.pay_security_code_hint_tip), false);
		removeView(mCaptcha);
		mCaptchaRow.addView(mCaptcha, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		mCaptchaImg = new ImageView(activity);
		mCaptchaImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tapping the image fetches a new captcha and clears the typed text.
				loadCaptcha();
			}
		});
		mCaptchaRow.addView(mCaptchaImg, new LayoutParams(dp(100), LayoutParams.MATCH_PARENT));
		addButton(str(Resources.string.pay_login_txt), new OnClickListener() {
			public void onClick(View v) {
				// The name is trimmed but the password is passed as typed; loginType and
				// fromRegister are not used by doLogin.
				doLogin(text(mName), mPwd.getText().toString(), null, false);
			}
		});
		addLink(str(Resources.string.pay_login_forget_pwd), new OnClickListener() {
			public void onClick(View v) {
				mUi.changeTo(LoginUi.STATE_FIND_PWD_PHONE_INPUT, null);
			}
		});
		addLink(str(Resources.string.pay_qr_register_txt), new OnClickListener() {
			public void onClick(View v) {
				mUi.changeTo(LoginUi.STATE_ONKEY_LOGIN, null);
			}
		});
		addLink(str(Resources.string.reg_quick_register), new OnClickListener() {
			public void onClick(View v) {
				startRegister();
			}
		});
	}

	/**
	 * Does nothing; the card is placed by its own layout parameters.
	 */
	public void setMainLayoutParent(ResizeRelativeLayout parent) {
	}

	public void onScrolled() {
		// Closes the drop-down when the screen scrolls, so it does not stay open away from its
		// field.
		mList.setVisibility(GONE);
	}

	public boolean isManualLoginShowProgress() {
		return mProgress != null && mProgress.isShowing();
	}

	public String getUserName() {
		return text(mName);
	}

	public void show(Map<String, String> data) {
		showCard();
	}

	/** Logs in with the typed (or registered) account and plain password. */
	public void doLogin(String name, String pwd, String loginType, boolean fromRegister) {
		// Fills the fields before the check, so a call from the register screen shows its account
		// even when it is rejected.
		mName.setText(name);
		mPwd.setText(pwd);
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			showError(str(Resources.string.pay_username_or_password_null));
			return;
		}
		// Captcha text is sent only while the row is visible; otherwise uc is null while mSc is
		// still passed as it stands.
		String uc = mCaptchaRow.getVisibility() == VISIBLE ? text(mCaptcha) : null;
		login(name, md5(pwd), Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD, null, mSc, uc);
	}

	public void loadRemoteNames() {
		logic().getUserList(new UserListListener() {
			public void onGotUserList(final String[] userList) {
				// Moves to the UI thread before postInit, which changes views and the state.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						postInit(logic().procRemoteUsers(userList));
					}
				});
			}
		});
	}

	/**
	 * Fills the saved accounts, then logs the current one in automatically (4) or asks (2). A
	 * switch of account (function code 4) always asks.
	 */
	public void postInit(LinkedList<String> remoteUsers) {
		UserManager users = logic().initUserManager(remoteUsers);
		UserManager.UserInfo cur = users.getCurrUserInfoForDisplay();
		// A null current user means no row is marked and the name field is left as it was.
		mAdapter.setData(users.getListArray(), cur != null ? cur.getUserName() : null);
		if (cur != null) {
			mName.setText(cur.getUserName());
		}
		// Auto login needs all of these: function code not 4 (default 1), try_auto_login not false
		// (default true), no account logout, and one of the two auto-login checks passing. For
		// example, function_code 4 always shows the input even when a saved login would work.
		if (mIntent.getIntExtra("function_code", 1) != 4 && mIntent.getBooleanExtra("try_auto_login", true)
				&& !logic().isAccountLogout()
				&& (logic().checkAutoLoginByAccountService() || logic().checkAutoLoginBySdkSelf())) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("login_progress_username", logic().getCurLoginAccount());
			// The state is changed before startLogin, so a failure finds state 4 in onLoginFailed
			// and falls back to the input card.
			mUi.changeTo(LoginUi.STATE_AUTO_LOGIN_PROGRESS, data);
			startLogin(null, null);
		} else {
			mUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG, null);
		}
	}

	public void onDeleteUser(String userName) {
		// Removes the name from the list and from the UserManager, and clears the field only when
		// it holds that same name.
		mAdapter.delete(userName);
		logic().getCurUserManager().deleteUser(false, userName);
		if (userName.equals(text(mName))) {
			mName.setText("");
		}
	}

	@Override
	protected void onLoginFailed(int errno, String msg) {
		// A failed auto login moves to the input card before the tip is shown there.
		if (mUi.getState() == LoginUi.STATE_AUTO_LOGIN_PROGRESS) {
			mUi.changeTo(LoginUi.STATE_LOGIN_INPUT_DIALOG, null);
		}
		// Only these two errno values load a captcha; the row then stays visible for later
		// attempts.
		if (errno == 5010 || errno == 5011) {
			loadCaptcha();
		}
		showError(msg);
	}

	private void loadCaptcha() {
		new GetVerifyBmpTask().run(mActivity, 1, mIntent, new IDispatcherCallback() {
			public void onFinished(String data) {
				JSONObject jo = json(data);
				// Decodes the base64 "bitmap" into the image and keeps "sc" as the new key. The
				// typed text is cleared because it belonged to the old image.
				byte[] png = Base64.decode(jo.optString("bitmap"), Base64.DEFAULT);
				mSc = jo.optString("sc", null);
				mCaptcha.setText("");
				mCaptchaImg.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
				mCaptchaRow.setVisibility(VISIBLE);
			}
		});
	}
}
