package com.ixleria.plugin.credits;

/**
 * The game's credits (stars) side: holds the share app id and the analytics callback that the
 * share and play events report through.
 */
public class KLCreditsActivity {
	/**
	 * Null until setUmengCallback runs. A later call replaces the earlier callback.
	 */
	public static UmengCallback umengCallback;
	/**
	 * Null until setAppId is called.
	 */
	public static String appId;

	public interface UmengCallback {
		void onShareSuccess();
		void onShare();
		void onPlay();
	}

	public static void setUmengCallback(UmengCallback callback) {
		umengCallback = callback;
	}

	public static void setAppId(String id) {
		appId = id;
	}

	/** Opens the level in the native game; call on the GL thread. */
	public static native void nativeOpenLevel(int level);
}
