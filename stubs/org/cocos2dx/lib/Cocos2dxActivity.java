/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, not served as a library).
 * The engine renders on its own GL thread; here there is no GL surface, so runOnGLThread runs
 * the task at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable task) {
        task.run();
    }
}
