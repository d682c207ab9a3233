package com.qihoo.gamecenter.sdk.login.plugin.login.view;

/**
 * View ids of the login screen, by ordinal; NULL_VIEW_ID keeps the others away from id 0.
 */
public enum LoginId {
	/**
	 * Ids are ordinals, so reordering changes them. New values go at the end.
	 */
	NULL_VIEW_ID,
	MAIN_LAYOUT_ID,
}
