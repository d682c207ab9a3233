/*
 * Launches the game activity under Robolectric in landscape with native graphics, so drawing
 * produces real pixels. It passes the level from -Dlevel if given, runs pending start-up work, and
 * prints the recorded native and analytics calls. It then draws the whole window into a bitmap and
 * writes it as a PNG.
 */
package com.ixleria.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.ixleria.plugin.user.KLUserData;
import com.ixleria.restaurant.gastronome.DonutGameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game under Robolectric as a launcher does (optionally with -Dlevel=N), saves a
 * screenshot of its window to target/screenshots/start.png and prints what it did.
 * Run: mvn test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false [-Dlevel=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land", shadows = {GameShadows.Native.class, GameShadows.Credits.class, GameShadows.Umeng.class})
public class StartGame {

    @Test
    public void start() throws Exception {
        // Sets the Robolectric clock to the host's time, as GameTestBase does.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String level = System.getProperty("level");
        // A non-numeric -Dlevel throws NumberFormatException here, before anything is launched.
        if (level != null) launch.putExtra("level", level).putExtra("level_id", Integer.parseInt(level));
        DonutGameActivity game = Robolectric.buildActivity(DonutGameActivity.class, launch).setup().get();
        // Runs posted start-up work so its calls appear in the printout.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("START: launched " + game.getClass().getName() + " (MAIN/LAUNCHER) at " + new Date()
                + ", level " + (level == null ? "none" : level));
        System.out.println("START: user data app id " + KLUserData.getInstance().appId
                + "; calls to the native game and analytics: " + GameShadows.calls);

        View root = game.getWindow().getDecorView().getRootView();
        // The size comes from the layout done by setup; createBitmap throws if either side is
        // zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshots/start.png");
        // If the folder cannot be made, FileOutputStream throws instead.
        out.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(out);
        try {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            // The stream is closed even when compress throws.
            os.close();
        }
        System.out.println("START: screenshot " + root.getWidth() + "x" + root.getHeight() + " saved to " + out.getAbsolutePath());
    }
}
