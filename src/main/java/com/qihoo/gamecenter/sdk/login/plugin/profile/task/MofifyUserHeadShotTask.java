/*
 * Uploads a local image file as the user's head shot and reports a localized result through the
 * dispatcher callback, including the new avatar on success. run starts an AsyncTask. Its
 * doInBackground reads the "head_shot" extra as a file path, checks that the file exists, then
 * posts the file to the modify URL. Its onPostExecute maps the reply's errno to a message with
 * getErrorMessage and builds the string passed to callback.onFinished.
 */
package com.qihoo.gamecenter.sdk.login.plugin.profile.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.Resources;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.modules.ExecutorLayer;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MofifyUserHeadShotTask implements ExecutorLayer {
    /**
     * Context kept from construction; it is used for the URL and the HTTP agent instead of the
     * context passed to run.
     */
    private Context mContext;

    private static final String TAG = "Plugin.Profile.MofifyUserHeadShotTask";
    /**
     * Fixed type argument passed to getModifyUserHeadShotUrl.
     */
    private static final String HEAD_TYPE = "b";

    public MofifyUserHeadShotTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void run(final Context context, final int protocolVer, final Intent intent,
            final IDispatcherCallback callback) {
        LogUtil.d(TAG, "begin MofifyUserHeadShotTask... ");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String reply;
                String url;
                String headShot = intent.getStringExtra("head_shot");
                // A missing extra or a path with no file gives 5030, and no upload is attempted.
                int code = clientCheck(headShot);
                if (code != 0) {
                    reply = Utils.getJsonData(code,"");
                } else {
                    url = ProfileUtils.getModifyUserHeadShotUrl(mContext, HEAD_TYPE, 
                            ExtraUtils.getInSdkVer(intent));
                    // The file at headShot is posted under the form field name "head_shot".
                    reply = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName()).
                            doPostImage(url, headShot, "head_shot");
                }
                return reply;
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.d(TAG, "MofifyUserHeadShotTask result is" + result);
                String reply;
                JSONObject jsonObj;
                JSONObject jsonResult;
                int errno;
                try {
                    // Any message the server sent is dropped; only errno is kept and paired with
                    // the local tip.
                    if (!TextUtils.isEmpty(result)) {
                        jsonObj = new JSONObject(result);
                        errno = jsonObj.getInt("errno");
                        LogUtil.d(TAG, "result  is " + result);
                        LogUtil.d(TAG, "errno  is " + errno);
                        String errMsg = getErrorMessage(errno);
                        jsonResult = new JSONObject();
                        jsonResult.put("errno", errno);
                        jsonResult.put("errmsg", errMsg);
                        // A successful reply is built here so that it can carry avatar, taken from
                        // the top-level "head_shot" field of the server reply, or "" if that field
                        // is absent. Failures use Utils.getJsonData with the same errno and tip.
                        if (errno == 0) {
                            jsonResult.put("avatar", jsonObj.optString("head_shot", ""));
                            reply = jsonResult.toString();
                        } else {
                            reply = Utils.getJsonData(errno, errMsg);
                        }
                    } else {
                        // An empty or null body becomes a 400 error.
                        reply = Utils.getJsonData(400, "http request exception");
                    }
                } catch (JSONException e) {
                    LogUtil.d(TAG, "MofifyUserHeadShotTask exception  is " + e.getLocalizedMessage());
                    reply = Utils.getJsonData(400, "http request exception");
                }

                callback.onFinished(reply);
            }

            // Only existence is checked here. Codes 5031 to 5034 are never produced locally and
            // can only come from the server's errno.
            private int clientCheck(String headShot) {
                int code = 0;
                if (TextUtils.isEmpty(headShot)) {
                    code = 5030;
                } else {
                    File file = new File(headShot);
                    if (!file.exists()) {
                        code = 5030;
                    }
                }
                return code;
            }

            /**
             * 获取错误对应的提示语
             */
            private String getErrorMessage(int errNo) {

                // 5035 and any unlisted code give the same upload-failed text.
                String tip;
                switch (errNo) {
                case 0:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_success);
                    break;
                case 5030:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_no_file);
                    break;
                case 5031:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_size_error);
                    break;
                case 5032:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_format_error);
                    break;
                case 5033:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_image_file_error);
                    break;
                case 5034:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_size_overflow);
                    break;
                case 5016:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_authentication_fail);
                    break;
                case 5035:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_upload_fail);
                    break;
                case 60000:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_upload_more);
                    break;
                default:
                    tip = Resources.getString(Resources.string.profile_modify_headshot_errtip_upload_fail);
                    break;

                }
                return tip;
            }
        }.execute();
    }
}
