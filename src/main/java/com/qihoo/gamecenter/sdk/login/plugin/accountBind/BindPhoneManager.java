/*
 * Runs the bind-phone screen as a state machine driven by changeTo. createBindPhoneView builds a
 * full-size parent layout with a centered content layout, creates the progress view and both
 * dialogs, and enters the check state, which moves at once to phone-number input. The dialogs
 * receive this object as their BindPhoneNumberUi, and each input state swaps its own dialog into
 * the content layout. The two end states report a JSON string or null through the host activity's
 * execCallback and then finish that activity. The context must therefore be an Activity that also
 * implements ActivityInitInterface.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.login.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.BindId;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.BindPhoneNumberUi;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogLandscape;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPayPopup;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifyProgress;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialog;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.VerifySMSCodeDialogPopup;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneManager implements BindPhoneNumberUi {
    /**
     * View types passed to createBindPhoneView that choose which dialog classes are built. Any
     * value other than 2 or 3 gets the same dialogs as BIND_VIEW_TYPE_POPUP.
     */
    public static final int BIND_VIEW_TYPE_FULL_SCREEN = 3;
    public static final int BIND_VIEW_TYPE_POPUP = 1;
    public static final int BIND_VIEW_TYPE_POPUP_PAY = 2;
    private final static String TAG = "BindPhoneManager";

    /**
     * Holds the single visible dialog; both show methods clear it before adding their own.
     */
    private LinearLayout mMainLayout;
    /**
     * Root view returned by createBindPhoneView. The progress view is added here beside
     * mMainLayout, so clearing mMainLayout never removes it.
     */
    public ResizeRelativeLayout mMainLayoutParent;
    private VerifyPhoneNumberDialog mVerifyPhoneNumberDialog;
    private VerifyProgress mVerifyProgress;
    private VerifySMSCodeDialog mVerifySMSCodeDialog;
    /**
     * Last state passed to changeTo, end states included; getState returns it.
     */
    private int mUiState = STATE_ALL_HIDE;
    private boolean mIsFromLogin = false;
    private int mBindViewType = BIND_VIEW_TYPE_FULL_SCREEN;
    private Activity mContainer;
    private Intent mIntent;
    private String mInSDKVer;
    /**
     * Read from screen_orientation with a default of true, so a missing extra selects the
     * landscape phone dialog in full-screen mode.
     */
    private boolean mIsLandscape;

    /**
     * The context is cast to Activity here and to ActivityInitInterface in the end states, so it
     * must be both. Every intent extra is read once, here.
     */
    public BindPhoneManager(Context context, Intent intent) {
        mContainer = (Activity) context;
        mIntent = intent;
        mIntent = intent;
        mInSDKVer = mIntent.getStringExtra("insdk_version");
        mIsFromLogin = intent.getBooleanExtra("is_from_login", false);
        mIsLandscape = mIntent.getBooleanExtra("screen_orientation", true);
    }

    /**
     * Must run before addListener or setTipText can have any effect, because the dialogs are only
     * created by initUi. Each call builds a fresh layout tree and fresh dialogs.
     */
    public View createBindPhoneView(int viewType) {
        mBindViewType = viewType;

        mMainLayoutParent = new ResizeRelativeLayout(mContainer);
        mMainLayoutParent.setId(BindId.MAIN_LAYOUT_ID.ordinal());
        mMainLayoutParent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 内容区域在父布局中居中
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMainLayout = new LinearLayout(mContainer);
        mMainLayout.setLayoutParams(params);
        mMainLayoutParent.addView(mMainLayout);

        // initUi needs both layouts in place, since it adds the progress view to the parent and
        // shows the first dialog in the content layout.
        initUi();
        return mMainLayoutParent;
    }

    /**
     * The progress view is created first because both dialog setups hand it to their dialog; in
     * the other order they would receive null. The final changeTo leaves the phone-number dialog
     * showing.
     */
    public void initUi() {
        initCheckBindStateProgress();
        initVerifyProgress();
        initVerifyPhoneNumberDialog();
        initVerifySMSCodeDialog();
        // Keeps the keyboard hidden on entry and lets the window resize when the keyboard opens.
        mContainer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        changeTo(STATE_CHECK_BIND_STATUS, null);
    }

    private void initCheckBindStateProgress() {
    }

    private void initVerifyProgress() {
        mVerifyProgress = new VerifyProgress(mContainer, mInSDKVer);
        mVerifyProgress.setBackgroundDrawable(null);
        mVerifyProgress.hide();
        mMainLayoutParent.addView(mVerifyProgress);
    }

    private void initVerifyPhoneNumberDialog() {
        // Orientation matters only in full-screen mode. For example, view type 3 with
        // screen_orientation false gives VerifyPhoneNumberDialog, while view type 1 gives
        // VerifyPhoneNumberDialogPopup whatever the orientation.
        if (mIsLandscape && mBindViewType == BIND_VIEW_TYPE_FULL_SCREEN) {
            mVerifyPhoneNumberDialog = new VerifyPhoneNumberDialogLandscape(mContainer, mInSDKVer, mIntent, this);
        } else if (mBindViewType == BIND_VIEW_TYPE_FULL_SCREEN) {
            mVerifyPhoneNumberDialog = new VerifyPhoneNumberDialog(mContainer, mInSDKVer, mIntent, this);
        } else if (mBindViewType == BIND_VIEW_TYPE_POPUP_PAY) {
            mVerifyPhoneNumberDialog = new VerifyPhoneNumberDialogPayPopup(mContainer, mInSDKVer, mIntent, this);
        } else {
            mVerifyPhoneNumberDialog = new VerifyPhoneNumberDialogPopup(mContainer, mInSDKVer, mIntent, this);
        }
        mVerifyPhoneNumberDialog.setVerifyProgress(mVerifyProgress);
        mVerifyPhoneNumberDialog.setTipText(Resources.getString(Resources.string.bind_phone_comment2));
    }

    private void showVerifyPhoneNumberDialog(Map<String, String> data) {
        // The dialog is null only if this runs before initUi; it is then built here with whatever
        // progress view exists at that moment.
        if (mVerifyPhoneNumberDialog == null) {
            initVerifyPhoneNumberDialog();
        }
        mMainLayout.removeAllViews();
        mMainLayout.addView(mVerifyPhoneNumberDialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mVerifyPhoneNumberDialog.show(data);
    }

    private void initVerifySMSCodeDialog() {
        // Only the payment popup gets the popup SMS dialog; full-screen and plain popup share
        // VerifySMSCodeDialog.
        if (mBindViewType == BIND_VIEW_TYPE_POPUP_PAY) {
            mVerifySMSCodeDialog = new VerifySMSCodeDialogPopup(mContainer, mInSDKVer, mIntent, this);
        } else {
            mVerifySMSCodeDialog = new VerifySMSCodeDialog(mContainer, mInSDKVer, mIntent, this);
        }
        mVerifySMSCodeDialog.setVerifyProgress(mVerifyProgress);
    }

    private void showVerifySMSCodeDialog(Map<String, String> data) {
        if (mVerifySMSCodeDialog == null) {
            initVerifySMSCodeDialog();
        }
        mMainLayout.removeAllViews();
        mMainLayout.addView(mVerifySMSCodeDialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mVerifySMSCodeDialog.show(data);
    }

    @Override
    public void changeTo(int newUiState, Map<String, String> data) {
        // Passes -1 as the sub state; the switch below reads only newUiState.
        changeTo(newUiState, -1, data);
    }

    @Override
    public void changeTo(int newUiState, int subUiState, Map<String, String> data) {
        // Hides the keyboard before every transition, end states included.
        Utils.inputMethodHideNotAlways(mContainer);
        // Set first, so a state that moves on at once (1 to 2) ends on the state it moved to.
        mUiState = newUiState;
        switch (newUiState) {
            case STATE_CHECK_BIND_STATUS:
                // 检查绑定状态
                checkBindState();
                break;
            case STATE_INPUT_PHONE_NUMBER:
                // 输入手机号
                showVerifyPhoneNumberDialog(null);
                break;
            case STATE_VERIFY_PHONE_NUMBER:
                // 校验手机号
                if (mVerifyPhoneNumberDialog != null) {
                    mVerifyPhoneNumberDialog.verifyPhoneNumber();
                }
                break;
            case STATE_INPUT_SMS_CODE:
                // 输入短信验证码
                showVerifySMSCodeDialog(data);
                break;
            case STATE_VERIFY_SMS_CODE:
                // 校验短信验证码
                if (mVerifySMSCodeDialog != null) {
                    mVerifySMSCodeDialog.verifySMSCode();
                }
                break;
            case STATE_BIND_FAILTED: {
                // 绑定失败，回调错误信息并关闭
                BindUtils.setBind(mContainer, CookieUtils.getQid(), false);
                ActivityInitInterface activity = (ActivityInitInterface) mContainer;
                String jsonresult;
                if (data != null) {
                    jsonresult = Utils.getJsonData(Integer.valueOf(data.get("errno")), data.get("errmsg"));
                } else {
                    jsonresult = Utils.getJsonData(400, "http request exception");
                }
                // Dialogs are hidden before the callback, and the activity finishes right after
                // it.
                if (mVerifyPhoneNumberDialog != null) {
                    mVerifyPhoneNumberDialog.hide();
                }
                if (mVerifySMSCodeDialog != null) {
                    mVerifySMSCodeDialog.hide();
                }
                activity.execCallback(jsonresult.toString());
                mContainer.finish();
                break;
            }
            case STATE_MOFIFY_HEADSHOT_STATE: {
                // 绑定结束，按头像修改状态回调并关闭
                boolean hasModifyHeadshot = ProfileUtils.getModifyHeadShot(mContainer, CookieUtils.getQid());
                boolean refuseModifyHeadshot = ProfileUtils.isrefuseModifyHeadShot(mContainer, CookieUtils.getQid());
                ActivityInitInterface activity = (ActivityInitInterface) mContainer;
                // The modify_headshot JSON, carrying mIsFromLogin, is sent only when the account
                // has neither modified nor refused a headshot change. Every other path, including
                // a JSON error, calls back with null.
                if (!hasModifyHeadshot && !refuseModifyHeadshot) {
                    JSONObject jsonresult = new JSONObject();
                    try {
                        jsonresult.put("modify_headshot", mIsFromLogin);
                        activity.execCallback(jsonresult.toString());
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "contruct modify headshot json object " + e.getLocalizedMessage());
                        activity.execCallback(null);
                    }
                } else {
                    activity.execCallback(null);
                }
                mContainer.finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * No server query is made here; the check state goes straight to phone-number input.
     */
    private void checkBindState() {
        changeTo(STATE_INPUT_PHONE_NUMBER, null);
    }

    /**
     * Clears the content, then fetches account info for the last saved user name in the
     * background. With no saved name it produces a local 4001 error JSON instead of making a
     * request. onPostExecute runs on the main thread and always ends in the headshot end state,
     * whatever the outcome.
     */
    private void checkModifyHeadShotState() {
        mMainLayout.removeAllViews();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String account = PreferenceUtils.getLastUserName(mContainer);
                String result;
                if (TextUtils.isEmpty(account)) {
                    result = Utils.getJsonData(4001, "sdk user is not login");
                } else {
                    String url = ProfileUtils.getAccountInfoUrl(mContainer, account, "q", null);
                    result = HttpServerAgentImpl.getInstance(mContainer, null).doGetHttpResp(url);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.d(TAG, "checkModifyHeadShotState result is" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int err = jsonObj.getInt("errno");
                        LogUtil.d(TAG, "result  is " + result);
                        LogUtil.d(TAG, "errno  is " + err);
                        // Only errno 0 updates the stored flag: head_flag "0" stores true, and any
                        // other or missing value stores false. A nonzero errno (the local 4001
                        // included), an empty response or a parse failure leaves the stored flag
                        // unchanged.
                        if (err == 0) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            if (data != null) {
                                // head_flag 为 "0" 表示需要修改头像
                                if (data.optString("head_flag", "").equals("0")) {
                                    ProfileUtils.setModifyHeadShot(mContainer, CookieUtils.getQid(), true);
                                } else {
                                    ProfileUtils.setModifyHeadShot(mContainer, CookieUtils.getQid(), false);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // 解析失败时保持原有头像状态
                    }
                }
                changeTo(STATE_MOFIFY_HEADSHOT_STATE, null);
            }
        }.execute();
    }

    /**
     * Wraps errno and errmsg in the map shape the failed state reads; errno must be a numeric
     * string.
     */
    private void changeToFailedState(String errno, String errmsg) {
        Map<String, String> error = new HashMap<String, String>();
        error.put("errno", errno);
        error.put("errmsg", errmsg);
        changeTo(STATE_BIND_FAILTED, error);
    }

    @Override
    public int getState() {
        return mUiState;
    }

    /**
     * Forwards the listener to whichever dialogs exist. Before createBindPhoneView both are null
     * and the call does nothing.
     */
    public void addListener(UpLineSmsBindPhoneNumberListener listener) {
        if (mVerifyPhoneNumberDialog != null) {
            mVerifyPhoneNumberDialog.addListener(listener);
        }
        if (mVerifySMSCodeDialog != null) {
            mVerifySMSCodeDialog.addListener(listener);
        }
    }

    /**
     * Replaces the tip text set in initVerifyPhoneNumberDialog. It reaches only the phone-number
     * dialog, and only once that dialog exists.
     */
    public void setTipText(String text) {
        if (mVerifyPhoneNumberDialog != null) {
            mVerifyPhoneNumberDialog.setTipText(text);
        }
    }
}
