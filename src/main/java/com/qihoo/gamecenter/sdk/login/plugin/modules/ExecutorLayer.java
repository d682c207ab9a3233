package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;

/**
 * A command without UI; its result goes to the callback.
 */
public interface ExecutorLayer {
    /**
     * The result reaches the caller only through callback, as a string.
     */
    void run(Context context, int protocolVer, Intent intent, IDispatcherCallback callback);
}
