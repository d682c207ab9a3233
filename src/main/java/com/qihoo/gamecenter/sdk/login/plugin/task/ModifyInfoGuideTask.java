/*
 * Decides, after login, which profile follow-up screen to show and launches it. doModifyGuid
 * fetches account info on a new thread, builds a pipe-separated list of pending actions from the
 * response, locally stored bind and headshot state, and the guide bit mask, then posts that list
 * through mHandler to onGetAccountInfo. That method starts at most one screen, checking nickname
 * first, then phone binding, then headshot. Each launcher registers a callback whose result
 * reaches the listener's onModifyFine. When nothing is pending or the request fails, onModifyFine
 * receives null.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.login.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoGuideTask {

    private static final String TAG = "Plugin.ModifyInfoGuidTask";
    private Context mContext;
    /**
     * Bound to the Looper of the thread that constructs this object (standard Handler rule), so
     * that thread needs a Looper. onGetAccountInfo and both listener callbacks run there.
     */
    private Handler mHandler = new Handler();
    private ModifyInfoListener mListener = null;

    private boolean mIsUILandScape = false;
    private boolean mIsUIBgTransparent = false;

    /**
     * Bit mask tested by checkGuideFlg against the LoginParam GUIDE_FLG constants; a guide whose
     * bit is clear is never offered, so with 0 nothing is offered and the listener gets null.
     */
    private int mGuideFlg = 0;

    /**
     * Orientation and transparency are copied into every intent the launchers below build.
     */
    public ModifyInfoGuideTask(Context context, boolean isLandscape, boolean isBgTransparent, int guideFlg) {
        mContext = context;
        this.mIsUILandScape = isLandscape;
        this.mIsUIBgTransparent = isBgTransparent;
        this.mGuideFlg = guideFlg;
    }

    /**
     * Overwrites mListener, so overlapping calls on one instance deliver every result to the
     * latest listener. The network request runs on a plain thread, keeping it off the handler
     * thread.
     */
    public void doModifyGuid(final String account, ModifyInfoListener listener) {
        this.mListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ProfileUtils.getAccountInfoUrl(mContext, account, "q", Utils.getSDKVersionCode());
                LogUtil.d(TAG, "get account info url = " + url);
                String res = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName()).doGetHttpResp(url);
                LogUtil.d(TAG, "get account info res = " + res);
                try {
                    // A null or non-JSON response throws here and falls through the catch to
                    // notifyAccountInfo(null).
                    JSONObject joRes = new JSONObject(res);
                    // A missing errno reads as -1, so only an explicit 0 counts as success.
                    int errno = joRes.optInt("errno", -1);
                    if (errno == 0) {
                        JSONObject joData = joRes.optJSONObject("data");
                        if (joData != null) {
                            // Tokens accumulate with a trailing pipe; for example, with the bind
                            // and nick bits set, no secmobile number and an empty nickname, modify
                            // becomes "bind_phone|modify_nick|".
                            String modify = "";
                            boolean refusebind = BindUtils.isRefuseBind(mContext);
                            boolean hasbindbefore = BindUtils.getBind(mContext, CookieUtils.getQid());
                            // Phone binding is offered only if the user has not refused it, no
                            // earlier bind is recorded for the current qid, and the bind bit is
                            // set.
                            if (!refusebind && !hasbindbefore && checkGuideFlg(LoginParam.GUIDE_FLG_BIND_PHONE)) {
                                boolean hasBind = false;
                                // 判断secmobile
                                JSONObject joSecMobile = joData.optJSONObject("secmobile");
                                // Binding counts as done only when secmobile holds a non-empty
                                // number; an absent object or an empty number leads to bind_phone.
                                if (joSecMobile != null) {
                                    //has key, check number
                                    String phone = joSecMobile.optString("number", null);
                                    if (!TextUtils.isEmpty(phone)) {
                                        hasBind = true;
                                    }
                                }

                                if (!hasBind) {
                                    modify += "bind_phone|";
                                }
                            }

                            // 判断nickname
                            if (checkGuideFlg(LoginParam.GUIDE_FLG_MODIFY_NICK)) {
                                String nickname = joData.optString("nickname", null);
                                // An absent or empty nickname, or one starting with the literal
                                // prefix tested here, adds modify_nick.
                                if (TextUtils.isEmpty(nickname) || nickname.startsWith("360U")) {
                                    modify += "modify_nick|";
                                }
                            }

                            // 是否有修改头像权限
                            boolean hasModifyHeadshot = ProfileUtils.getModifyHeadShot(mContext, CookieUtils.getQid());
                            boolean refuseModifyHeadshot = ProfileUtils.isrefuseModifyHeadShot(mContext, CookieUtils.getQid());
                            int head_flag = joData.optInt("head_flag", 0);

                            // Skipped once a headshot flag is stored for this qid or the user
                            // refused. head_flag defaults to 0 when absent, which takes the else
                            // branch and stores true under this qid, the same key
                            // getModifyHeadShot reads above.
                            if (!hasModifyHeadshot && !refuseModifyHeadshot && checkGuideFlg(LoginParam.GUIDE_FLG_MODIFY_HEAD)) {
                                if (1 == head_flag) {
                                    // 该用户有权限修改
                                    modify += "modify_head|";
                                } else {
                                    // 该用户没有权限修改，后续不再判断
                                    ProfileUtils.setModifyHeadShot(mContext, CookieUtils.getQid(), true);
                                }
                            }

                            notifyAccountInfo(modify);
                            // Returning here keeps the null notification below from also firing.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyAccountInfo(null);
            }
        }).start();
    }

    /**
     * Moves back to the handler thread, since onGetAccountInfo starts activities and calls the
     * listener.
     */
    private void notifyAccountInfo(final String modify) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onGetAccountInfo(modify);
            }
        });
    }

    /**
     * The contains checks give nickname priority, then phone, then headshot, regardless of the
     * token order in the string; only the first match launches a screen. onPreStartModifyUI is
     * called before the launch.
     */
    private void onGetAccountInfo(String modify) {
        if (!TextUtils.isEmpty(modify)) {
            if (modify.contains("modify_nick")) {
                if (null != mListener) {
                    mListener.onPreStartModifyUI();
                }
                runModifyNickNameTask(mContext);
                return;
            }
            if (modify.contains("bind_phone")) {
                if (null != mListener) {
                    mListener.onPreStartModifyUI();
                }
                runBindPhoneNumberTask(mContext);
                return;
            }

            if (modify.contains("modify_head")) {
                if (null != mListener) {
                    mListener.onPreStartModifyUI();
                }
                runModifyHeadShotTask(mContext);
                return;
            }
        }
        // Reached for null, for an empty string, or for a string with no known token; the listener
        // then gets null.
        notifyResult(null);
    }

    /**
     * Launches ContainerActivity by explicit class name inside the caller's package; function_code
     * is passed to it and callback_id links the result back. Unlike the other two launchers, this
     * one also sets login_show_close_icon to false.
     */
    private void runModifyNickNameTask(Context context) {
        Intent modifyNickIntent = new Intent();
        modifyNickIntent.putExtra("function_code", 12);
        modifyNickIntent.putExtra("screen_orientation", mIsUILandScape);
        modifyNickIntent.putExtra("login_bg_transparent", mIsUIBgTransparent);
        modifyNickIntent.putExtra("is_from_login", true);
        modifyNickIntent.putExtra("login_show_close_icon", false);
        modifyNickIntent.setClassName(context.getPackageName(), ContainerActivity.class.getName());
        // The callback is registered before startActivity so its id can go into the intent. On
        // finish the returned JSON gets modify_nick=1, telling the listener which screen produced
        // it; empty or unparsable data yields null.
        long callbackId = ActivityCallbackManager.addCallback(new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtil.d(TAG, "runModifyNickNameTask res: " + data);
                JSONObject joData = null;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        joData = new JSONObject(data);
                        joData.put("modify_nick", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notifyResult(joData);
            }
        });
        modifyNickIntent.putExtra("callback_id", callbackId);
        context.startActivity(modifyNickIntent);
    }

    /**
     * Same launch pattern as the nickname screen with a different function_code; the result is
     * tagged with modify_head=1.
     */
    private void runModifyHeadShotTask(Context context) {
        Intent modifyHeadshotIntent = new Intent();
        modifyHeadshotIntent.putExtra("function_code", 8);
        modifyHeadshotIntent.putExtra("screen_orientation", mIsUILandScape);
        modifyHeadshotIntent.putExtra("login_bg_transparent", mIsUIBgTransparent);
        modifyHeadshotIntent.putExtra("is_from_login", true);
        modifyHeadshotIntent.setClassName(context.getPackageName(), ContainerActivity.class.getName());
        long callbackId = ActivityCallbackManager.addCallback(new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtil.d(TAG, "runModifyHeadShotTask res: " + data);
                JSONObject joData = null;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        joData = new JSONObject(data);
                        joData.put("modify_head", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notifyResult(joData);
            }
        });
        modifyHeadshotIntent.putExtra("callback_id", callbackId);
        context.startActivity(modifyHeadshotIntent);
    }

    /**
     * Same pattern again, tagging the result with bind_phone=1. Its callback catches only
     * JSONException, while the other two catch Exception.
     */
    private void runBindPhoneNumberTask(Context context) {
        Intent bindPhoneIntent = new Intent();
        bindPhoneIntent.putExtra("function_code", 7);
        bindPhoneIntent.putExtra("screen_orientation", mIsUILandScape);
        bindPhoneIntent.putExtra("login_bg_transparent", mIsUIBgTransparent);
        bindPhoneIntent.putExtra("is_from_login", true);
        bindPhoneIntent.setClassName(context.getPackageName(), ContainerActivity.class.getName());
        long callbackId = ActivityCallbackManager.addCallback(new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtil.d(TAG, "runBindPhoneNumberTask res = " + data);
                JSONObject joObj = null;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        joObj = new JSONObject(data);
                        joObj.put("bind_phone", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                notifyResult(joObj);
            }
        });
        bindPhoneIntent.putExtra("callback_id", callbackId);
        context.startActivity(bindPhoneIntent);
    }

    /**
     * Does nothing when no listener is set; otherwise it posts onModifyFine to the handler thread,
     * so activity callbacks may call it from any thread.
     */
    private void notifyResult(final JSONObject joRes) {
        if (null != mListener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onModifyFine(joRes);
                }
            });
        }
    }

    /**
     * True when flgBit is set in mGuideFlg, as judged by Utils.checkIntBit.
     */
    private boolean checkGuideFlg(int flgBit) {
        return Utils.checkIntBit(mGuideFlg, flgBit);
    }

    /**
     * onPreStartModifyUI fires just before a screen is launched. onModifyFine receives the tagged
     * screen result, or null when nothing was launched, the request failed, or the screen returned
     * empty or unparsable data.
     */
    public interface ModifyInfoListener {
        /**
         * 有修改判断结果，对于发起UI界面
         */
        void onPreStartModifyUI();

        void onModifyFine(JSONObject joRes);
    }
}
