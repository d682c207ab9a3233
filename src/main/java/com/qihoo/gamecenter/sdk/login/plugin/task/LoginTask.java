/*
 * Routes a login request either to a silent auto-login, run synchronously on the calling thread
 * with the same arguments, or to Utils.invokeSdkActivityInterface.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class LoginTask implements ExecutorLayer {
	private static final String TAG = "Plugin.LoginTask";

	public LoginTask() {

	}

	@Override
	public void run(Context context, int protocolVer, Intent intent,
			IDispatcherCallback callback) {
		LogUtil.d(TAG, "run Entry!");
		

		// The intent must be non-null; a missing extra reads as false and selects the activity
		// path.
		boolean isAutoLoginNoUI = intent.getBooleanExtra("autologin_noui", false);
		if(isAutoLoginNoUI ) {
			AutoLoginSilentTask autoLoginSilentTask = new AutoLoginSilentTask(context);
			autoLoginSilentTask.run(context, protocolVer, intent,	callback);
		} else {
			Utils.invokeSdkActivityInterface(context, intent, callback);
		}
	}
}
