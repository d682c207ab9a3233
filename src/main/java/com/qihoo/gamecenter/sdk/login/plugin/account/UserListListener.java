package com.qihoo.gamecenter.sdk.login.plugin.account;

/**
 * userList is null when there is none.
 */
public interface UserListListener {
    /**
     * Check userList for null before reading its length or elements.
     */
    void onGotUserList(String[] userList);
}
