/*
 * Fetches the verification-code image by running GetVerifyTask with the caller's intent, or an
 * empty Intent when none is given. The raw server response is passed to the dispatcher callback.
 * The context, intent and callback are kept in fields because TaskTerminationImpl reads the
 * callback later, when GetVerifyTask calls back.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.custom;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.task.BaseTaskTermination;
import com.qihoo.gamecenter.sdk.login.plugin.task.GetVerifyTask;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

/**
 * @description 获取验证码图片 task
 *
 */
public class GetVerifyBmpTask implements ExecutorLayer {

    private final static String TAG = "Plugin.GetVerifyBmpTask";

    private Context mContext;
    private Intent mIntent;
    private IDispatcherCallback mCallback;

    @Override
    public void run(Context context, int pVersion, Intent intent,
            IDispatcherCallback callback) {
        LogUtil.d(TAG, "run Entry!");

        mContext = context;
        mIntent = intent;
        if (null == mIntent) {
            mIntent = new Intent();
        }
        mCallback = callback;

        // The termination object is the only route back to mCallback, so run() itself returns
        // nothing and reports nothing.
        new GetVerifyTask(mContext, mIntent).execute(new TaskTerminationImpl());
    }

    private class TaskTerminationImpl extends BaseTaskTermination {
        @Override
        public void callBack(String result, Context context) {
            // The super call runs first so that getNetworkContent() returns what the base class
            // recorded for this response.
            super.callBack(result, context);

            String serverRespond = getNetworkContent();

            if (null != mCallback) {
                LogUtil.d(TAG, "final result = ", serverRespond);
                mCallback.onFinished(serverRespond);
            }
        }
    }
}
