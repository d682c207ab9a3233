/*
 * Stand-in for the pay SDK's entry (com.qihoopay.insdk, not served). There is no pay service
 * here: the pay screen (ContainerActivity) answers unpaid through the callback, and only a
 * test's own call (ContainerActivity.answerPaid) makes it answer paid.
 */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;

public class Matrix {
    private static boolean inited;

    public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
        inited = true;
        callback.onFinished(ContainerActivity.answer(0, "初始化完成"));
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        if (!inited) {
            callback.onFinished(ContainerActivity.answer(1, "支付未初始化"));
            return;
        }
        ContainerActivity.callback = callback;
        context.startActivity(intent);
    }
}
