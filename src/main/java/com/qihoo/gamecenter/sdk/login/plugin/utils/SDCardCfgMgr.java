/*
 * Keeps one login account value as JSON under key p in the config file of SDK_CFG_FOLDER on
 * external storage, running it through md5LowerCase when it is non-empty. The plugin preference
 * qt_login_account is the fallback when storage is unmounted or the write fails. A static field
 * holds the last value saved or read, so a non-empty value is served from memory until
 * clearQTLoginInfo empties the file, the preference and the cache together. isLocalPhoneAccount
 * hashes a candidate the same way and compares it with the stored value, and the remaining methods
 * delete the device-login file or return the folder path.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.CharBuffer;

import org.json.JSONObject;

public class SDCardCfgMgr {
	private final static String TAG = "SDCardCfgMgr";
	private static final String SDK_PHONE_CFG_KEY = "p";
	private static final String SDK_ACCOUNT_CFG_FILE = "config";
	private static final String SDK_DEVICE_LOGIN_CFG = "config2";
	public static final String SDK_CFG_FOLDER = ".360gamecentersdk";
	public static final String DESKEY = "<DESKEY>"; 
	public static final String WEIBO_ACCOUNT_CFG_FILE = "config3";

	/**
	 * Process-wide cache of the stored account value, filled on the first successful read and
	 * kept in step by save and clear.
	 */
	private static String mQTAccountCache = null;

	/**
	 * Empty input is stored unhashed. The preference is written only when the file write fails, so
	 * an older preference value can remain; it is read only when the file yields nothing.
	 */
	public static void saveQTLoginAccount(Context context, String strAccount) {
		LogUtil.d(TAG, "saveQTLoginAccount Entry account : " + strAccount);
		
		if (!TextUtils.isEmpty(strAccount)) {
			strAccount = QiHooPayMd5Util.md5LowerCase(strAccount);
			LogUtil.d(TAG, "encode: " + strAccount);
		}

		boolean bSave = false;
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) { //判断sdcard是否存在
				final String strUserFolderPath = Environment.getExternalStorageDirectory() + "/" + SDK_CFG_FOLDER;
				{
					final File folder = new File(strUserFolderPath);
					if (!folder.exists() || folder.isFile()) {
						folder.mkdirs();
					}
				}
				String configfile = strUserFolderPath + "/" + SDK_ACCOUNT_CFG_FILE;
				File file = new File(configfile);
				if (file.exists()) {
					file.delete();
				} 

				file.createNewFile();               //创建文件
				if (file.exists()) {
					JSONObject joContent = new JSONObject();                 //创建Content对应的JSONObject对象
					// JSONObject.put with a null value stores nothing, so a null account writes {}
					// and later reads back as empty.
					joContent.put(SDK_PHONE_CFG_KEY, strAccount);

					FileOutputStream fo = new FileOutputStream(file, false);                 //创建文件输出流

					try {
						fo.write(joContent.toString().getBytes());
					} finally {
						fo.close();
					}
					bSave = true;
					LogUtil.d(TAG, "save qt account in sdcard ok!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!bSave) {
			LogUtil.d(TAG, "save qt account in sdcard failed, save at preference!");
			PreferenceUtils.putSDKPlugInString(context, "qt_login_account", strAccount);
		}
		// The cache takes the value wherever it was stored, including an empty one, which
		// getQTLoginAccount treats as a miss.
		mQTAccountCache = strAccount;
	}

	/**
	 * Looks in the memory cache, then the file, then the preference, and stops at the first
	 * non-empty value; do/while(false) lets break skip the reads.
	 */
	public static String getQTLoginAccount(Context context) {
		LogUtil.d(TAG, "get QT account entry");

		String strRet = null;

		do {
			// Save and clear keep the cache up to date.
			if (!TextUtils.isEmpty(mQTAccountCache)) {
				LogUtil.d(TAG, "get qt account from cache: " + mQTAccountCache);
				strRet = mQTAccountCache;
				break;
			}

			FileReader fReader = null;
			try {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {   //判断sdcard是否存在
					final String strUserFolderPath = Environment.getExternalStorageDirectory() + "/" + SDK_CFG_FOLDER;
					String configfile = strUserFolderPath + "/" + SDK_ACCOUNT_CFG_FILE;

					File file = new File(configfile);

					if (!file.exists()) { //判断文件是否存在
						LogUtil.d(TAG, "qt account not exist in sdcard");
					} else {
						long lFlen = file.length();
						LogUtil.d(TAG, "file len: " + Long.toString(lFlen));
						// Files over 50 bytes are ignored and the preference is used instead;
						// {"p":""} alone takes 8 bytes, which leaves 42 for the value.
						if (lFlen > 50) {
							LogUtil.d(TAG, "file too long!");
						} else {
							fReader = new FileReader(file);
							CharBuffer cb = CharBuffer.allocate((int)file.length());
							fReader.read(cb);

							String strContent = new String(cb.array());
							JSONObject joContent = new JSONObject(strContent);

							strRet = joContent.optString(SDK_PHONE_CFG_KEY, "");
							LogUtil.d(TAG, "read qt account: " + strRet);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 关闭流   
				try {
					if (fReader != null) {
						fReader.close();
					}
				} catch (Exception e) {
				}
			}

			// Reached when storage is unmounted, or when the file is missing, too long,
			// unparseable or holds an empty value.
			if (TextUtils.isEmpty(strRet)) {
				strRet = PreferenceUtils.getSDKPlugInString(context, "qt_login_account");
				LogUtil.d(TAG, "get from sdcard read preference: " + strRet);
			}
			// Null or empty results are cached too, but the isEmpty check above makes them miss on
			// the next call, so the reads repeat.
			mQTAccountCache = strRet;

		} while(false);

		return strRet;
	}

	/**
	 * Clears the storage file, the preference and the memory cache.
	 */
	public static void clearQTLoginInfo(Context context) {
		LogUtil.d(TAG, "clear QT entry");
		try {
			final String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) { //判断sdcard是否存在
				final String configfile = Environment.getExternalStorageDirectory() + "/" + SDK_CFG_FOLDER + "/" + SDK_ACCOUNT_CFG_FILE;
				File file = new File(configfile);
				if (file.exists()) { //判断文件是否存在
					file.delete();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// An empty string, not removal, marks the preference as cleared; reads treat it the same
		// as absent.
		PreferenceUtils.putSDKPlugInString(context, "qt_login_account", "");
		mQTAccountCache = null;
	}

	/**
	 * Hashes the candidate with md5LowerCase, as save does, and compares it case-insensitively
	 * with the stored value; the result is false when either is empty. Reading the stored value
	 * also fills the cache.
	 */
	public static boolean isLocalPhoneAccount(Context context, String strAccount) {
		do {
			if(TextUtils.isEmpty(strAccount)) {
				break;
			}
			strAccount = QiHooPayMd5Util.md5LowerCase(strAccount);
			String strLocal = getQTLoginAccount(context);
			if (TextUtils.isEmpty(strLocal)) {
				break;
			}
			return strAccount.equalsIgnoreCase(strLocal);
		} while (false);

		return false;
	}
	
	/**
	 * Deletes only the SDK_DEVICE_LOGIN_CFG file; neither the preference nor the account cache is
	 * touched.
	 */
	public static void clearDeviceLoginInfo() {
		LogUtil.d(TAG, "clear infos");
		try {
			final String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) { //判断sdcard是否存在
				final String configfile = Environment.getExternalStorageDirectory() + "/" + SDK_CFG_FOLDER + "/" + SDK_DEVICE_LOGIN_CFG;
				File file = new File(configfile);
				if (file.exists()) { //判断文件是否存在
					file.delete();
				}
			}
		} catch(Exception e) {
			LogUtil.e(TAG, "clear info exception", e);
		}
	}
	
	/**
	 * Returns the folder path without creating it, or null when storage is not mounted or the
	 * check throws.
	 */
	public static String getExternalStorageRoot(Context context) {
		LogUtil.d(TAG, "getUserCacheFolder Entry!");
		try {
			final String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) { //判断sdcard是否存在
				return Environment.getExternalStorageDirectory() + "/" + SDK_CFG_FOLDER;
			}
		} catch(Exception e) {
			LogUtil.e(TAG, "getUserCacheFolder exception", e);
		}
		return null;
	}
}
