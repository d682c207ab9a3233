/*
 * Shows one centred title as the whole content of an activity, with no other views or logic.
 */
package com.ixleria.plugins.moreapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** The "more apps" page. */
public class MoreActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER);
		title.setText("更多游戏");
		setContentView(title);
	}
}
