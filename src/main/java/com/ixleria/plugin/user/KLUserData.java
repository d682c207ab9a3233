package com.ixleria.plugin.user;

import android.app.Activity;

/**
 * The player's base data: the activity and the app's id and key, and whether the game is in the
 * foreground.
 */
public class KLUserData {
	private static KLUserData instance;
	public Activity activity;
	public String appId;
	public String appKey;
	public boolean resumed;

	/**
	 * Created lazily. Synchronized so two threads cannot each build a separate instance.
	 */
	public static synchronized KLUserData getInstance() {
		if (instance == null) {
			instance = new KLUserData();
		}
		return instance;
	}

	public void setTheBaseData(Activity activity, String appId, String appKey) {
		this.activity = activity;
		this.appId = appId;
		this.appKey = appKey;
	}

	public void resume() {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}

	/**
	 * Unlike pause, this also drops the activity, so activity stays null until setTheBaseData runs
	 * again.
	 */
	public void destroy() {
		resumed = false;
		activity = null;
	}
}
