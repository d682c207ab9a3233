/*
 * Holds the login plugin's shared string and number constants, grouped into nested classes by
 * feature: profile edit actions, a remote text address, nickname length bounds, statistics tags
 * and event names, login version thresholds and a canned response, and key strings for the login
 * dialogs. Every field is a static final compile-time constant, so the compiler copies its value
 * into the code that uses it.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

public class Constants {

    /**
     * String forms of booleans, for comparing flags stored as text; LoginDlg repeats both with
     * identical values.
     */
    public static final String TRUE = "true";

    public static final String FALSE = "false";

    public static class UserInfoModify {
        public final static String MODIFY_NICK = "modify_nick";
        public final static String MODIFY_HEAD = "modify_head";
        public final static String BIND_PHONE = "bind_phone";
    }

    public static class URL {
        /**
         * Address of a JSON document that supplies the invite-friend dialog text.
         */
        public final static String INVITE_FRIEND_DLG_TEXT_URL = "http://cdn.example/html/gamecenter/invitetext.json";
    }

    public static class NickConst {
        /**
         * These two bounds are used as a pair; keep MIN below MAX when changing either.
         */
        public final static int NAME_CONTENT_MIN_LENGTH = 2;
        public final static int NAME_CONTENT_MAX_LENGTH = 14;
    }

    public static class StatTag {
        /**
         * Short tags that tell apart three registration paths: by name, by SMS code, and by upline
         * SMS.
         */
        public static final String REG_NAME = "namereg";
        public static final String REG_SMSCODE = "smscodereg";
        public static final String REG_UPLINE = "uplinesmsreg";
    }

    public static class LoginConst {

        /**
         * Written in hex: 0x1e is 30 and 0x46 is 70, while MIN_GAMEBOX_VERCODE is decimal; all
         * three compare as plain ints.
         */
        public static final int MIN_SAFE_VERSION_CODE = 0x1e;

        public static final int MIN_SUPPORT_ENCRYPT_APP_STORE_VER = 0x46;

        public static final int MIN_GAMEBOX_VERCODE = 10001;

        /**
         * 登录失败模拟口令
         */
        public static final String LOGIN_FAILED_RES = "{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\", \"qt\":\"\"},\"errno\":0}";
    }

    public static class LoginDlg {

        /**
         * Key strings for the login dialogs; a reader and a writer must use the same constant,
         * since the string itself is the key.
         */
        public static final String REGISTER_TYPE = "register_type";
        public static final String TOKENLOGIN_TOKEN = "token_login_token";
        public static final String TOKENLOGIN_ACCOUNT = "token_login_account";
        public static final String TOKENLOGIN_NEW_PWD = "token_login_new_password";
        public static final String WEIBO_INFO = "weibo_info";
        public static final String WEIBO_ACCOUNT_INFO = "weibo_account_info";
        public static final String IS_SHOW_AUTO_LOGIN_PROGRESS = "show_auto_login_progress";
        public static final String LOGIN_PROGRESS_USERNAME = "login_progress_username";
        public static final String DEV_TOKEN_TOKEN = "dev_token";
        public static final String DEV_TOKEN_ACCOUNT = "dev_token_account";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String SMS_CODE = "smscode";
        public static final String TRUE = "true";
        public static final String FALSE = "false";
        public static final String SETPWD_PHONE_NUMBER = "mobile_phone_number";
        public static final String SETPWD_MOBILE_PWD = "mobile_password";
        public static final String SMS_WAIT_COST = "sms_wait_cost";
        public static final String LOGIN_PROGRESS_MSG = "login_progress_msg";
        public static final String LOGIN_ACCOUNT = "login_account";
        public static final String IS_LOCAL_PHONE_ACCOUNT = "is_local_phone_account";
        public static final String SHOW_ONKEY_REG = "show_one_key_reg";
        public static final String SHOW_ERR_MSG = "show_error_msg";
        public static final String USE_OTHER_PHONE_REG_DLG_TYPE = "dlgtype";
        public static final String QID = "qid";
        public static final String FIND_PWD_ACCOUNT = "find_pwd_account";
    }

    public static class STAT {
        /**
         * Event names are STAT_PREFIX followed by a login_ name, for example LOGIN_START;
         * parameter keys such as LOGIN_ERROR_CODE begin only with login_, which is the
         * LOGIN_PARAM_KEY_PREFIX value.
         */
        public static final String STAT_PREFIX = "360PaySdk_Offline_";
        public static final String STAT_LOGIN = STAT_PREFIX + "login_";

        public static final String LOGIN_PARAM_KEY_PREFIX = "login_";
        public static final String LOGIN_START = STAT_PREFIX + "login_start";
        public static final String LOGIN_SUCCESS = STAT_PREFIX + "login_success";
        public static final String LOGIN_FAILED = STAT_PREFIX + "login_failed";
        public static final String LOGIN_ERROR_CODE = "login_error_no";
        public static final String LOGIN_ERROR_MSG = "login_error_msg";
        public static final String LOGIN_IS_AUTO_LOGIN = "login_is_auto";

        public static final String LOGIN_ONEKEY_SHOW = STAT_PREFIX + "login_onekey_login_ui_show";
        public static final String LOGIN_MANUAL_UI_SHOW = STAT_PREFIX + "login_manual_login_ui_show";
        public static final String LOGIN_FIND_PWD_CLICK = STAT_PREFIX + "login_find_pwd_click";
        public static final String LOGIN_REGISTER_UI_SHOW = STAT_PREFIX + "login_reg_ui_show";
        public static final String LOGIN_REGISTER_SUCCESS = STAT_PREFIX + "login_reg_success";
        public static final String LOGIN_REGISTER_FAILED = STAT_PREFIX + "login_reg_failed";
        public static final String LOGIN_REG_MODE = "login_reg_mode";
        public static final String LOGIN_ACCOUNT_TYPE = "login_account_type";

        /**
         * Values for the LOGIN_REG_MODE parameter.
         */
        public static final String LOGIN_REG_MODE_DOWNLINE_SMS = "down_line_sms";
        public static final String LOGIN_REG_MODE_UPLINE_SMS = "up_line_sms";
        public static final String LOGIN_REG_MODE_ACCOUNT_PWD = "account_pwd";

        /**
         * Values for the LOGIN_ACCOUNT_TYPE parameter.
         */
        public static final String LOGIN_ATYPE_PHONE = "phone";
        public static final String LOGIN_ATYPE_MAIL = "mail";
        public static final String LOGIN_ATYPE_USERNAME = "user_name";
    }

}
