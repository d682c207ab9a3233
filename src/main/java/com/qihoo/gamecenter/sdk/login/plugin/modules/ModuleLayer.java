package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.common.ActivityControlInterface;

/**
 * A UI module run inside the container activity.
 */
public interface ModuleLayer {
    /**
     * protocolVer and intent are passed on from the caller.
     */
    void run(ActivityControlInterface container, int protocolVer, Intent intent);
}
