/*
 * Keeps saved login accounts in a local SQLite table, one row per account, with token, qt and info
 * encrypted under a fixed key and the account column stored as given. getInstance hands out one
 * shared helper. Every public read or write runs while holding mLock and goes through
 * doQueryNoLock, updateRaw, addNewRaw or doDel, each of which opens the database itself. Lookups
 * by account use the plain account, while getAccountByToken encrypts the token first, so a match
 * depends on Utils.encryptString giving the same output for the same input.
 */
package com.qihoo.gamecenter.sdk.login.plugin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class UserTokenQTDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "Plugin.db.UserTokenQTDBHelper";

    private static final String DB_NAME = "com.qihoo.gamecenter.sdk.user";
    private static final String DB_PWD = "DB_PASSWORD_PLACEHOLDER";
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE_NAME = "users";

    //单例类
    private static final Object mLock = new Object();
    /**
     * Created lazily by getInstance, and mLock below serialises all table access through it.
     */
    private static UserTokenQTDBHelper instance = null;

    private static final String COL_ACCOUNT = "account";
    private static final String COL_TOKEN = "token";
    private static final String COL_QT = "qt";
    private static final String COL_INFO = "info";
    private static final String COL_EXT1 = "ext1";
    private static final String COL_EXT2 = "ext2";
    private static final String COL_EXT3 = "ext3";
    private static final String COL_EXT4 = "ext4";
    private static final String COL_EXT5 = "ext5";

    /**
     * Nine TEXT columns with no key or unique constraint, so keeping one row per account relies on
     * addUserInfo checking for a row before it inserts.
     */
    private static final String CREATE_TABLE_STRING = "CREATE TABLE "
            + DB_TABLE_NAME + "(" + COL_ACCOUNT + " TEXT, " + COL_TOKEN
            + " TEXT, " + COL_QT + " TEXT, " + COL_INFO + " TEXT, "
            + COL_EXT1 + " TEXT, " + COL_EXT2 + " TEXT, " + COL_EXT3
            + " TEXT, " + COL_EXT4 + " TEXT, " + COL_EXT5 + " TEXT" + ");";

    private static final String DROP_TABLE_STRING = "DROP TABLE IF EXISTS "
            + DB_TABLE_NAME ;

    private Context mContext;

    /**
     * The method is synchronized on the class, so concurrent first calls still create only one
     * helper. Later calls ignore their context and return the first instance.
     */
    public static synchronized UserTokenQTDBHelper getInstance(Context context) {
        LogUtil.d(TAG, "getInstance Entry!");
        if (instance == null) {
            instance = new UserTokenQTDBHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    private UserTokenQTDBHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "onCreate Entry!");
        // Dropping first lets the create succeed even if a users table is already present in the
        // file.
        db.execSQL(DROP_TABLE_STRING);
        db.execSQL(CREATE_TABLE_STRING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The token is encrypted and then matched against the stored token column. A null token stays
     * null through encrypt, and the lookup then yields null.
     */
    public String getAccountByToken(String token) {
        LogUtil.d(TAG, "getAccountByToken Entry!");

        String ret = null;
        synchronized (mLock) {
            ret = doQueryNoLock(COL_TOKEN, encrypt(token), COL_ACCOUNT);
        }
        return ret;
    }

    /**
     * Decryption runs on the query result, so an unknown account returns null rather than reaching
     * Utils.decryptString.
     */
    public String getInfoByAccount(String acc) {
        LogUtil.d(TAG, "getUserInfo Entry! acc: " + acc);

        String ret = null;
        synchronized (mLock) {
            ret = doQueryNoLock(COL_ACCOUNT, acc, COL_INFO);
            ret = decrypt(ret);
        }
        return ret;
    }

    public String getTokenByAccount(String acc) {
        LogUtil.d(TAG, "getToken Entry! acc: " + acc);

        String ret = null;
        synchronized (mLock) {
            ret = doQueryNoLock(COL_ACCOUNT, acc, COL_TOKEN);

            ret = decrypt(ret);
        }
        return ret;
    }

    /**
     * For accounts that LoginUtils.isShadowAccount reports as shadow accounts, null is returned
     * without touching the database.
     */
    public String getQtByAccount(String acc) {
        LogUtil.d(TAG, "getQtByAccount Entry! acc: " + acc);

        String ret = null;
        if (!LoginUtils.isShadowAccount(mContext, acc)) {
            synchronized (mLock) {
                ret = doQueryNoLock(COL_ACCOUNT, acc, COL_QT);
                ret = decrypt(ret);
            }
        }

        return ret;
    }
    
    /**
     * Encryption happens before taking the lock. The existence check and the write then happen
     * under one lock, so two calls for the same account cannot both insert. Updating an existing
     * row rewrites every column, resetting ext1 to ext5 to "". A failed write is only logged.
     */
    public void addUserInfo(String acc, String token, String qt,
            String userInfo) {
        LogUtil.d(TAG, "addUserInfo Entry! account = " + acc + " info = " + userInfo);

        String t = encrypt(token);
        String q = encrypt(qt);
        String i = encrypt(userInfo);

        synchronized (mLock) {
            // Whether a row exists is decided by the stored account, so a row with an empty token is
            // updated too.
            String storedAcc = doQueryNoLock(COL_ACCOUNT, acc, COL_ACCOUNT);

            if (!TextUtils.isEmpty(storedAcc)) {
                updateRaw(acc, t, q, i, "", "", "", "", "");
            } else {
                addNewRaw(acc, t, q, i, "", "", "", "", "");
            }
        }
    }

    /**
     * Deletes every row whose plain account equals acc.
     */
    public void removeUserInfoByAccount(String acc) {
        LogUtil.d(TAG, "removeUserInfo Entry! acc: " + acc);

        synchronized (mLock) {
            doDel(COL_ACCOUNT, acc);
        }
    }

    //------------------------private function----------------------
    private String doQueryNoLock(String key, String keyV, String query) {
        // Takes no lock itself, so callers must hold mLock. It returns column query of the first
        // row where key equals keyV, or null when nothing matches or the query throws. The
        // readable database and the cursor are closed in finally.
        LogUtil.d(TAG, "doQueryNoLock Entry!");
        LogUtil.d(TAG, "key = " + key);
        LogUtil.d(TAG, "keyV = " + keyV);
        LogUtil.d(TAG, "query = " + query);

        String ret = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(DB_TABLE_NAME, new String[] { query }, key
                    + "=?", new String[] { keyV }, null, null, null);

            if (cursor != null) {
                LogUtil.d(TAG, "doquery count: " + cursor.getCount());
                // Only the first row is read; any further rows matching the same key are ignored.
                if (cursor.moveToFirst()) {
                    ret = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getUserInfo Exception!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Replaces all nine columns of every row whose account matches. It returns false only when an
     * exception is thrown, so matching zero rows still returns true.
     */
    private boolean updateRaw(String account, String token,
            String qt, String info, String ext1, String ext2, String ext3,
            String ext4, String ext5) {
        LogUtil.d(TAG, "updateRaw Entry!");
        boolean ret = true;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(COL_ACCOUNT, account);
            cv.put(COL_TOKEN, token);
            cv.put(COL_QT, qt);
            cv.put(COL_INFO, info);
            cv.put(COL_EXT1, ext1);
            cv.put(COL_EXT2, ext2);
            cv.put(COL_EXT3, ext3);
            cv.put(COL_EXT4, ext4);
            cv.put(COL_EXT5, ext5);
            db.update(DB_TABLE_NAME, cv, COL_ACCOUNT + "=?",
                    new String[] { account });
        } catch (Exception e) {
            LogUtil.e(TAG, "updateRaw Exception!", e);
            ret = false;
        }
        return ret;
    }

    /**
     * It returns false only when an exception is thrown, in the same way as updateRaw.
     */
    private boolean addNewRaw(String acc, String token, String qt, String info,
            String ext1, String ext2, String ext3, String ext4, String ext5) {
        LogUtil.d(TAG, "addNewRaw Entry!");
        boolean ret = true;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(COL_ACCOUNT, acc);
            cv.put(COL_TOKEN, token);
            cv.put(COL_QT, qt);
            cv.put(COL_INFO, info);
            cv.put(COL_EXT1, ext1);
            cv.put(COL_EXT2, ext2);
            cv.put(COL_EXT3, ext3);
            cv.put(COL_EXT4, ext4);
            cv.put(COL_EXT5, ext5);
            db.insert(DB_TABLE_NAME, "", cv);
        } catch (Exception e) {
            LogUtil.e(TAG, "updateRaw Exception!", e);
            ret = false;
        }
        return ret;
    }

    private void doDel(String key, String keyV) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(DB_TABLE_NAME, key + "=?", new String[] { keyV });
        } catch (Exception e) {
            LogUtil.e(TAG, "removeUserInfo Exception!", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Null passes through as null, so absent values are never handed to Utils.
     */
    private String encrypt(String src) {
        return src == null ? null : Utils.encryptString(src,
                DB_PWD);
    }

    /**
     * Null, as returned for a missing row, passes through without calling Utils.decryptString.
     */
    private String decrypt(String dest) {
        return dest == null ? null : Utils.decryptString(dest, DB_PWD);
    }
}
