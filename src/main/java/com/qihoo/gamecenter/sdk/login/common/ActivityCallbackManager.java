/*
 * Keeps a process-wide, synchronized map from numeric ids to IDispatcherCallback objects, so a
 * callback can be passed around as an id and claimed later, once, with removeCallback.
 */
package com.qihoo.gamecenter.sdk.login.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityCallbackManager {
    private static AtomicLong callbackId = new AtomicLong(0); //start id from 1

    private static Map<Long, IDispatcherCallback> callbackMap =
            Collections.synchronizedMap(new HashMap<Long, IDispatcherCallback>());

    /**
     * 传入callback，并返回唯一id
     */
    public static long addCallback(IDispatcherCallback callback) {
        // A null callback is not stored and gets id 0, which no stored callback can receive
        // because the counter's first id is 1.
        long id = 0;
        if (callback != null) {
            id = callbackId.incrementAndGet();

            callbackMap.put(id, callback);
        }
        return id;
    }

    /**
     * 根据id取出并移除callback，id不存在时返回null
     */
    public static IDispatcherCallback removeCallback(long id) {
        return callbackMap.remove(id);
    }

    /**
     * 是否存在id对应的callback
     */
    public static boolean isCallbackExist(long id) {
        return callbackMap.containsKey(id);
    }

}
