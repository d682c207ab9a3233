/*
 * AsyncTask base whose default background work returns null. Subclasses override doInBackground,
 * and the result goes to an optional TaskTermination on completion.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class NoHttpBaseAsyncTask extends AsyncTask<String, Void, String> {

    protected Context mContext;
    protected Intent mIntent;
    protected TaskTermination taskTermination;

    public NoHttpBaseAsyncTask(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    protected String doInBackground(String... params) {
        return null;
    }

    /**
     * A null termination keeps any previously set one instead of clearing it.
     */
    public void execute(TaskTermination taskTermination, String... params) {
        if (null != taskTermination) {
            this.taskTermination = taskTermination;
        }
        super.execute(params);
    }

    /**
     * Runs on the UI thread, as AsyncTask does, and passes the result and the stored context.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null != taskTermination) {
            taskTermination.callBack(result, mContext);
        }
    }
}
