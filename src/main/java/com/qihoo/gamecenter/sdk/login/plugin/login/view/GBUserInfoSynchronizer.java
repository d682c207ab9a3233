/*
 * Reads and writes the current user name as a key/value row of an external content provider, with
 * the key column set to CURRENT_USER_NAME and the text kept in the value column. Both getUserInfo
 * and setUserInfo first ask isSyncUserInfo, which defers to isGameBoxVersionOK. As that returns
 * false here, getUserInfo returns null and setUserInfo changes nothing.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;

public class GBUserInfoSynchronizer {

	private static final String TAG = "Plugin.ISyncUserInfo";
	public static final String KEY_COLUMN_NAME = "key";
	public static final String VALUE_COLUMN_NAME = "value";
	public static final Uri SYNC_USERINFO_URI= Uri.parse("content://com.qihoo.wanyou.provider.external/map");

	private static int mGameBoxVer = -2;

	public static final String GAMEBOX_USER_PREF_NAME = "gamebox_user_pref";
	public static final String CURRENT_USER_NAME = "login_service_curuser";

	public static String getUserInfo(Context context) {
		String userInfo = null;
		if(isSyncUserInfo(context)) {
			try {
				// The key is bound as a selection argument, so only rows whose key equals
				// CURRENT_USER_NAME match, and only the first matching row is read.
				Cursor cur = context.getContentResolver().query(SYNC_USERINFO_URI, null, KEY_COLUMN_NAME + "=?", new String[] { CURRENT_USER_NAME }, null);
				if (cur != null && cur.moveToFirst()) {
					final int valueIndex = cur.getColumnIndex(VALUE_COLUMN_NAME);
					userInfo = cur.getString(valueIndex);
				}
				if (null != cur)
					cur.close();
			} catch (Exception e) {
				LogUtil.e(TAG, "getUserInfo error is " + e.getLocalizedMessage());
			}
		}
		return userInfo;
	}
	
	public static void setUserInfo(Context context, String userName) {
		if(isSyncUserInfo(context)) {
			try {
				ContentValues cv = new ContentValues();
				cv.put(KEY_COLUMN_NAME, CURRENT_USER_NAME);
				cv.put(VALUE_COLUMN_NAME, userName);
				// An update changes only existing rows. If no row has this key, nothing is
				// written, because no insert is attempted.
				context.getContentResolver().update(SYNC_USERINFO_URI, cv, KEY_COLUMN_NAME + "=?",
						new String[] { CURRENT_USER_NAME });
			} catch (Exception e) {
				LogUtil.e(TAG, "setUserInfo error is " + e.getLocalizedMessage());
			}
		}
	}

	public static boolean isSyncUserInfo(Context context) {
		return isGameBoxVersionOK(context);
	}

	private static boolean isGameBoxVersionOK(Context context) {
		return false;
	}

}
