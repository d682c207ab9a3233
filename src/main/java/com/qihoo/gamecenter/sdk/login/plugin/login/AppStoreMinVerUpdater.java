/*
 * Keeps a locally stored minimum app-store service version current by downloading a small JSON
 * file at most once every 60 days. checkDownloadMinVerCfg checks three things before fetching: the
 * mIsUpdating flag, the network type, and the age of the stored timestamp (via
 * needUpdateMinVerCfg). A background thread then saves "minver" and a fresh timestamp to
 * preferences, and the next age check reads that timestamp back.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgent;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import org.json.JSONObject;

public class AppStoreMinVerUpdater {

	private static AppStoreMinVerUpdater instance = null;
	private Context mContainer = null;
	private boolean mIsUpdating = false;
	
	private static final String MIN_VERSION_CODE_URL = "http://cdn.appstore.example/html/gamecenter/zssdkver.json";

	private AppStoreMinVerUpdater(Context container) {
		mContainer = container;
		mIsUpdating = false;
	}

	
	/**
	 * The context from the first call is kept for the life of the process; later calls return the
	 * same instance and ignore their argument.
	 */
	public static AppStoreMinVerUpdater getInstance(Context container) { 
		if (instance == null) {
			instance = new AppStoreMinVerUpdater(container);
		}

		return instance;
	}

	public void checkDownloadMinVerCfg() {
		if (mIsUpdating || mContainer == null) {
			return;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) mContainer.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns early on an available non-Wi-Fi connection, so the fetch continues only over
		// Wi-Fi or when no usable active network info exists.
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) return;			

		if (needUpdateMinVerCfg()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mIsUpdating = true;
					long now = System.currentTimeMillis();
					// Appending the current milliseconds makes every request URL distinct.
					String url = MIN_VERSION_CODE_URL + "?time="+Long.toString(now);

					HttpServerAgent httpAgent = HttpServerAgentImpl.getInstance(mContainer, Utils.getSDKVersionName());				
					String strJson = httpAgent.doGetHttpResp(url);
					try {
						// The timestamp is written only after "minver" parses, so a failed
						// download or bad JSON keeps the old timestamp and the next call tries
						// again.
						if (strJson != null) {
							JSONObject obj = new JSONObject(strJson);
							int ver = obj.getInt("minver");
							PreferenceUtils.putInt(mContainer, "appstore_service_min_ver", ver);
	
							long tmnow = System.currentTimeMillis();
							PreferenceUtils.putString(mContainer, "appstore_service_min_ver_ts", Long.toString(tmnow));	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					mIsUpdating = false;
				}
			}).start();
		}
	}
	
	private boolean needUpdateMinVerCfg() {
		long tmnow = System.currentTimeMillis();
		String strLast = PreferenceUtils.getString(mContainer, "appstore_service_min_ver_ts");
		long tmlast = 0;
		if (!strLast.equals("")) {
			try {
				tmlast = Long.parseLong(strLast);
			} catch (Exception e) {
			}
		}

		// Age in seconds; the limit 60*24*60*60 = 5,184,000 s is 60 days. A missing or unparsable
		// timestamp leaves tmlast at 0, so the age is huge and an update is due.
		long peroid = (tmnow - tmlast) / 1000;
		return (peroid >= (long)60 * 24 * 60 * 60);
	}

}
