/*
 * Names of remote account-service methods, each a "Service.method" string; as interface fields
 * they are implicitly public static final.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

/**
 * OnlineProtocol相关的常量的最小实现 <br/>
 */
public interface QucIntf {

    /** 实名认证相关的账号验证 */
    String METHOD_CHECK_MOBILE_SMS_REG = "CommonAccount.checkMobileSmsReg";
    /** 实名认证相关的账号验证：发短信验证码 */
    String METHOD_SEND_SMS_CODE = "CommonAccount.sendSmsCode";
    /** 实名认证相关的账号验证：检查返回的短信验证码是否正确 */
    String METHOD_CHECK_SMS_OP_RES = "CommonAccount.checkSmsOpRes";

    /** 注册 */
    String METHOD_TRIAL_REGISTER = "CommonAccount.trialRegister";
    /**
     * Registration call on the CommonAccount service, separate from trialRegister above.
     */
    String METHOD_REGISTER = "CommonAccount.register";

    /** 登录 */
    String METHOD_LOGIN = "UserIntf.login";
    /** 登录：登录Se */
    String METHOD_LOGIN_TO_SE = "UserIntf.loginToSe";
    /** 登录：登录到浏览器 */
    String METHOD_LOGIN_TO_BROWSER = "CommonAccount.loginToBrowser";

    /** 登录：取得验证码 */
    String METHOD_GET_CAPTCHA = "UserIntf.getCaptcha";

    /** 检查账号是否存在 */
    String METHOD_CHECK_ACCOUNT_EXIST = "CommonAccount.checkAccountExist";
    /** 取得用户信息 */
    String METHOD_GET_USER_INFO = "CommonAccount.getUserInfo";
    /** 获取安全信息 */
    String METHOD_GET_SECURITY_INFO = "CommonAccount.getSecurityInfo";
    /** 向用户中心绑定手机 */
    String METHOD_ACCOUNT_BIND = "CommonAccount.accountBind";
    /** 向用户中心删除手机 */
    String METHOD_DEL_ACCOUNT_BIND = "CommonAccount.delAccountBind";
    /** 修改昵称 */
    String METHOD_MODIFY_USERNAME = "UserIntf.modifyUserName";

}
