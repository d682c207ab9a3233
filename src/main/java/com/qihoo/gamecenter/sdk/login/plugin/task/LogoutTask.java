/*
 * Logs the user out on a background thread and reports a JSON status to the callback on the UI
 * thread. The work uses the context given to the constructor, not the one passed to run. The last
 * user's saved password is replaced with "auto" in the pipe-separated password list, and then the
 * cookie and last user name are cleared.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.PreferenceUtils;

public class LogoutTask implements ExecutorLayer {
	/**
	 * doInBackground always returns RESULTOK, and RESULTERR is sent only for a null result.
	 */
	private static final String RESULTOK = "{\"errno\":0, \"errmsg\":\"logout ok\"}";
	private static final String RESULTERR = "{\"errno\":1, \"errmsg\":\"logout failed\"}";
	
	private static final String TAG = "Plugin.LogOutTask";
	private Context mContext;
	
	public LogoutTask(Context context) {
		mContext = context;
	}
	
	@Override
	public void run(Context context, int protocolVer, Intent intent, final IDispatcherCallback callback) {
		LogUtil.d(TAG, "begin LogOutTask... ");
		new AsyncTask<Void, Void, String>() {
    		@Override
    		protected String doInBackground(Void... params) {
    			String strUserName = PreferenceUtils.getLastUserName(mContext);
    			if(strUserName != null && !TextUtils.isEmpty(strUserName)) {
    				String names = PreferenceUtils.getUserName(mContext);
    				String pwds = PreferenceUtils.getPassword(mContext);
    				if(!TextUtils.isEmpty(names)) {
    					String[] tmpName = names.split("\\|");
    					String[] tmpPwd = pwds.split("\\|");
    					StringBuffer newpwds = new StringBuffer();
    					int i = 0;
    					int minLen = Math.min(tmpName.length, tmpPwd.length);
    					
    					// Names and passwords are paired by index. Example: names "a|b", passwords
    					// "x|y" and last user "b" save "x|auto", and every matching slot changes
    					// if a name repeats.
    					for(; i < minLen; i++) {
    						if(strUserName.equals(tmpName[i])) {
    							tmpPwd[i] = "auto";
    						}
    						
    						if(newpwds.length() == 0) {
    							newpwds.append(tmpPwd[i]);
    						} else {
    							newpwds.append("|" + tmpPwd[i]);
    						}
    					}
    					
    					for(; i < tmpPwd.length; i++) {
    						// The extra passwords are kept, each after a "|".
    						newpwds.append("|" + tmpPwd[i]);
    					}

    					// Saving is skipped when nothing was rebuilt, which leaves the stored list
    					// as it was.
    					if(newpwds.length() > 0) {
    						PreferenceUtils.savePassword(mContext, newpwds.toString());
    					}
    				}
    			}

    			// Clearing runs even when no user name or password list exists, so logout always
    			// reports success.
    			CookieUtils.clearCookie();
    			PreferenceUtils.clearLastUserName(mContext);
    			return RESULTOK;
    		}

    		@Override
    		protected void onPostExecute(final String result) {
    			LogUtil.d(TAG, "LogoutTask result is " + result);
    			// With a null callback the result is only logged.
    			if (callback != null) {
    				if(result == null) {
    					callback.onFinished(RESULTERR);
    				} else {
    					callback.onFinished(result);
    				}
    			}
    		}

    	}.execute();
	}
}
