/*
 * Installs the account APK bundled in assets. ensureInstallFromAssets deletes the previous
 * temporary copy, then copies the asset to a file in an app directory and hands it to the system
 * installer when the account app is missing or installation is forced. A failed copy shows a toast
 * instead.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AccountInstaller {
	/**
	 * One fixed name, so each copy overwrites the previous one.
	 */
	private static final String TEMP_APK = "ac_temp.apk";
	private static final String TAG = "AccountInstaller";

	private Context mContext = null;
	private Intent mIntent = null;
	private String mInSDKVer;

	public AccountInstaller(Context context, String inSDKVer, Intent intent) {
		this.mContext = context;
		this.mIntent = intent;
		this.mInSDKVer = inSDKVer;
	}

	/** 确保安装从assets里面拷贝的统一登录器 */
	public void ensureInstallFromAssets(boolean forceInstall) {
		// Locks this instance, so two calls on it never write the same temp file at once; separate
		// instances are not serialized.
		synchronized (this) {
			final boolean installed = AccountUtils.isAccountCenterInstalled(mContext);
			String fullNameTemp = createTempFullName(mContext, TEMP_APK);
			// Runs before the install check, so a leftover copy is deleted even when nothing is
			// installed.
			new File(fullNameTemp).delete();
			if (!installed || forceInstall) {
				boolean ok = copyFromAssets(mContext, AccountConstants.ACCOUNT_CENTER_APK_NAME, fullNameTemp);
				if (ok) {
					installApk(mContext, fullNameTemp);
				} else {
					ToastUtil.show(mContext, mInSDKVer, 
							Resources.getString(Resources.string.install_failed_cos_io), 
							Toast.LENGTH_LONG, Gravity.BOTTOM);
				}
			}
		}
	}

	/**
	 * 创建临时文件全路径,使用应用内存目录
	 */
	private static String createTempFullName(Context context, String fileName) {
		// World-readable mode lets the installer read the copy, but from Android 7 it throws
		// SecurityException, so there the folder is private.
		File dstFolder = context.getDir("apks", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE); // 使用内存
		// getDir prefixes the name with "app_", giving a path such as <app
		// data>/app_apks/ac_temp.apk.
		return dstFolder.getAbsolutePath() + File.separator + fileName;
	}

	/**
	 * 安装
	 */
	private static void installApk(Context context, String fullName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed to start an activity from a Context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + fullName), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private static boolean copyFromAssets(Context context, String assetName, String fullName) {
		boolean ok = false;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = context.getAssets().open(assetName);
			File apkFile = new File(fullName);
			apkFile.delete();
			apkFile.createNewFile();
			// Makes the file readable by all users, so the installer process can open it.
			apkFile.setReadable(true, false);
			outputStream = new FileOutputStream(apkFile);
			int count;
			final int bufferSize = 4096;
			byte[] buffer = new byte[bufferSize];
			// read returns -1 at end of stream; any count of zero or less stops the loop.
			while ((count = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.flush();
			// Set only after the whole asset is written and flushed; an IOException leaves false,
			// and a partial file may remain until the next call deletes it.
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in every case, output first; close errors are only printed
			// and do not change the result.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ok;
	}
}
