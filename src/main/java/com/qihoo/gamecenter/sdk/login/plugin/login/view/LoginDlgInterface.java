package com.qihoo.gamecenter.sdk.login.plugin.login.view;

/**
 * What LoginLayer does with every login dialog when it switches states.
 */
public interface LoginDlgInterface {

	/**
	 * Hides without clearing fields, so restoreShow can bring the dialog back as it was.
	 */
	void hide();

	/** Shows the dialog again as it was, after a child activity or hideUi. */
	void restoreShow();
}
