/*
 * Stand-in for the stats SDK (com.qihoo.stat, not served): records what it is told, in order.
 */
package com.qihoo.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QHStatDo {
    public static final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        told.add("init");
    }

    public static void event(String name, java.util.Map<?, ?> args) {
        told.add("event " + name + " " + args);
    }

    public static void OnExit() {
        told.add("exit");
    }

    public static void startLevel(String level) {
        told.add("start " + level);
    }

    public static void finishLevel(String level) {
        told.add("finish " + level);
    }
}
