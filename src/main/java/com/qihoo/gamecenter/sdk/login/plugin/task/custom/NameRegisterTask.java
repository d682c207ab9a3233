/*
 * Registers an account from a user name and password. Local rule checks run first on a worker
 * thread. Names and passwords that pass are sent to the registration URL, and the server's JSON
 * reply is reported back. doRegister() runs checkUserName and then checkPassword, and calls
 * nameRegister only when both pass. It then rewrites errmsg for server errors and delivers the
 * string through notifyRes. notifyRes posts onFinished to the Handler created along with the task.
 * Every path ends in exactly one notifyRes call; the result is null when the server gave no usable
 * reply.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.api.LoginParam;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgent;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ServerRetParseRes;
import com.qihoo.gamecenter.sdk.login.plugin.utils.StatUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NameRegisterTask implements ExecutorLayer {

    private final static String TAG = "Plugin.NameRegisterTask";

    private static final String ERROR_MD5 = "md5 failure";

    private Context mContext;
    private Intent mIntent;
    private IDispatcherCallback mCallback;
    /**
     * Handler() binds to the Looper of the thread that constructs the task, so the task must be
     * built on a thread with a Looper; callbacks are then delivered on that thread, not on the
     * worker.
     */
    private Handler mHandler = new Handler();

    private String mName;
    private String mPwd;
    private String mVerify;
    private String mSC;

    /**
     * Name length limits: a non-email name must be 2 to 14 characters, and an email-shaped name
     * may be up to NAME_EMAIL_MAX_LENGTH (100).
     */
    private static final int NAME_CONTENT_MIN_LENGTH = 2;
    private static final int NAME_CONTENT_MAX_LENGTH = 14;
    /**
     * Passwords must be 6 to 20 characters long, inclusive at both ends.
     */
    private static final int PASSWORD_CONTENT_MIN_LENGTH = 6;
    private static final int PASSWORD_CONTENT_MAX_LENGTH = 20;
    private static final int NAME_EMAIL_MAX_LENGTH = 100;


    public NameRegisterTask(String userName, String password, String verify, String sc) {
        this.mName = userName;
        this.mPwd = password;
        this.mVerify = verify;
        this.mSC = sc;

        if(TextUtils.isEmpty(mVerify)) {
            mVerify = "";
        }
        if(TextUtils.isEmpty(mSC)) {
            mSC = "";
        }

    }

    @Override
    public void run(Context context, int pVersion, Intent intent, IDispatcherCallback callback){
        LogUtil.d(TAG, "run Entry!");

        mContext = context;
        mIntent = intent;
        if(null == mIntent){
            mIntent = new Intent();
        }
        mCallback = callback;

        doRegister();
    }

    private void doRegister() {
        // Validation and the blocking HTTP call run on a new thread so the caller's thread is not
        // held while waiting for the server.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The password is checked only when the name passes, so the caller sees only the
                // first failing rule, always a name error before a password error.
                ErrorInfo errorInfo = checkUserName(mName);
                if (errorInfo.errno == 0) {
                    errorInfo = checkPassword(mPwd);
                }

                if (errorInfo.errno != 0) {
                    LogUtil.d(TAG, "front end check error");
                    notifyRes(errorInfo.toJsonString());
                } else {
                    // nameRegister never returns null, but "result" is present only on success or
                    // on one of the listed server errnos; every other case falls through to
                    // notifyRes(null).
                    Map<String, String> result = nameRegister(mName, mPwd, mVerify, mSC);
                    if(null != result) {
                        String res = result.get("result");
                        if(!TextUtils.isEmpty(res)) {
                            try{
                                JSONObject jores = new JSONObject(res);
                                int errno = jores.optInt("errno", -1);
                                String errMsg = jores.optString("errmsg", "");
                                // Server errors keep their errno and get errmsg replaced via
                                // RegisterUtils; if parsing fails, the original string is still
                                // sent.
                                if(errno != 0){
                                    errMsg = getErrMsg(errno, errMsg);
                                    jores.put("errmsg", errMsg);
                                    res = jores.toString();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            notifyRes(res);
                            return;
                        }
                    }
                    notifyRes(null);
                }
            }
        }).start();
    }

    /**
     * Returns a map: "result" holds the JSON reply when the caller should see it,
     * "http_error_code" is "0" in that case and "1" otherwise, and "error_md5" is set on every
     * failure path. Stat reporting runs only when a URL was built.
     */
    private Map<String, String> nameRegister(String userName, String password, String verify, String sc) {
        long start = System.currentTimeMillis();
        Map<String, String> mapResult = new HashMap<String, String>();

        String regUrl = RegisterUtils.getRegisterUrl(mContext, userName, password, verify, sc, ExtraUtils.getInSdkVer(mIntent));
        LogUtil.d(TAG, "nameRegister----regUrl=" + regUrl);

        // A null URL skips the request and all stats; the map carries only failure markers, so
        // doRegister reports null.
        if(null == regUrl) {
            mapResult.put("error_md5", ERROR_MD5);
            mapResult.put("http_error_code", String.valueOf(1));
        } else {
            HttpServerAgent agent = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName());
            String result = agent.doGetHttpResp(regUrl);
            ServerRetParseRes r=new ServerRetParseRes();
            r.org=result;
            r.decoded=result;

            if(!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonData = new JSONObject(result);
                    LogUtil.d(TAG, "nameRegister----HttpServerAgent=" + jsonData);

                    r.json=jsonData;

                    // getInt throws when errno is absent, and the catch below then marks the reply
                    // as a failure.
                    int errno = jsonData.getInt("errno");
                    r.errno = errno;

                    if(errno == 0) {
                        JSONObject jsonDataTwo = jsonData.getJSONObject("data");
                        // On success the password is written into the data object before the reply
                        // is serialized, so the result handed back contains it.
                        jsonDataTwo.put("password", password);
                        mapResult.put("result", jsonData.toString());
                        mapResult.put("http_error_code", String.valueOf(0));
                    } else {
                        mapResult.put("error_md5", ERROR_MD5);
                        // These errnos are passed back to the caller with http_error_code 0 and
                        // the raw reply, so doRegister can show a message for them. For example,
                        // errno 1037 keeps "result", while an unlisted errno sets only code "1"
                        // and the caller gets null.
                        switch(errno){
                            case 213:
                            case 215:
                            case 225:
                            case 231:
                            case 232:
                            case 1030:
                            case 1033:
                            case 1034:
                            case 1035:
                            case 1037:
                            case 1060:
                            case 1070:
                            case 1250:
                            case 1251:
                            case 1252:
                            case 5010:
                            case 5011:
                                mapResult.put("http_error_code", String.valueOf(0));
                                mapResult.put("result", result);
                                break;
                            default:
                                mapResult.put("http_error_code", String.valueOf(1));
                                break;
                        }
                    }

                } catch (Exception e) {
                    mapResult.put("error_md5", ERROR_MD5);
                    mapResult.put("http_error_code", String.valueOf(1));
                    e.printStackTrace();
                }
            } else {
                mapResult.put("error_md5", ERROR_MD5);
                mapResult.put("http_error_code", String.valueOf(1));
            }

            // An error stat is sent only when the reply was parsed far enough for errno to be read
            // and it was nonzero.
            if(r.errno != 0){
                StatUtils.sendApiErrorStat(mContext,String.valueOf(r.errno), regUrl, r.getServerRet(), false);
            }

            //添加统计
            RegisterUtils.statOnRegisterEnd(r.decoded, "account_pwd");
            // The time cost covers URL building, the request and parsing, measured from the start
            // of this method.
            long ms = System.currentTimeMillis() - start;
            StatUtils.saveRegisterTimeCost4Stat(mContext, ms, "namereg");
        }
        return mapResult;
    }

    /**
     * res is captured as final so the posted Runnable can deliver it later on the Handler's
     * thread.
     */
    private void notifyRes(final String res){
        // the result may carry the plain password, so it is not logged
        LogUtil.d(TAG, "final result");
        if(null != mCallback){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFinished(res);
                }
            });

        }
    }

    /**
     * Checks run in order and the first failing rule gives the code: 1 empty, 8 not an email (only
     * when mIsEmailReg is set), 2 under 2 chars, 4 digits only, 5 starts with 360U ignoring case,
     * 3 too long, 6 Chinese, 7 special characters.
     */
    public static ErrorInfo checkUserName(String userName) {
        // This flag is always false, so the email-format rule never fires, and the Chinese and
        // special-character rules always apply to non-email names.
        final boolean mIsEmailReg = false;

        LogUtil.d(TAG, "to check username +++++++ " + userName);
        String errMsg;
        if (TextUtils.isEmpty(userName)) {
            errMsg = Resources.getString(Resources.string.reg_name_empty);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_NAME_EMPTY, errMsg);
        } else if (mIsEmailReg && !RegisterUtils.isEmail(userName)){
            errMsg = Resources.getString(Resources.string.reg_mail_invalid);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_NAME_NOTEMAIL, errMsg);
        } else if ((userName.length()) < NAME_CONTENT_MIN_LENGTH) {
            errMsg = Resources.getString(Resources.string.reg_name_too_short);
            errMsg = String.format(errMsg, NAME_CONTENT_MIN_LENGTH);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_NAME_TOO_SHORT, errMsg);
        } else if (TextUtils.isDigitsOnly(userName)) {
            errMsg = Resources.getString(Resources.string.reg_name_only_digit);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_NAME_DIGITALONLY, errMsg);
        } else if (userName.toUpperCase(Locale.getDefault()).startsWith("360U")) {
            errMsg = Resources.getString(Resources.string.reg_name_start_360U);
            return new ErrorInfo(LoginParam.LCOALERROR_REG_NAME_STARTWITH360U, errMsg);
        } else {
            // Email-shaped names are allowed up to 100 characters and skip the Chinese and
            // special-character rules; a 20-character non-email name fails as too long.
            if (RegisterUtils.isEmail(userName)) {
                if (userName.length() > NAME_EMAIL_MAX_LENGTH) {
                    errMsg = Resources.getString(Resources.string.reg_mail_too_long);
                    errMsg = String.format(errMsg, NAME_EMAIL_MAX_LENGTH);
                    return new ErrorInfo(LoginParam.LOCALERROR_REG_NAME_TOO_LONG, errMsg);
                } else {
                    return new ErrorInfo();
                }
            } else {
                if (userName.length() > NAME_CONTENT_MAX_LENGTH) {
                    errMsg = Resources.getString(Resources.string.reg_name_too_long);
                    errMsg = String.format(errMsg, NAME_CONTENT_MAX_LENGTH);
                    return new ErrorInfo(LoginParam.LOCALERROR_REG_NAME_TOO_LONG, errMsg);
                } else if (!mIsEmailReg && RegisterUtils.isHaveChinese(userName)) {
                    errMsg = Resources.getString(Resources.string.reg_name_have_chinese);
                    return new ErrorInfo(LoginParam.LCOALERROR_REG_NAME_HAVECHINESE, errMsg);
                } else if (!mIsEmailReg && !RegisterUtils.isValidName(userName)) {
                    errMsg = Resources.getString(Resources.string.reg_name_with_special);
                    return new ErrorInfo(LoginParam.LOCALERROR_REG_NAME_HAVESPECIAL, errMsg);
                } else {
                    return new ErrorInfo();
                }
            }
        }
    }

    /**
     * Rules are checked in order: empty, shorter than 6, longer than 20, then weak by either
     * RegisterUtils or Utils. The first failure is returned, and an ErrorInfo with the no-arg
     * constructor means the password passed.
     */
    private ErrorInfo checkPassword(String password) {
        LogUtil.d(TAG, "to check password");
        String errMsg;
        if (TextUtils.isEmpty(password)) {
            errMsg = Resources.getString(Resources.string.reg_pwd_empty);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_PWD_EMPTY, errMsg);
        } else if (password.length() < PASSWORD_CONTENT_MIN_LENGTH) {
            errMsg = Resources.getString(Resources.string.reg_pwd_too_short);
            errMsg = String.format(errMsg, PASSWORD_CONTENT_MIN_LENGTH);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_PWD_TOO_SHORT, errMsg);
        } else if (password.length() > PASSWORD_CONTENT_MAX_LENGTH ) {
            errMsg = Resources.getString(Resources.string.reg_pwd_too_long);
            errMsg = String.format(errMsg, PASSWORD_CONTENT_MAX_LENGTH);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_PWD_TOO_LONG, errMsg);
        } else if (RegisterUtils.isPoorPwd(password) || Utils.isWeakPwd(password)) {
            errMsg = Resources.getString(Resources.string.reg_pwd_poor);
            return new ErrorInfo(LoginParam.LOCALERROR_REG_PWD_TOO_POOR, errMsg);
        } else {
            return new ErrorInfo();
        }
    }

    /**
     * 获取注册错误描述
     */
    private String getErrMsg(int errorCode, String errorMsg) {
        // Maps a server errno and its message to the text shown to the user; doRegister calls it
        // only for nonzero errnos.
        return RegisterUtils.getRegisterErrorMessage(errorCode, errorMsg);
    }
}
