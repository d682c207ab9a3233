/*
 * Names the views of the bind screen: an empty id and the main container id, then four ids for the
 * phone-number step and five for the SMS-code step, where only the SMS step has a refresh control.
 */
package com.qihoo.gamecenter.sdk.login.plugin.accountBindInLogin.view;

public enum BindId {
    NULL_VIEW_ID,
    MAIN_LAYOUT_ID,
    
    
    VERIFY_PHONE_NUMBER_TITLE_ID,
    VERIFY_PHONE_NUMBER_MESSAGE_ID,
    VERIFY_PHONE_NUMBER_INPUT_ID,
    VERIFY_PHONE_NUMBER_ACTION_ID,
    
    
    VERIFY_SMS_CODE_TITLE_ID,
    VERIFY_SMS_CODE_MESSAGE_ID,
    VERIFY_SMS_CODE_INPUT_ID,
    VERIFY_SMS_CODE_REFRESH_ID,
    VERIFY_SMS_CODE_ACTION_ID,
}
