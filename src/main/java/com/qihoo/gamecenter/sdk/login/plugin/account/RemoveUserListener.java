/*
 * Reports whether removing a user succeeded, together with that user's name.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

public interface RemoveUserListener {
    void onRemovedUser(boolean ok, String userName);
}
