/*
 * Contract for a phone-binding UI driven as a state machine. changeTo switches to a STATE_
 * constant with optional messages, and a sub-state can separate already-bound from newly bound.
 * getState reports the current state.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBind.view;

import java.util.Map;

public interface BindPhoneNumberUi {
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

    public void changeTo(int toState, Map<String, String> msgs);
    public void changeTo(int toState, int subState, Map<String, String> msgs);
    public int getState();
}
