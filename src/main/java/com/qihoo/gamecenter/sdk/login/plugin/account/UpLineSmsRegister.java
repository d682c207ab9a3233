/*
 * Registers an account by sending an SMS and then polling the server for the outcome. start and
 * startSync both store the context and intent and then run sendSmsQuery. start runs it on a new
 * thread and hands the result back through the Handler, while startSync runs it on the caller's
 * thread. sendSmsQuery builds the SMS text from a random verify code, sends it, then queries a
 * check URL until parseSvrRet reports a final answer or 30 seconds pass. Every outcome comes back
 * as a map whose "result" key holds a JSON string: either the server's data object or a locally
 * built failure carrying an errno.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgent;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.accountBind.Utils.BindUtils;
import com.qihoo.gamecenter.sdk.login.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ExtraUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.StatUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLineSmsRegister {
    private final static String TAG = "Plugin.UpLineSmsRegister";
    /** 上行短信注册的短信接收号码 */
    public static final String REG_SMS_NUMBER = "10690133603";

    // 服务端返回：注册结果尚未产生，需稍后再查
    private final static int REG_SMS_CODE_QUERY_LATER = 1020302;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object, and start delivers the listener callback there. The object must
     * therefore be constructed on a thread that has a looper, such as the main thread.
     */
    Handler handler = new Handler();
    /**
     * Set by start or startSync and read by sendSmsQuery, including from start's worker thread;
     * each call overwrites the value left by the previous one.
     */
    Context mContext;
    Intent mIntent;
    UpLineSmsRegListener mListener;

    public void start(Context context, Intent intent, UpLineSmsRegListener listener) {
        mContext = context;
        mIntent = intent;
        mListener = listener;

        // The send-and-poll sequence sleeps between queries and can run past 30 seconds, so start
        // moves it off the calling thread.
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> result = sendSmsQuery();

                LogUtil.d(TAG, "result: " + result.toString());

                // A zero delay makes this an ordinary post. The listener is checked when the
                // runnable runs, so a null listener simply drops the result.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (mListener != null) {
                            mListener.onOneKeyLoginResult(result);
                        }
                    }
                }, 0);

            }
        }.start();
    }

    /**
     * Blocks the calling thread for the whole send and poll, which can pass 30 seconds, and
     * returns the same map start would deliver, without any listener.
     */
    public Map<String,String> startSync(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;

       return sendSmsQuery();
    }

    private Map<String, String> sendSmsQuery() {
        // Taken before the SMS is sent, so the saved time cost covers both sending and polling.
        long costTime = System.currentTimeMillis();
        Map<String, String> mapResult = new HashMap<String, String>();

        // The same code goes into the SMS text, the check URL and every failure JSON, so all three
        // carry matching values.
        String randCode = BindUtils.getRandomVerify(mContext);
        String smsText = getFormatedSmsText("", randCode);
        // False means the send threw. The method then skips polling and the time-cost stat and
        // returns errno 9997 at once.
        boolean bSendOK = sendSms(smsText);
        if (bSendOK) {
            String inSdkVer = ExtraUtils.getInSdkVer(mIntent);

            String checkURL = RegisterUtils.getUpLineRegSmsCheckUrl(mContext, randCode, null, inSdkVer);
            LogUtil.d(TAG, "check url: " + checkURL);

            HttpServerAgent agent = HttpServerAgentImpl.getInstance(mContext, Utils.getSDKVersionName());

            // Measured before the first sleep, so the 30-second limit includes all waiting and
            // request time.
            long startTime = System.currentTimeMillis();
            int nQueryCnt = 0;
            String finalServerRes = "";
            while (true) {
                // 查询轮询策略，第2、3次查询前等待2s，其余每次等待5s
                try {
                    // The sleep comes before each query: 5 s before the first (count 0), 2 s
                    // before the second and third, and 5 s after that. If requests returned
                    // instantly, queries would run at about 5, 7, 9, 14, 19, 24 and 29 seconds,
                    // giving seven queries. The check after the next sleep, at about 34 s, then
                    // ends the loop.
                    if (1 == nQueryCnt || 2 == nQueryCnt) {
                        Thread.sleep(2000);
                    } else {
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 轮询30s，未查到注册结果，则以注册失败返回
                long interval = System.currentTimeMillis() - startTime;
                // The deadline is checked after sleeping and before querying. A timeout stores
                // errno 9999 and sends a stat with the query-later code and the last raw response,
                // or an empty string if no query ran.
                if (interval >= 1000 * 30) {
                    mapResult.put("result", getFailedSmsRegisterResp(randCode, 9999));
                    StatUtils.sendApiErrorStat(mContext, String.valueOf(REG_SMS_CODE_QUERY_LATER), checkURL, finalServerRes, false);
                    break;
                }

                String respStr = agent.doGetHttpResp(checkURL);
                LogUtil.d(TAG, "server_ret: " + respStr);

                // Kept so the timeout stat can include the last response seen.
                finalServerRes = respStr;
                // parseSvrRet fills mapResult and returns true on a final answer. It returns false
                // for the query-later code or unparsable JSON, which keeps the loop going.
                if (parseSvrRet(randCode, respStr, mapResult, checkURL)) {
                    break;
                }

                // Counts only queries that did not settle the result; the count picks the sleep
                // length at the top of the loop.
                nQueryCnt++;
            }

            // 保存耗时
            StatUtils.saveRegisterTimeCost4Stat(mContext, System.currentTimeMillis() - costTime, "uplinesmsreg");
        } else {
            // 9997 marks an SMS send that threw; the random code is still returned inside the
            // failure JSON.
            mapResult.put("result", getFailedSmsRegisterResp(randCode, 9997));
        }

       return mapResult;
    }

    /**
     * Builds "password##code##from##no", where an empty pwd puts "auto" in the first field and
     * otherwise the lowercased hash goes there. For example, pwd "" with code "ab12" and from
     * value "x" gives "auto##ab12##x##no". The only caller passes an empty pwd.
     */
    private String getFormatedSmsText(String pwd, String randCode) {
        String strFrom = QucIntfUtil.getQucFrom(mContext);
        String strPWD;
        if (TextUtils.isEmpty(pwd)) {
            strPWD = "auto";
        } else {
            strPWD = Utils.getHash(pwd).toLowerCase();
        }
        String smsText = String.format("%s##%s##%s##no",
                strPWD, randCode, strFrom);

        try {
            // Encodes the text as UTF-8 and decodes those bytes as GB2312. ASCII-only text comes
            // back unchanged, while other characters are reinterpreted under the second charset.
            // If a charset is unsupported, the formatted text is used as is.
            smsText = new String(smsText.getBytes("UTF-8"), "GB2312");
            LogUtil.d(TAG, "转码 -> UTF-8 -> GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return smsText;
    }

    /**
     * Returns true as soon as SmsManager accepts the request without throwing. No sent or delivery
     * intents are passed, so actual delivery is never confirmed here.
     */
    private boolean sendSms(String smsText) {
        boolean bRet = false;

        try {
            SmsManager smsMgr = SmsManager.getDefault();
            smsMgr.sendTextMessage(REG_SMS_NUMBER, null, smsText, null, null);
            bRet = true;
            LogUtil.d(TAG, "SMS: " + smsText);
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * Builds a JSON object with isregsucc "no", an empty mobile, the given randcode and errno.
     * Callers here pass 9999 for polling failures and 9997 for a failed send. Returns null only if
     * a JSONObject put throws.
     */
    private String getFailedSmsRegisterResp(String randcode, int errno) {
        String result = null;

        try {
            JSONObject json = new JSONObject();
            json.put("isregsucc", "no");
            json.put("mobile", "");
            json.put("randcode", randcode);
            json.put("errno", errno);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true when the response settles the result and false to keep polling. An empty body,
     * or a nonzero top-level errno (a missing one counts as -1), stores a 9999 failure and sends
     * an error stat. With errno 0, any data.errno other than the query-later code stores the data
     * object itself as the result, whether or not registration succeeded.
     */
    private boolean parseSvrRet(String randCode, String respStr, Map<String, String> mapResult, String apiURL) {
        boolean bHandled = false;
        if (TextUtils.isEmpty(respStr)) {
            mapResult.put("result", getFailedSmsRegisterResp(randCode, 9999));
            StatUtils.sendApiErrorStat(mContext, "-1", apiURL, "", false);
            bHandled = true;
        } else {
            try {
                JSONObject jsonRoot = new JSONObject(respStr);
                int errno = jsonRoot.optInt("errno", -1);
                if (errno != 0) {
                    mapResult.put("result", getFailedSmsRegisterResp(randCode, 9999));
                    StatUtils.sendApiErrorStat(mContext, String.valueOf(errno), apiURL, respStr, false);
                    bHandled = true;
                } else {
                    // getJSONObject throws if data is missing or is not an object. The catch below
                    // then leaves bHandled false, so polling continues.
                    JSONObject jsonData = jsonRoot.getJSONObject("data");
                    int dataErrno = jsonData.optInt("errno", -1);
                    if (dataErrno != REG_SMS_CODE_QUERY_LATER) {
                        mapResult.put("result", jsonData.toString());
                        LogUtil.d(TAG, "轮询返回：" + jsonData.toString());

                        String devicetoken = jsonData.optString("devicetoken", "");
                        // A nonempty devicetoken only skips the error stat. Every other final data
                        // answer is still stored as the result and also reported through an error
                        // stat.
                        if (!TextUtils.isEmpty(devicetoken)) {
                            // 账号注册成功，无需统计
                        } else {
                            StatUtils.sendApiErrorStat(mContext, String.valueOf(dataErrno), apiURL, respStr, false);
                        }

                        bHandled = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bHandled;
    }
}
