/*
 * Contract for a login view that switches among numbered screens. STATE_ codes name a screen, and
 * 0 hides all of them. SUB_ codes refine a single screen and reuse the values 1 and 2 across
 * screens, so a SUB_ code means something only together with its STATE_ code. Callers move between
 * screens with either changeTo overload and read the current screen with getState.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import java.util.Map;

public interface LoginUi {
	public int STATE_ALL_HIDE = 0;
	
	public int STATE_ASK_INSTALL_DIALOG = 1;
	public int STATE_LOGIN_INPUT_DIALOG = 2;
	public int STATE_FIND_PASSWORD_DIALOG = 3;
	public int STATE_AUTO_LOGIN_PROGRESS = 4;
	public int STATE_SET_PASSWORD_DIALOG = 5;
	public int STATE_PHONE_USED_DIALOG = 6;
	public int STATE_USE_OTHER_PHONE_DIALOG = 7;
	public int STATE_OTHER_PHONE_REG_WAIT_SMSCODE = 8;
	public int STATE_FIND_PWD_PHONE_INPUT = 9;
	public int STATE_FIND_PWD_RESET_PWD_WITH_SMSCODE = 10;
	public int STATE_FIND_PWD_RESET_PWD_WITHOUT_SMSCODE = 11;
	public int STATE_ONKEY_LOGIN = 12;
	public int STATE_WEIBO_BIND_PHONE_CHECK = 13;
	public int STATE_WEIBO_BIND_SHADOW_TIP = 14;

	public int SUB_ASK_INSTALL_DIALOG_STATE_FIRST_INSTALL = 1;
	public int SUB_ASK_INSTALL_DIALOG_STATE_UPDATE_INSTALL = 2;
	
	public int SUB_LOGIN_INPUT_DIALOG_STATE_INIT_NO_BIND = 1;
	public int SUB_LOGIN_INPUT_DIALOG_STATE_INIT_ON_BIND = 2;
	
	public int getState();
	public void changeTo(final int newUiState, Map<String, String> params);
	public void changeTo(final int newUiState, final int subUiState, Map<String, String> params);
	public void hideUi();
	public void restoreUiState();
}
