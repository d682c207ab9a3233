/*
 * Base AsyncTask for plugin HTTP tasks. The constructor obtains an HttpServerAgent for subclasses,
 * doInBackground returns null unless overridden, and onPostExecute passes the result string and
 * the context to an optional TaskTermination.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgent;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

public class BaseAsyncTask extends AsyncTask<String, Void, String> {
	protected Context mContext;
	protected HttpServerAgent httpContentDelegate;
	protected Intent mIntent;
	protected TaskTermination taskTermination;
	public BaseAsyncTask(Context context, Intent intent) {
		this.mContext = context;
		this.mIntent = intent;
		httpContentDelegate = HttpServerAgentImpl.getInstance(mContext,
				Utils.getSDKVersionName());
	}

	@Override
	protected String doInBackground(String... params) {
		return null;
	}
	/**
	 * A null termination keeps any previously stored one. As with any AsyncTask, an instance runs
	 * only once, and a second execute throws IllegalStateException.
	 */
	public void execute(TaskTermination taskTermination, String... params){
		if(taskTermination != null){
			this.taskTermination = taskTermination;
		}
		this.execute(params);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (taskTermination != null) {
			taskTermination.callBack(result, mContext);
		}
	}

	
}
