package com.ixleria.nativetools;

import android.app.Activity;

/**
 * Java side of the bridge to the native game: the native methods are implemented by the game
 * library and must be called on the GL thread.
 */
public class AndroidToolsForNative {
	/**
	 * Static and never cleared in this class, so it holds whichever activity was passed last, even
	 * after that activity is gone.
	 */
	public static Activity context;

	/**
	 * Replaces any earlier activity. Call again when a new activity takes over.
	 */
	public static void setContext(Activity activity) {
		context = activity;
	}

	/** The intro video (and the ad after it) has ended. */
	public static native void nativePlayMovieEnd();

	/** The player confirmed leaving the game. */
	public static native void nativeCloseApp();

	/** The order for the goods with this tag was paid. */
	public static native void native360OrderBack(int tag);

	/** A CD-key was exchanged; the game hands out the reward. */
	public static native void exchangeTheCDKey(int reward);
}
