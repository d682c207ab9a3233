/*
 * Receives an ActivityControlInterface and delivers callback results as a string message.
 */
package com.qihoo.gamecenter.sdk.login.common;

public interface ActivityInitInterface {

	void setActivityControl(ActivityControlInterface control);

	void execCallback(String msg);

}
