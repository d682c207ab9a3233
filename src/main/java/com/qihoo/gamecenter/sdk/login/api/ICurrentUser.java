/*
 * The hook a host implements and registers through LoginAPI.setCurrentUserInterface: setters for
 * name and phone state, and getters for the phone and two debug flags.
 */
package com.qihoo.gamecenter.sdk.login.api;

public abstract interface ICurrentUser
{
	  public abstract void setUserName(String userName);

	  public abstract void setUserPhone(String phone);

	  public abstract void setCheckedUserPhone(boolean isChecked);

	  public abstract String getUserPhone();
	  
	  public abstract boolean getDbg();

	  public abstract boolean getDbgSandBox();
}
