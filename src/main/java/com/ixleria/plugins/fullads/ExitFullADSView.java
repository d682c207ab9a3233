/*
 * Builds a dialog with a question and two buttons, and hands each click to the delegate given at
 * construction. The dialog does not dismiss itself, so the delegate decides what each answer does,
 * including closing the dialog.
 */
package com.ixleria.plugins.fullads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The exit dialog: asks whether to leave the game and hands the answer to its delegate. */
public class ExitFullADSView extends Dialog {

	public interface ExitFullADSDelegate {
		void okbtnClick(ExitFullADSView adview);
		void canclebtnClick(ExitFullADSView adview);
	}

	public ExitFullADSView(Context context, final ExitFullADSDelegate delegate) {
		super(context);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView ask = new TextView(context);
		ask.setText("确定要退出游戏吗？");
		box.addView(ask);
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText("退出");
		// Passes this dialog so the delegate can dismiss it or act on it.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.okbtnClick(ExitFullADSView.this);
			}
		});
		box.addView(ok);
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("取消");
		// As with the exit button, the dialog stays up unless the delegate dismisses it.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.canclebtnClick(ExitFullADSView.this);
			}
		});
		box.addView(cancel);
		setContentView(box);
	}
}
