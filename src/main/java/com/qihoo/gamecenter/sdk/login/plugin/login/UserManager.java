/*
 * Keeps the saved-account list for a login screen by merging accounts persisted in preferences
 * with user names supplied from the server, keeping each list ordered oldest first and newest
 * last. The constructor copies the remote names, then combineUserInfos loads the local entries and
 * builds the combined list. Remote-only entries there get the password placeholder "auto".
 * addUserNameAndPassword and deleteUser update the local, filtered-remote and combined lists
 * together, then write the local list back to preferences. The query methods read the combined
 * list, where the tail entry counts as the current user, or read the unfiltered remote names.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UserManager {

    private static final String TAG = "Plug.UserManager";

    /**
     * Caps the local list and the combined list at 10 entries; the preference loader also keeps
     * only this many.
     */
    private static final int MAX_SAVED_USER_AND_PWD_NUM = 10;

    // remoteUserNames列表都按最近在后排序
    private LinkedList<String> mRemoteUserNames = new LinkedList<String>();

    /**
     * Remote names that made it into the combined list, in the same oldest-first order.
     */
    private LinkedList<String> mFilteredRemoteUserNames = new LinkedList<String>();

    /**
     * Mirrors the two "|"-joined preference strings; it is the only list that saveLocalUseInfos
     * persists.
     */
    private LinkedList<UserInfo> mLocalUserInfos = new LinkedList<UserInfo>();

    /**
     * Source for every query method; its last element is treated as the current user.
     */
    private LinkedList<UserInfo> mCombinedUserInfos = new LinkedList<UserInfo>();

    private Context mContext;

    // remoteNames已按最近在后排序
    public UserManager(Context context, LinkedList<String> remoteNames) {
        mContext = context;
        if (remoteNames != null) {
            this.mRemoteUserNames.addAll(remoteNames);
        }

        // Passes the caller's list rather than the copy; combineUserInfos tolerates null.
        combineUserInfos(remoteNames);
    }

    // 1.优先从列表中删除已有的userName，然后再把userName添加到列表中，即新增在”最近“组合列表末尾
    // 2.保证列表最多包含MAX_SAVED_USER_AND_PWD_NUM个用户
    public void addUserNameAndPassword(String userName, String password) {

        // add 2 mLocalUserInfos
        removeByName(mLocalUserInfos, userName);
        // Removing before appending moves a returning user to the tail instead of leaving a
        // duplicate.
        addByNameAndPwd(mLocalUserInfos, userName, password);

        // Example: 10 saved users plus a new one gives 11, so the excess is 1 and index 0, the
        // oldest, is dropped.
        int localExceedSize = mLocalUserInfos.size() - MAX_SAVED_USER_AND_PWD_NUM;
        if (localExceedSize > 0) {

            for (int i = localExceedSize - 1; i >= 0; i--) {
                mLocalUserInfos.remove(i);
            }
        }

        // add 2 mFilteredRemoteUserNames
        for (Iterator<String> iter = mFilteredRemoteUserNames.iterator(); iter.hasNext();) {
            String remoteUserName = iter.next();
            if (remoteUserName.equals(userName)) {
                // The loop breaks right after removing, so the iterator never advances over the
                // changed list.
                mFilteredRemoteUserNames.remove(remoteUserName);
                break;
            }
        }

        mFilteredRemoteUserNames.add(userName);

        // add 2 mCombinedUserInfos
        removeByName(mCombinedUserInfos, userName);
        addByNameAndPwd(mCombinedUserInfos, userName, password);

        int combindExceedSize = mCombinedUserInfos.size() - MAX_SAVED_USER_AND_PWD_NUM;
        if (combindExceedSize > 0) {

            for (int i = combindExceedSize - 1; i >= 0; i--) {
                mCombinedUserInfos.remove(i);
            }
        }

        // Only the local list reaches preferences; the combined and filtered lists are rebuilt
        // from it and the remote names on the next construction.
        saveLocalUseInfos();

        printList("本地列表(最近在后)", mLocalUserInfos);
        printList("合并列表(最近在后)", mCombinedUserInfos);
    }

    // 从本地完全删除自己的记录；如果在服务器上也返回，则至少从服务器上过滤掉
    public void deleteUser(boolean isDeleteFromRemote, String userName) {

        if (isDeleteFromRemote) {
            // mRemoteUserNames is not touched here, so isUserRemoteExist still reports a deleted
            // remote user.
            mFilteredRemoteUserNames.remove(userName);
        }
        removeByName(mCombinedUserInfos, userName);

        // Preferences are rewritten only when a local entry was actually removed.
        boolean isModifyLocal = removeByName(mLocalUserInfos, userName);
        if (isModifyLocal) {
            saveLocalUseInfos();
            LogUtil.d(TAG, "delete username = " + userName);
        }

        printList("本地列表(最近在后)", mLocalUserInfos);
        printList("合并列表(最近在后)", mCombinedUserInfos);
    }

    public UserInfo getCurrUserInfo() {

        return mCombinedUserInfos.size() > 0 ? mCombinedUserInfos.getLast() : null;
    }

    /**
     * 防止返回影子账号数据：从组合列表末尾找第一个非影子账号
     */
    public UserInfo getCurrUserInfoForDisplay() {
        int size = mCombinedUserInfos.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                UserInfo cur = mCombinedUserInfos.get(i);
                if (null == cur) {
                    continue;
                }
                String name = cur.getUserName();
                // Shadow-account detection is delegated to LoginUtils with this manager's context;
                // entries with empty names are also skipped.
                if (TextUtils.isEmpty(name) || LoginUtils.isShadowAccount(mContext, name)) {
                    continue;
                } else {
                    return mCombinedUserInfos.get(i);
                }
            }
        }

        return null;
    }

    public boolean isCurrUserPwdAutoOrPwdMd5() {
        UserInfo curr = getCurrUserInfo();

        // A user in the remote list passes with any non-empty password other than "none",
        // including "auto"; any other user needs a 32-character stored password.
        return curr != null ? isUserRemoteExist(curr.getUserName()) ? curr.isPwdAutoOrPwdMd5() : curr
                .isPwdMd5() : false;
    }

    public boolean isCurrUserPwdMd5() {
        UserInfo curr = getCurrUserInfo();

        return curr != null ? curr.isPwdMd5() : false;
    }

    public String getStorePwdByName(String userName) {

        // Looks in the combined list, so a remote-only user yields "auto" and an unknown user
        // yields null.
        return getPwdByName(mCombinedUserInfos, userName);
    }

    public boolean hasUserList() {
        return mCombinedUserInfos.size() > 0;
    }

    public String[] getListArray() {
        int size = mCombinedUserInfos.size();
        if (size > 0) {
            List<String> lstDispalyUsers = new ArrayList<String>();
            // Walks from the tail, so the array lists the most recent user first.
            for (int i = size - 1; i >= 0; i--) {
                UserInfo currUsr = mCombinedUserInfos.get(i);
                if (null == currUsr) {
                    continue;
                }
                String user = currUsr.getUserName();
                lstDispalyUsers.add(user);
            }
            int displaysize = lstDispalyUsers.size();
            if (displaysize > 0) {
                String[] userNames = new String[displaysize];
                for (int i = 0; i < displaysize; i++) {
                    userNames[i] = lstDispalyUsers.get(i);
                }
                return userNames;
            }
        }

        // Returns null rather than an empty array when there are no entries.
        return null;
    }

    public boolean isUserRemoteExist(String userName) {

        // Checks the unfiltered remote names copied in the constructor, not the trimmed filtered
        // list.
        for (int i = mRemoteUserNames.size() - 1; i >= 0; i--) {
            String name = mRemoteUserNames.get(i);
            if (name.equals(userName)) {
                return true;
            }
        }

        return false;

    }

    public UserInfo getUserInfo(String account) {
        UserInfo info = null;

        int size = mCombinedUserInfos.size();

        // Scans from the head, so if a name appeared twice the older entry would be returned.
        for (int i = 0; i < size; i++) {
            info = mCombinedUserInfos.get(i);
            if (info != null && info.getUserName().equals(account)) {
                return info;
            }
        }

        return null;
    }

    // 本地有(最多10个)，则用本地的并以服务器的补足；本地没有，则取服务器的最后10个
    private void combineUserInfos(LinkedList<String> remoteNames) {
        // Must run first: the branch below depends on how many local entries were loaded.
        loadLocalUserInfos();

        mFilteredRemoteUserNames.clear();
        mCombinedUserInfos.clear();
        if (mLocalUserInfos.size() <= 0 && remoteNames != null) {
            int remoteSize = remoteNames.size();
            if (remoteSize > 0) {
                // Example: 14 remote names give a start index of 4, so names 4 to 13, the newest
                // 10, are kept.
                int starIndex = remoteNames.size() - MAX_SAVED_USER_AND_PWD_NUM;
                if (starIndex < 0) {
                    starIndex = 0;
                }
                for (int i = starIndex; i < remoteSize; i++) {
                    String remoteUserName = remoteNames.get(i);
                    mFilteredRemoteUserNames.add(remoteUserName);
                    addByNameAndPwd(mCombinedUserInfos, remoteUserName, "auto");
                }
            }

        } else {
            // In this branch any non-null remoteNames comes with at least one local entry, so the
            // filtering below always runs.
            int usedSize = mLocalUserInfos.size(); // 实际是本地的数量
            int freeSize = MAX_SAVED_USER_AND_PWD_NUM - usedSize; // 剩余可添加的数量
            if (remoteNames != null && remoteNames.size() > 0 && freeSize > 0) {
                LinkedList<String> filteredList = new LinkedList<String>();

                if (usedSize > 0) { // 去掉和本地用户名相同的账号
                    for (Iterator<String> iter = remoteNames.iterator(); iter.hasNext();) {
                        String remoteName = iter.next();
                        if (!isNameExist(mLocalUserInfos, remoteName)) {
                            filteredList.add(remoteName);
                        }
                    }
                }

                int remoteListSizeNoRepeat = filteredList.size();
                if (remoteListSizeNoRepeat > 0) {

                    int startIdx = 0;
                    // Example: 7 local users leave 3 free slots; if 4 remote names remain after
                    // filtering, startIdx is 1 and the newest 3 are added.
                    if (remoteListSizeNoRepeat > freeSize) {
                        startIdx = remoteListSizeNoRepeat - freeSize;
                    }

                    for (int i = startIdx; i < remoteListSizeNoRepeat; i++) {
                        String remoteUserName = filteredList.get(i);
                        mFilteredRemoteUserNames.add(remoteUserName);

                        addByNameAndPwd(mCombinedUserInfos, remoteUserName, "auto");
                    }
                }
            }

            // 本地数量超过10条时不合并
            if (usedSize > 0 && usedSize <= MAX_SAVED_USER_AND_PWD_NUM) {
                // Local entries are appended after the remote ones, so the newest local user ends
                // up as the current user.
                mCombinedUserInfos.addAll(mLocalUserInfos);
            }
        }

        printList("本地列表(最近在后)", mLocalUserInfos);
        printList("组合列表(最近在后)", mCombinedUserInfos);
    }

    /**
     * Reads the last user name straight from preferences without consulting any of the lists.
     */
    private String getLocalLastUserName(Context context) {
        return PreferenceUtils.getLastUserName(context);
    }

    // 读取本地用户名和密码
    private void loadLocalUserInfos() {
        mLocalUserInfos.clear();

        String names = PreferenceUtils.getUserName(mContext);
        String pwds = PreferenceUtils.getPassword(mContext);
        if (!TextUtils.isEmpty(names)) {
            LogUtil.d("USER_LIST", "读取本地用户(最近在后):" + names);

            String[] tmpName = names.split("\\|");
            // Names and passwords are paired by position, matching the order saveLocalUseInfos
            // writes them in.
            String[] tmpPwd = pwds.split("\\|");

            // If one string splits into more pieces, the extra pieces are dropped.
            int minLen = Math.min(tmpName.length, tmpPwd.length);
            // 最后10条
            int startIdx = 0;
            if (minLen > MAX_SAVED_USER_AND_PWD_NUM) {
                // Example: 12 stored pairs give a start index of 2, keeping the newest 10.
                startIdx = minLen - MAX_SAVED_USER_AND_PWD_NUM;
            }

            for (int i = startIdx; i < minLen; i++) {
                addByNameAndPwd(mLocalUserInfos, tmpName[i], tmpPwd[i]);
            }
        }

    }

    // 保存mLocalUserInfos的账号密码到本地
    private void saveLocalUseInfos() {
        StringBuffer names = new StringBuffer();
        StringBuffer pwds = new StringBuffer();

        for (Iterator<UserInfo> iter = mLocalUserInfos.iterator(); iter.hasNext();) {
            UserInfo userInfo = iter.next();
            // Adds a "|" separator before every entry except when the buffer is still empty, so
            // both strings keep the same entry order.
            names.append(names.length() == 0 ? userInfo.getUserName() : "|" + userInfo.getUserName());
            pwds.append(pwds.length() == 0 ? userInfo.getPassword() : "|" + userInfo.getPassword());
        }

        LogUtil.d("USER_LIST", "保存本地用户(最近在后):" + names.toString());

        PreferenceUtils.saveUserName(mContext, names.toString());
        PreferenceUtils.savePassword(mContext, pwds.toString());
    }

    private static boolean addByNameAndPwd(LinkedList<UserInfo> userInfos, String userName, String password) {
        return userInfos.add(new UserInfo(userName, password));
    }

    private static boolean removeByName(LinkedList<UserInfo> userInfos, String userName) {
        // Searches from the tail and removes only the newest match; the returned flag tells
        // deleteUser whether to save.
        for (int i = userInfos.size() - 1; i >= 0; i--) {
            UserInfo info = userInfos.get(i);
            if (info.getUserName().equals(userName)) {

                // UserInfo does not override equals, so this removes exactly the instance found.
                return userInfos.remove(info);
            }
        }

        return false;
    }

    private static boolean isNameExist(LinkedList<UserInfo> userInfos, String userName) {
        for (int i = userInfos.size() - 1; i >= 0; i--) {
            UserInfo info = userInfos.get(i);
            if (info.getUserName().equals(userName)) {

                return true;
            }
        }

        return false;
    }

    private static String getPwdByName(LinkedList<UserInfo> userInfos, String userName) {
        // The tail-first search returns the password of the most recent entry with that name, or
        // null if there is none.
        for (int i = userInfos.size() - 1; i >= 0; i--) {
            UserInfo info = userInfos.get(i);
            if (info.getUserName().equals(userName)) {

                return info.getPassword();
            }
        }

        return null;
    }

    private static void printList(String listName, LinkedList<UserInfo> userInfos) {
        // Skips building the log string entirely unless debug logging is on.
        if (!LogUtil.getDBG_D()) {
            return;
        }

        if (userInfos != null) {
            LogUtil.d("USER_LIST", listName + " list size=" + userInfos.size());

            if (userInfos.size() > 0) {
                String names = "";

                for (Iterator<UserInfo> iter = userInfos.iterator(); iter.hasNext();) {
                    UserInfo userInfo = iter.next();
                    // The first element gets a space and the rest get "|", so the log shows the
                    // names in list order.
                    String s = userInfos.getFirst().equals(userInfo) ? " " : "|";
                    names += (s + userInfo.getUserName());
                }

                LogUtil.d("USER_LIST", listName + names);
            }

        } else {
            LogUtil.d("USER_LIST", listName + " list==null");
        }
    }

    /**
     * Holds a user name and a stored password string; the predicates below classify that password.
     */
    public static class UserInfo {
        // 用户名
        private String userName;
        // 密码
        private String password;

        public UserInfo(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public boolean isPwdAutoOrPwdMd5() {
            // Rejects null, empty and "none" values; "auto" passes.
            return !TextUtils.isEmpty(password) && !password.equals("none");
        }

        public boolean isPwdMd5() {
            // Accepts only a 32-character value that is neither "none" nor "auto".
            return !TextUtils.isEmpty(password) && !password.equals("none") && !password.equals("auto")
                    && 32 == password.length();
        }

        public boolean isPwdAuto() {
            return !TextUtils.isEmpty(password) && password.equals("auto");
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this manager's state but
     * reach preferences only on the next save.
     */
    public LinkedList<UserInfo> getLocalUserInfo() {
        return mLocalUserInfos;
    }
}
