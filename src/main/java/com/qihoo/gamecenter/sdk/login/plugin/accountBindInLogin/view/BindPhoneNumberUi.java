package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

import java.util.Map;

/**
 * The STATE_ values are distinct ints from 0 to 8. SUB_STATE_ values only qualify
 * STATE_BIND_SUCCESS and only go through the three-argument changeTo. It is the accountBind
 * interface again, so both hosts share the accountBind Verify* views.
 */
public interface BindPhoneNumberUi extends com.qihoo.gamecenter.sdk.login.plugin.accountBind.view.BindPhoneNumberUi {
    int STATE_ALL_HIDE = 0;
    int STATE_CHECK_BIND_STATUS = 1;
    int STATE_INPUT_PHONE_NUMBER = 2;
    int STATE_VERIFY_PHONE_NUMBER = 3;
    int STATE_INPUT_SMS_CODE = 4;
    int STATE_VERIFY_SMS_CODE = 5;
    int STATE_BIND_SUCCESS = 6;
    int STATE_BIND_FAILTED = 7;
    int STATE_MOFIFY_HEADSHOT_STATE = 8;
    
    int SUB_STATE_BIND_SUCCESS_ALREADY = 0;
    int SUB_STATE_BIND_SUCCESS_OK = 1;

    public int getState();

    public void changeTo(int state, Map<String, String> param);

    /**
     * subState should be one of the SUB_STATE_ constants.
     */
    public void changeTo(int state, int subState, Map<String, String> param);

}
