/*
 * Routes SDK requests by integer function code: dispatch starts a screen module on the container
 * Activity, and execute runs an ExecutorLayer task that reports through a callback. Three static
 * fields record the function code, orientation and Activity of the last dispatched screen.
 * dispatch reads and updates them under a lock before it picks a module, and it closes the new
 * container instead when the same screen is still open. execute keeps no shared state and wraps
 * the caller's callback so that elapsed time is logged.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.modules.BindPhoneNumberLayer;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ModifyNickLayer;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ModuleLayer;
import com.qihoo.gamecenter.sdk.login.plugin.modules.PromptDlgLayer;
import com.qihoo.gamecenter.sdk.login.plugin.modules.RealNameRegister;
import com.qihoo.gamecenter.sdk.login.plugin.modules.Register;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ShowUserProfile;
import com.qihoo.gamecenter.sdk.login.plugin.modules.WebViewLayer;
import com.qihoo.gamecenter.sdk.login.plugin.task.AutoLoginSilentTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.LoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.LogoutTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.checkautologin.CheckAutoLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * <pre>
 * 将SDK请求分发到各个模块或者Task中去
 * </pre>
 */

public class DispatcherImpl {

    private final static String TAG = "Dispatcher";

    /**
     * Starts as landscape; only dispatch changes it, inside its synchronized block.
     */
    private static int sCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;

    private static int sCurrentFuncCode = 0;

    /**
     * Weak, so the record does not keep a closed Activity in memory; it is empty at first, so the
     * first dispatch never counts as a repeat.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<Activity>(null);

    public void dispatch(ActivityControlInterface container, int sdkVersion,
                         int functionCode, Intent param) {

        LogUtil.d(TAG, "startOutSDK() called, functionCode is "
                + functionCode);

        LogUtil.d(TAG, "startOutSDK() called, param is "
                + param.getExtras().toString());

        synchronized (sCurrentActivity) {
            Activity currentActivity = sCurrentActivity.get();
            // container must be an Activity subclass, or these casts throw ClassCastException.
            int orientation = ((Activity) container).getResources()
                    .getConfiguration().orientation;
            // 同一功能、同一方向的界面仍在显示时，关闭新打开的界面
            if (sCurrentFuncCode == functionCode && currentActivity != null
                    && !currentActivity.isFinishing()
                    && sCurrentOrientation == orientation) {
                ((Activity) container).finish();
                // Example: code 1 is shown in landscape and not finishing, then code 1 arrives
                // again in landscape, so the new container is finished and no module runs. The
                // same request after rotating to portrait passes and replaces the record.
                return;
            }
            // Recorded before the switch, so even an unrecognized code becomes the current screen.
            sCurrentFuncCode = functionCode;
            sCurrentActivity = new WeakReference<Activity>(
                    (Activity) container);
            sCurrentOrientation = orientation;
        }

        ModuleLayer module = null;
        String errMsg = "Unrecognized";
        switch (functionCode) {
            case 9:
                module = new WebViewLayer();
                break;
            case 2: {
                // 注册
                module = new Register();
            }
            break;
            case 6: {
                module = new PromptDlgLayer();
            }
            break;
            case 8: {
                module = new ShowUserProfile();
            }
            break;
            case 7:
                // 绑定手机号
                module = new BindPhoneNumberLayer();
                break;

            case 12: {
                module = new ModifyNickLayer();
            }
            break;
            // Codes 1 and 4 both open the login UI.
            case 1:
            case 4: {
                module = new LoginLayer();
            }
            break;
            case 3: {
                module = new RealNameRegister();
            }
            break;
            // Unknown codes only log a warning; the container is left open with no module run on
            // it.
            default:
                LogUtil.w(TAG, errMsg + "function code: " + functionCode);
                break;
        }
        if (module != null) {
            module.run(container, sdkVersion, param);
        }
    }

    public void execute(Context context, int sdkVersion, final int functionCode,
                        Intent param, IDispatcherCallback callback) {

        LogUtil.d(TAG, "execute() called, functionCode is "
                + functionCode);

        LogUtil.d(TAG, "execute() called, param is "
                + param.getExtras().toString());

        ExecutorLayer task = null;
        String errMsg = "Unrecognized";

        final IDispatcherCallback targetCallback = callback;
        // Start time of the request; onFinished below logs the milliseconds since then.
        final long cost = System.currentTimeMillis();
        IDispatcherCallback cb = new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtil.d(TAG, "fc = " + functionCode + " cost = "
                        + (System.currentTimeMillis() - cost));
                // The caller's callback may be null; the timing is logged either way.
                if (targetCallback != null) {
                    targetCallback.onFinished(data);
                }
            }
        };
        // Code 1 appears in both switches: dispatch opens the LoginLayer screen for it, while
        // execute runs LoginTask.
        switch (functionCode) {
            case 10:
                task = new CheckAutoLoginTask(context);
                break;
            case 5:
                task = new LogoutTask(context);
                break;
            case 11:
                task = new AutoLoginSilentTask(context);
                break;
            case 1:
                task = new LoginTask();
                break;
            default:
                LogUtil.w(TAG, errMsg + "execute function code: " + functionCode);
                break;
        }
        if (task != null) {
            // The task gets the timing wrapper, never the caller's callback directly, so each
            // onFinished it makes through it is logged first.
            task.run(context, sdkVersion, param, cb);
        }
    }
}
