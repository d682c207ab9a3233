/*
 * Mutable holder for everything one login attempt needs: credentials, captchas, tokens, device and
 * Weibo identifiers, and the method type that GoLogin.login switches on. Instances hold no logic
 * beyond getters and setters. The exception is getPassword and isPwdNone, which treat the strings
 * "none" and "auto" as markers rather than real passwords. The login type in sLoginType is static
 * and so shared by every instance.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.text.TextUtils;

public class Login {

	private static final String TAG = "Plugin.Login";

    private String mLoginQT = null;
	
	private String mUsername; // 登录用户名
	
	private String mPassword; // 登录密码

	private String mDeviceLoginToken;

    private String mDeviceId;

    private String mWeiboLoginUid;

    private String mWeiboLoginToken;

	private boolean mAutologin = false; // 是否自动登录

	private boolean mIsMemoryPwd = true; // 是否记住密码
	
	private String mCaptcha; // 手动填写的验证码
	
	private String mSystemCaptcha; // 系统抓取的验证码

    private String mToken;

    private String mNewPwd;//新密码

    /**
     * Stays LOGINTYPE_UNKNOWN until setLoginMethodType is called; GoLogin.login starts no task for
     * that value.
     */
    private int mLoginMethodType = LOGIN_METHOD_TYPE.LOGINTYPE_UNKNOWN;// 使用哪种方式登录

	/**
	 * Static, so a value set through setLoginType applies to all instances in the process until
	 * changed again; it starts as "2".
	 */
	private static String sLoginType = "2";

	public static final String SECRECT_KEY = "YOUR_SECRET_KEY";// 密钥

	public static final String PWD_AUTO = "auto";

    public static final String PWD_NONE = "none";

	/**
	 * 设置登录的方式
	 */
	public static void setLoginType(String type) {
		sLoginType = type;
	}

	/**
	 * 获取登录的方式
	 */
	public static String getLoginType() {
		return sLoginType;
	}

    /**
     * Codes stored in mLoginMethodType; GoLogin.login handles only NAME_PWD, TMP_TOKEN and QT, and
     * the first two take the same path.
     */
    public static class LOGIN_METHOD_TYPE {
        public static final int LOGINTYPE_UNKNOWN = 0;
        public static final int LOGINTYPE_APPSTORE_SERVICE = 1;
        public static final int LOGINTYPE_NAME_PWD = 2;
        public static final int LOGINTYPE_TMP_TOKEN = 3;
        public static final int LOGINTYPE_QT = 4;
    }
	
	/**
	 * 设置登录用户名
	 * 
	 * @param username
	 *            用户名
	 */
	public void setUsername(String username) {
		this.mUsername = username;
	}

	/**
	 * 获取登录用户名
	 * 
	 * @return 返回登录用户名
	 */
	public String getUsername() {
		return mUsername;
	}

	/**
	 * 设置登录密码
	 * 
	 * @param password
	 *            密码（明文）
	 */
	public void setPassword(String password) {
		mPassword = password;
	}

	/**
	 * 获取登录密码
	 * 
	 * @return 返回登录密码，"none" 或 "auto" 时返回空串
	 */
	public String getPassword() {
	    // Example: "auto" or "none" give "", "secret" comes back as is, and a null or empty
	    // password is returned unchanged, so callers can still get null.
	    if(!TextUtils.isEmpty(mPassword) && (mPassword.equals(PWD_NONE) || mPassword.equals(PWD_AUTO))) {
	        return "";
	    }
		return mPassword;
	}

    /**
     * True only for the exact string "none"; "auto", empty and null all give false.
     */
    public boolean isPwdNone() {
		return !TextUtils.isEmpty(mPassword) && mPassword.equals(PWD_NONE);
    }

	/**
	 * 设置是否自动登录
	 * 
	 * @param autologin
	 *            true:false
	 */
	public void setAutologin(boolean autologin) {
		mAutologin = autologin;
	}

	/**
	 * 获取是否自动登录
	 * 
	 * @return 返回是否自动登录
	 */
	public boolean getAutologin() {
		return mAutologin;
	}

	/**
	 * 设置手动填写的验证码
	 */
	public void setCaptcha(String captcha) {
		mCaptcha = captcha;
	}

	/**
	 * 获取验证码
	 */
	public String getCaptcha() {
		return mCaptcha;
	}

	/**
	 * 设置系统抓取的验证码
	 */
	public void setSystemCaptcha(String systemCaptcha) {
		mSystemCaptcha = systemCaptcha;
	}

	/**
	 * 获取系统抓取的验证码
	 */
	public String getSystemCaptcha() {
		return mSystemCaptcha;
	}
	
	public void setIsMemoryPwd(boolean isPwd){
		this.mIsMemoryPwd = isPwd;
	}
	
	public boolean getIsMemoryPwd(){
		return mIsMemoryPwd;
	}

    public void setToken(String strToken) {
        mToken = strToken;
    }

    public String getTocken() {
        return mToken;
    }

    public void setNewPassWord(String p) {
        mNewPwd = p;
    }

    public String getNewPassWord() {
        return mNewPwd;
    }

    /**
     * Read by GoLogin.login only for LOGINTYPE_QT, where it is passed to LoginByQTTask.
     */
    public void setLoginQT(String qt) {
        mLoginQT = qt;
    }

    public String getLoginQT() {
        return mLoginQT;
    }

    public void setDeviceLoginToken(String token) {
        mDeviceLoginToken = token;
    }

    public String getDeviceLoginToken() {
        return mDeviceLoginToken;
    }

    public void setDeviceId(String deviceid) {
        mDeviceId = deviceid;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getLoginMethodType() {
        return mLoginMethodType;
    }

    /**
     * No range check: any int is stored, and values outside LOGIN_METHOD_TYPE reach
     * GoLogin.login's logging-only branch.
     */
    public void setLoginMethodType(int loginMethodType) {
        this.mLoginMethodType = loginMethodType;
    }

    public String getWeiboLoginUid() {
        return mWeiboLoginUid;
    }

    public void setWeiboLoginUid(String mWeiboLoginUid) {
        this.mWeiboLoginUid = mWeiboLoginUid;
    }

    public String getWeiboLoginToken() {
        return mWeiboLoginToken;
    }

    /**
     * Stored as given with no checks or defaults, like the Weibo uid above.
     */
    public void setWeiboLoginToken(String mWeiboLoginToken) {
        this.mWeiboLoginToken = mWeiboLoginToken;
    }
}
