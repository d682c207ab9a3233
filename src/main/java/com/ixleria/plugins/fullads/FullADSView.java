/*
 * A coloured text view that counts down one step a second once makeADS starts it. When the count
 * runs out, it detaches itself from its parent and calls showEnd.
 */
package com.ixleria.plugins.fullads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A full-screen ad shown for a number of seconds with a countdown; then it removes itself and
 * tells its callback.
 */
public class FullADSView extends TextView {
	private FullADSCallback callback;
	private String name;
	private int left;

	public interface FullADSCallback {
		void showEnd(FullADSView v);
	}

	public FullADSView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0x20, 0x60, 0xC0));
		setTextColor(Color.WHITE);
		setTextSize(32);
	}

	public void setCallBack(FullADSCallback callback) {
		this.callback = callback;
	}

	/**
	 * The first tick runs at once. With seconds 3 it shows the name with 3, 2 and 1 one second
	 * apart, then ends one second after 1. With zero or less it ends immediately.
	 */
	public void makeADS(int seconds, String name) {
		this.name = name;
		left = seconds;
		tick.run();
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (left <= 0) {
				// Removes itself only when it is attached to a parent.
				if (getParent() != null) ((ViewGroup) getParent()).removeView(FullADSView.this);
				if (callback != null) callback.showEnd(FullADSView.this);
				return;
			}
			setText(name + "  " + left);
			left--;
			postDelayed(this, 1000);
		}
	};
}
