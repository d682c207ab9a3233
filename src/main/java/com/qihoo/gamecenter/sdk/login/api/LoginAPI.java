/*
 * Static entry point for the login SDK. Each task-running operation builds a task object from its
 * arguments, runs it with the caller's Context, and passes the task's result string to the
 * LoginCallback if one was given. Every such operation first calls innerInit, so whichever call
 * comes first sets up logging once for the process. init and setCurrentUserInterface only store
 * global settings and the user hook; they run no task and skip innerInit. login and switchAccount
 * share runLogin and differ only in the flag used when turning a LoginParam into an Intent.
 */
package com.qihoo.gamecenter.sdk.login.api;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.SDKVersion;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.task.LoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.LogoutTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.AutoLoginByQTTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.AutoLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.CheckUserName4RegTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.GetUserListTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.GetVerifyBmpTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.LoginByAccountAndPwdTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.NameRegisterTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.OneKeyLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.SendSmsCode2PhoneTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.custom.regBySmsCodeTask;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Config;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CurrentUserProxy;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

public class LoginAPI
{
  /**
   * Set by the first innerInit call and never cleared, so later calls skip the one-time setup.
   */
  private static boolean inited = false;

  /**
   * A null loginParam is replaced by a default one, so every boolean option is false and guideFlg
   * is GUIDE_FLG_BIND_PHONE.
   */
  public static void login(Context context, LoginParam loginParam, LoginCallback cback)
  {
    innerInit(context);
    Intent intent = null;
    if (loginParam == null) {
      loginParam = new LoginParam();
    }

    // The false flag is what separates a plain login from switchAccount, which passes true to the
    // same conversion.
    intent = LoginUtils.getIntentFromParam(loginParam, false);
    runLogin(context, intent, cback);
  }

  public static void switchAccount(Context context, LoginParam loginParam, LoginCallback cback)
  {
    innerInit(context);
    Intent intent = null;
    if (loginParam == null) {
      loginParam = new LoginParam();
    }

    intent = LoginUtils.getIntentFromParam(loginParam, true);
    runLogin(context, intent, cback);
  }

  /**
   * Shared by login and switchAccount; the repeated innerInit does nothing after the first call
   * because of the inited guard.
   */
  private static void runLogin(Context context, Intent intent, final LoginCallback cback)
  {
    innerInit(context);
    LoginTask task = new LoginTask();
    task.run(context, 1, intent, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        // A null callback is allowed: the task still runs and its result string is dropped. Every
        // wrapper below uses the same guard.
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void onekeyLogin(Context context, final LoginCallback cback) {
    innerInit(context);
    OneKeyLoginTask task = new OneKeyLoginTask();
    // The other custom tasks get a null Intent, but one-key login is handed an empty one.
    Intent intent = new Intent();
    task.run(context, 1, intent, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  /**
   * The phone and sendSame flag go to the task's constructor rather than through an Intent. The
   * other tasks below that take arguments follow the same pattern.
   */
  public static void sendSmsCode2Phone(Context context, String phone, boolean sendSame, final LoginCallback cback) {
    innerInit(context);
    SendSmsCode2PhoneTask task = new SendSmsCode2PhoneTask(phone, sendSame);
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void loginBySmsCode(Context context, String phone, String code, final LoginCallback cback) {
    innerInit(context);
    regBySmsCodeTask task = new regBySmsCodeTask(phone, code);
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void getUserList(Context context, final LoginCallback cback) {
    innerInit(context);
    GetUserListTask task = new GetUserListTask();
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void loginByPwd(Context context, String uName, String pwd, String verify, String vId, final LoginCallback cback) {
    innerInit(context);
    LoginByAccountAndPwdTask task = new LoginByAccountAndPwdTask(uName, pwd, verify, vId);
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void registerByName(Context context, String uName, String pwd, String verify, String vId, final LoginCallback cback) {
    innerInit(context);
    NameRegisterTask task = new NameRegisterTask(uName, pwd, verify, vId);
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void getVerify(Context context, final LoginCallback cback) {
    innerInit(context);
    GetVerifyBmpTask task = new GetVerifyBmpTask();
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void checkUserName(Context context, String uName, final LoginCallback cback)
  {
    innerInit(context);
    CheckUserName4RegTask task = new CheckUserName4RegTask(uName);
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void autoLoginSilent(Context context, final LoginCallback cback) {
    innerInit(context);
    AutoLoginTask task = new AutoLoginTask();
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  public static void autoLoginByQT(Context context, String uName, String qT, final LoginCallback cback) {
    innerInit(context);
    AutoLoginByQTTask task = new AutoLoginByQTTask(uName, qT);
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  /**
   * Only assigns static fields in Config and SDKVersion. It neither sets inited nor needs a
   * Context, and a later call overwrites earlier values.
   */
  public static void init(boolean hideAllUI, String sdkVer, int sdkVerCode) {
    Config.HIDE_ALL_UI = hideAllUI;
    SDKVersion.VERSION_CODE = sdkVerCode;
    SDKVersion.VERSION_NAME = sdkVer;
  }

  /**
   * Hands the host's ICurrentUser to the CurrentUserProxy singleton; no innerInit runs here.
   */
  public static void setCurrentUserInterface(ICurrentUser cu) {
    CurrentUserProxy.getInstance().setCurrentUser(cu);
  }

  public static void logout(Context context, final LoginCallback cback)
  {
    innerInit(context);
    // LogoutTask is the only task that receives the Context in its constructor as well as in run.
    LogoutTask task = new LogoutTask(context);
    task.run(context, 1, null, new IDispatcherCallback()
    {
      public void onFinished(String data) {
        if (cback != null)
          cback.onLoginResult(data);
      }
    });
  }

  /**
   * Returns LoginUtils' result directly on the calling thread, with no task, callback or
   * innerInit.
   */
  public static String syncCheckNickFrontEnd(String nick) {
    return LoginUtils.checkNickFrontEnd(nick);
  }

  private static void innerInit(Context context) {
    if (!inited) {
      // The flag is set before the setup steps, so if one of them throws, setup is not retried on
      // a later call.
      inited = true;

      // Any value assigned to Config.DBG_TRUST_ALL_CER before the first task call is overwritten
      // with false here.
      Config.DBG_TRUST_ALL_CER = false;
      // Log switches come from whichever Context arrives first; Contexts passed later are not used
      // for this.
      LogUtil.initLogSwitch(context);
      LogUtil.d("LoginAPI", "init fine! trustall = ", Config.DBG_TRUST_ALL_CER);
    }
  }
}
