/*
 * Process-wide singleton that forwards ICurrentUser calls to an implementation installed with
 * setCurrentUser, so callers can hold the proxy before any user object exists. Until one is set,
 * or after it is set to null, setters do nothing, getUserPhone returns an empty string and both
 * debug getters return false.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import com.qihoo.gamecenter.sdk.login.api.ICurrentUser;

public class CurrentUserProxy implements ICurrentUser {
    private final static String TAG = "Plugin.CurrentUserProxy";
    private static CurrentUserProxy instance = new CurrentUserProxy();
    /**
     * Each method reads this field at call time, so replacing it redirects all later calls.
     */
    private ICurrentUser currentUser = null;

    private CurrentUserProxy() {

    }

    public static CurrentUserProxy getInstance() {
        return instance;
    }

    public void setCurrentUser(ICurrentUser currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public void setUserName(String userName) {
    	LogUtil.d(TAG, "setUserName Entry!");
        if (currentUser != null) {
            currentUser.setUserName(userName);
        }
    }

    @Override
    public String getUserPhone() {
    	LogUtil.d(TAG, "getUserPhone Entry!");
        return currentUser == null ? "" : currentUser.getUserPhone();
    }

    @Override
    public void setUserPhone(String userPhone) {
    	LogUtil.d(TAG, "setUserPhone Entry!");
        if (currentUser != null) {
            currentUser.setUserPhone(userPhone);
        }
    }

    @Override
    public void setCheckedUserPhone(boolean isChecked) {
    	LogUtil.d(TAG, "setCheckedUserPhone Entry!");
        if (currentUser != null) {
            currentUser.setCheckedUserPhone(isChecked);
        }
    }

	@Override
	public boolean getDbg() {
		return (currentUser != null ? currentUser.getDbg() : false);
	}

	@Override
	public boolean getDbgSandBox() {
		return (currentUser != null ? currentUser.getDbgSandBox() : false);
	}

}
