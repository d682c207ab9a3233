/*
 * Static entry points that turn a login request into the matching background task and start it
 * with the caller's TaskTermination callback. Every method is synchronized on the class, so no two
 * calls create and start tasks at the same moment. Each checks the callback first and throws
 * IllegalArgumentException when it is null. login picks its task from the Login object's method
 * type, accessToken picks one from Config.HAVE_SOCIAL_SDK, and authorization and loginByService
 * always build one fixed task type.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.content.Intent;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.qihoo.gamecenter.sdk.login.plugin.task.BaseAsyncTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.GetAccessTokenTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.GetAuthorizationCodeTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.GetLoginCookieTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.LoginByQTTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.LoginByServiceTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.SocialUserLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.TaskTermination;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Config;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

public class GoLogin {
	
	private static final String TAG = "GoLogin";

    /**
     * Dispatches on getLoginMethodType(), so the caller must set the method type on login
     * beforehand; a null login throws NullPointerException after the callback check.
     */
    public static synchronized void login(Context context, Intent intent,
                                          final Login login, TaskTermination callback) {

        if(null == callback || !(callback instanceof TaskTermination)) {

            throw new IllegalArgumentException("TaskTermination 参数不能为空");

        }

        int nLoginMethodType = login.getLoginMethodType();

        LogUtil.d(TAG, "login method" + nLoginMethodType);

        BaseAsyncTask task = null;

        switch (nLoginMethodType) {
            // Name/password and temporary-token logins share one task type; only the QT case below
            // receives an extra argument.
            case Login.LOGIN_METHOD_TYPE.LOGINTYPE_NAME_PWD:
            case Login.LOGIN_METHOD_TYPE.LOGINTYPE_TMP_TOKEN:
                task = new GetLoginCookieTask(context, intent, login);
                task.execute(callback);
                break;
            // The QT string is passed separately from the login object, read from getLoginQT() at
            // this moment.
            case Login.LOGIN_METHOD_TYPE.LOGINTYPE_QT:
                task = new LoginByQTTask(context, intent, login, login.getLoginQT());
                task.execute(callback);
                break;
            // LOGINTYPE_UNKNOWN, LOGINTYPE_APPSTORE_SERVICE and any other value are only logged:
            // no task starts and the callback is not handed to anything, so this call produces no
            // completion.
            default:
                LogUtil.d(TAG, "login type can not process!!");
                break;
        }
    }

    public static synchronized void authorization(Context context,
                                                  Intent intent, Login login, TaskTermination callback) {

        if(null == callback || !(callback instanceof TaskTermination)) {
            throw new IllegalArgumentException("TaskTermination 参数不能为空");
        }

        BaseAsyncTask task = new GetAuthorizationCodeTask(context, intent,
                login);
        task.execute(callback);
    }

    public static synchronized void accessToken(Context context, Intent intent,
                                                Login login, TaskTermination callback) {

        if(null == callback || !(callback instanceof TaskTermination)) {
            throw new IllegalArgumentException("TaskTermination 参数不能为空");
        }

        BaseAsyncTask task;
        // When the flag is true, login is not passed to the task at all and the boolean argument
        // is fixed at false.
        if(Config.HAVE_SOCIAL_SDK) {
            task = new SocialUserLoginTask(context, intent,false);
        } else {
            task = new GetAccessTokenTask(context, intent, login);
        }

        task.execute(callback);
    }

    public static synchronized void accessToken4Social(Context context, Intent intent,
                                                       Login login, TaskTermination callback) {
    }

    /**
     * Same callback check as the other entry points; accountService is handed to
     * LoginByServiceTask without any check here.
     */
    public static synchronized void loginByService(Context context, Intent intent, Login login, IAccountService accountService, TaskTermination callback) {

        if(null == callback || !(callback instanceof TaskTermination)) {

            throw new IllegalArgumentException("TaskTermination 参数不能为空");

        }

        LoginByServiceTask task = new LoginByServiceTask(context, intent, login, accountService);

        task.execute(callback);

    }

}
