/*
 * Stand-in for the video player library (io.vov.vitamio, not served): its native decoders are
 * Android's own MediaPlayer here, which is always present.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity ctx) {
        return true;
    }
}
