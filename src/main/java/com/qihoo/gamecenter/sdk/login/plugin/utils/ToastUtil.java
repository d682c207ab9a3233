/*
 * Shows text as a toast, reusing one custom Toast held through a WeakReference so that a new call
 * updates the last toast rather than building another. When no toast is alive, it builds one
 * around a TextView styled from plugin resources. Nothing happens when Config.HIDE_ALL_UI is set
 * or the text is empty.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.login.plugin.res.LoadResource;

import java.lang.ref.WeakReference;

public class ToastUtil {
	private static final String TAG = "ToastUtil";
	private static WeakReference<Toast> sToast;

	private ToastUtil() {
	}

	public static void show2Bottom(Context context, String text) {
		show2Bottom(context, text, Toast.LENGTH_SHORT);
	}


	public static void show2Bottom(Context context, String text, int duration) {
		show(context, null, text, duration, Gravity.BOTTOM);
	}


	public static void show(Context context, String text, int gravity) {
		show(context, null, text, Toast.LENGTH_SHORT, gravity);
	}


	/**
	 * pluginVersion only picks the background when a toast is built, so a reused toast keeps the
	 * background and Context of its first build.
	 */
	public static void show(Context context, String pluginVersion, String text, int duration, int gravity) {
		if( Config.HIDE_ALL_UI ) {
			return;
		}

		LogUtil.d(TAG, "Going to toast: " + text);
		if (!TextUtils.isEmpty(text)) {
			Toast toast = null;
			if (sToast == null || (toast = sToast.get()) == null || toast.getView() == null) {
				final int padding = Utils.dip2px(context, 14);
				final int paddingTopBottom = Utils.dip2px(context, 12);
				final LoadResource res = LoadResource.getInstance(context);
				TextView tv = new TextView(context);
				tv.setTextColor(Color.parseColor("#FF4B351F"));
				tv.setBackgroundDrawable(res.getResourceDrawable("toast_bg.9.png", pluginVersion));
				tv.setPadding(padding, paddingTopBottom, padding, paddingTopBottom);
				toast = new Toast(context);
				toast.setView(tv);
				sToast = new WeakReference<Toast>(toast);
			}

			// TOP offsets by 80dp and BOTTOM by a sixth of screen height, for example 320px on a
			// 1920px screen; any other value, including combined flags, gives 0.
			int yOffset = 0;
			if (gravity == Gravity.TOP) {
				yOffset = Utils.dip2px(context, 80);
			} else if(gravity == Gravity.BOTTOM) {
				yOffset = context.getResources().getDisplayMetrics().heightPixels/6;
			}
			toast.setGravity(gravity, 0, yOffset);
			if (toast.getView() != null) {
				final TextView tv = (TextView) toast.getView();
				tv.setText(text);
			}

			toast.setDuration(duration);
			toast.show();
		}
	}


	/**
	 * Does nothing if no toast was shown or it has been garbage-collected.
	 */
	public static void cancel() {
		if (sToast != null) {
			Toast toast = sToast.get();
			if (toast != null) {
				toast.cancel();
			}
		}
	}

}
