/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, not served as a library).
 * The engine puts its GL surface in a frame layout and renders on its own GL thread; here the
 * frame holds a plain placeholder for the native game, and runOnGLThread runs the task at once
 * on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        TextView surface = new TextView(this);
        surface.setGravity(Gravity.CENTER);
        surface.setTextColor(Color.WHITE);
        surface.setText("Cocos2d-x stand-in: the native game is not part of this build");
        frame.addView(surface);
        setContentView(frame);
    }

    public void runOnGLThread(Runnable task) {
        task.run();
    }
}
