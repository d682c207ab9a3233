/*
 * Checks a requested nickname on the device and, if it passes, submits it to the server, then
 * reports a localized result through the dispatcher callback. run starts an AsyncTask. Its
 * doInBackground reads the "nick_name" extra and runs clientCheck, then either builds a local
 * error reply or does an HTTP GET to the modify URL. Its onPostExecute reads errno from that reply
 * and rebuilds the reply with the text from getErrorMessage. Local and server error codes
 * therefore share one code space and one message table.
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MofifyNickNameTask implements ExecutorLayer {
    private Context mContext;
    private static final String TAG = "Plugin.Profile.MofifyNickNameTask";
    /**
     * Bounds apply to the weighted length from getLength, not to the character count.
     */
    private static final int MIN_LEN = 2;
    private static final int MAX_LEN = 14;
    /**
     * Allowed characters are ASCII digits, letters, underscore, dot and the ideographs U+4E00 to
     * U+9FA5. Any other character, a space included, fails the match.
     */
    private static final String REG_MATCH = "^[0-9a-zA-Z_\\.\\x{4e00}-\\x{9fa5}]+$";

    public MofifyNickNameTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void run(final Context context, final int protocolVer, final Intent intent, final IDispatcherCallback callback) {
        LogUtil.d(TAG, "begin MofifyNickNameTask... ");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String reply;
                String url;
                String nickName = intent.getStringExtra("nick_name");
                // 0 means the name passed every local check.
                int code = clientCheck(nickName);
                if (code != 0) {
                    // The message is left empty here; onPostExecute parses this reply the same way
                    // as a server reply.
                    reply = Utils.getJsonData(code,"");
                } else {
                    url = ProfileUtils.getModifyNickNameUrl(mContext, nickName, ExtraUtils.getInSdkVer(intent));
                    reply = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName()).
                            doGetHttpResp(url);
                }
                return reply;
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.d(TAG, "MofifyNickNameTask result is" + result);
                String reply = result;
                JSONObject jsonObj;
                int errno;
                // Any message the server sent is dropped. Only errno is kept and paired with the
                // local tip, so an unlisted server code such as 9999 gets the generic
                // modify-failed text.
                try {
                    if (!TextUtils.isEmpty(reply)) {
                        jsonObj = new JSONObject(reply);
                        errno = jsonObj.getInt("errno");
                        LogUtil.d(TAG, "result  is " + reply);
                        LogUtil.d(TAG, "errno  is " + errno);
                        String errMsg = getErrorMessage(errno);
                        reply = Utils.getJsonData(errno, errMsg);

                    } else {
                        reply = Utils.getJsonData(400, "http request exception");
                    }
                } catch (JSONException e) {
                    LogUtil.d(TAG, "MofifyNickNameTask exception  is " + e.getLocalizedMessage());
                    reply = Utils.getJsonData(400, "http request exception");
                }

                callback.onFinished(reply);
            }

            // "[0-9]*" with matches() also accepts the empty string, but clientCheck calls this
            // only after the length checks have passed.
            private boolean isAllDigtal(String str){
                Pattern pattern = Pattern.compile("[0-9]*"); 
                return pattern.matcher(str).matches();      
            }
            
            // Each char counts as its byte length in the default charset, capped at 2. With UTF-8,
            // "ab" weighs 2 and each CJK ideograph (3 bytes) weighs 2. Seven ideographs reach
            // MAX_LEN 14 exactly, and an eighth gives 16, which is rejected.
            private int getLength(String str){
                int length = 0;
                char[] ch = str.toCharArray();
                for(int i = 0 ; i < ch.length ; i++){
                    byte[] bytes = (ch[i] + "").getBytes();
                    length +=  bytes.length > 2 ? 2 : bytes.length;
                }                
                return length;
            }
            
            // The checks run in a fixed order and the first failure sets the code. "360uAbc" stops
            // at the prefix test with 263 before the general "360" test is reached. "ab360" gets
            // 226, and "a b" fails the regex with 264. "a" weighs 1 and gets 5020. "12345" passes
            // every earlier check and gets 262 at the digit test.
            private int clientCheck(String nickName) {
                int code = 0;
                if (TextUtils.isEmpty(nickName)) {
                    code = 205;
                } else if (nickName.startsWith("360u") 
                        || nickName.startsWith("360U")) {
                    code = 263;
                } else if(nickName.indexOf("360") >= 0){
                    code = 226;
                }else if (!nickName.matches(REG_MATCH) ) {
                    code = 264;
                } else {
                    int len = getLength(nickName);
                    if (len > MAX_LEN) {
                        code = 5021;
                    } else if (len < MIN_LEN) {
                        code = 5020;
                    } else if(isAllDigtal(nickName)) {
                        code = 262;
                    } 
                }
                return code;
            }

            /**
             * 获取错误对应的提示语
             */
            private String getErrorMessage(int errNo) {

                // 0 maps to a success tip, so a successful change still carries a message. 5035
                // and any unlisted code give the same modify-failed text.
                String tip;
                switch (errNo) {                
                case 205:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_empty);
                    break;
                case 226:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_invailed);
                    break;
                case 260:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_used);
                    break;
                case 263:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_360U);
                    break;
                case 264:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_specialCode);
                    break;
                case 262:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_alldigtal);
                    break;
                case 5020:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_too_short);
                    break;
                case 5021:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_too_long);
                    break;
                case 219:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_name_no_user);
                    break;
                case 6000:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_modified_more);
                    break;
                case 0:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_success);
                    break;
                case 5016:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_authentication_fail);
                    break;
                case 5035:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_modified_fail);
                    break;
                default:
                    tip = Resources.getString(Resources.string.profile_modify_nickname_errtip_modified_fail);
                    break;
                }
                return tip;
            }
        }.execute();
    }
}
