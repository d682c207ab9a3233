/*
 * Stand-in for the push SDK (com.qihoo.psdk, not served): records what it is told, in order.
 */
package com.qihoo.psdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QPushAgent {
    public static final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        told.add("init");
    }

    public static void setAlias(Context context, String alias) {
        told.add("alias " + alias);
    }
}
