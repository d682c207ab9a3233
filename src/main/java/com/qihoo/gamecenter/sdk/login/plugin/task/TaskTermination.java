/*
 * Callback contract receiving a finished task's string result and context.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;

public interface TaskTermination {
    void callBack(String result, Context context);
}
