/*
 * Starts the SDK payment screen for a game product and turns the SDK's JSON result into toasts
 * and, on success, a call into native code. init stores the activity and starts the Matrix SDK,
 * and must run before doSdkPay because the pay intent and every toast use that activity. doSdkPay
 * records the product tag, builds the intent through getPayIntent and hands mPayCallback to
 * Matrix.invokeActivity. The tag field is shared between doSdkPay and the callback, which reads it
 * and then resets it to -1.
 */
package com.ixleria.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.ixleria.restaurant.gastronome.DonutGameActivity;
import com.ixleria.restaurant.gastronome.R;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase360Tool {
	private static Purchase360Tool instance = null;
	private static final String TAG = "Purchase360Tool";
	public  DonutGameActivity context;
	/**当前支付的商品标识，支付成功后回传给原生层*/
	private int tag = -1;
	/**
	 * The result is read as JSON with an integer error_code. Codes 0, -1, -2, 1, 101 and 102 count
	 * as parsed. Any other code, or a JSONException, leaves isPayCallbackParseOk false and shows
	 * the data_format_error toast.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.e("支付回调", "onFished" + data);
			Log.d(TAG, "mPayCallback, data is " + data);

			boolean isPayCallbackParseOk = false;

			try {
				JSONObject jsonRes = new JSONObject(data);

				int errorCode = jsonRes.getInt("error_code");
				String errorMsg = null;
				String result = null;

				switch (errorCode) {
				case 0:
					Log.e("Purchase360Tool", "支付成功" + data);
					// 支付成功
					if (tag != -1) {
						// Native code is told only for error_code 0 with a recorded tag, and a
						// later callback after the reset below finds -1 and skips the call.
						// Because this runs before error_msg is read, a success payload without
						// error_msg still reaches native code and then also shows the format-error
						// toast.
						Log.e("支付回调", "tag==" + tag);
						AndroidToolsForNative.native360OrderBack(tag);
					}
					errorMsg = jsonRes.getString("error_msg");

					result = "状态码:" + errorCode + ", 状态描述：" + errorMsg;

					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

					isPayCallbackParseOk = true;
					break;
				case -1:
				case -2:
					errorMsg = jsonRes.getString("error_msg");

					result = "状态码:" + errorCode + ", 状态描述：" + errorMsg;

					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

					isPayCallbackParseOk = true;
					break;
				case 1:
					errorMsg = jsonRes.getString("error_msg");

					result = "状态码:" + errorCode + ", 状态描述：" + errorMsg;

					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

					isPayCallbackParseOk = true;
					break;
				case 101:
					Toast.makeText(context, "移动短代支付", Toast.LENGTH_LONG).show();

					isPayCallbackParseOk = true;
					break;
				case 102:

					Toast.makeText(context, "电信短代支付", Toast.LENGTH_LONG).show();

					isPayCallbackParseOk = true;
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (isPayCallbackParseOk == false) {
				Toast.makeText(context, R.string.data_format_error,
						Toast.LENGTH_LONG).show();
			}
			// The tag is reset whatever the outcome, so a later callback without a new doSdkPay
			// never reports an earlier purchase.
			tag = -1;
		}
	};

	/**
	 * 获取支付管理器单例
	 */
	public static Purchase360Tool getInstance() {
		// Creates the single instance on the first call and returns the same object afterwards.
		if (instance == null) {
			instance = new Purchase360Tool();
		}
		return instance;
	}

	public void init(Activity context) {
		// The cast throws ClassCastException if the activity passed in is not a DonutGameActivity.
		this.context = (DonutGameActivity) context;
		Matrix.init(context, false, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "matrix startup callback,result is " + data);
			}
		});
	}

	public void doSdkPay(boolean landscape, boolean fixed, int rmb, int tag) {
		this.tag = tag;
		Intent intent = null;
		// For example, doSdkPay(true, true, 6, 4) sends amount "6" for the tag-4 product in
		// landscape. With fixed set to false the amount is "0", which getPayIntent's doc gives as
		// the non-fixed amount.
		if (fixed) {
			intent = getPayIntent(landscape, String.valueOf(rmb), tag);
		} else {
			intent = getPayIntent(landscape, "0", tag);
		}
		intent.putExtra("function_code", 42);
		intent.putExtra("login_bg_transparent", true);
		Matrix.invokeActivity(context, intent, mPayCallback);
	}

	/**
	 * 
	 * @param landscape
	 *            是否横屏 true 横屏支付 false 竖屏支付
	 * @param amount
	 *            若要定额支付设置定额金额，不定额设置为"0"
	 * @param tag
	 *            商品标识，4 为汉堡游戏，其余为面条游戏
	 */
	protected Intent getPayIntent(boolean landscape, String amount, int tag) {
		// Only tag 4 selects the first product name and ids; every other tag, including -1, gets
		// the second set.
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation",
				landscape);
		bundle.putString("amount", amount);
		bundle.putString("rate", "1");
		bundle.putString("product_name",
				tag == 4 ? "汉堡游戏" : "面条游戏"); // 商品名称
		bundle.putString("product_id",
				tag == 4 ? "200874786_6512" : "200874786_6511"); // 商品Id
		bundle.putString("app_name", "宝贝爱美食-多纳"); // 游戏名称
		bundle.putString("app_user_name", "小朋友"); // 用户名称
		bundle.putString("app_user_id", "1888"); // 用户id
		/***********************以下参数为三网计费参数*******************************/
		/** 商户计费点ID **/
		bundle.putString("goodinputid", tag == 4 ? "200874786_6512"
				: "200874786_6511");
		/** 商家订单号 **/
		bundle.putString("orderno", "orderno_max_32_char");
		/** 用户定义Id **/
		bundle.putString("userdefinedid", "uid_max_16_char");
		/** 是否使用移动短代支付 0=否 1=是 **/
		bundle.putInt("chinaMobileMode", 0);
		/** 是否使用电信短代支付 0=否 1=是 **/
		bundle.putInt("chinaTeleMode", 0);
		/****************************三网计费参数信息结束**********************************/
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

}
