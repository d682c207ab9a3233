/*
 * Stand-in for the pay SDK's pay screen (com.qihoopay.insdk, not served). It shows the order;
 * with no pay service here, closing it answers unpaid (-1, cancelled). Only a test's own call to
 * answerPaid() answers paid.
 */
package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerActivity extends Activity {
    public static IDispatcherCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView order = new TextView(this);
        order.setText(getIntent().getStringExtra("product_name") + "  " + getIntent().getStringExtra("amount")
                + " 元\n没有可用的支付服务");
        setContentView(order);
    }

    /** For tests only: answers paid and closes. */
    public void answerPaid() {
        send(0, "支付成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        send(-1, "取消支付");
        super.onDestroy();
    }

    private void send(int code, String msg) {
        IDispatcherCallback c = callback;
        callback = null;
        if (c != null) c.onFinished(answer(code, msg));
    }

    public static String answer(int code, String msg) {
        try {
            return new JSONObject().put("error_code", code).put("error_msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
