/*
 * Builds a dialog with a code field and one button, and a click sends the trimmed text to send.
 * send checks the text and the server property, then posts the code from a background thread. The
 * answer or the error is carried back to the main looper, so both callback methods run on the main
 * thread. The dialog never dismisses itself, so the callback decides whether to close it or keep
 * it open for another try.
 */
package com.ixleria.plugins.exchangecode;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks for a CD-key, posts it to the game's exchange server and hands the server's JSON answer to
 * withReceiver, or a message to withError. The server's base URL is the system property
 * "standin.server".
 */
public class ExchangeCodeDialog extends Dialog {
	/**
	 * This key is read on every send, so the property can be set after the dialog is built and
	 * still take effect.
	 */
	public static final String SERVER = "standin.server";
	public static final String PATH = "/exchangecode";

	public interface ExchangeCodeCallBack {
		void withReceiver(ExchangeCodeDialog dialog, String result);
		void withError(ExchangeCodeDialog dialog, String result);
	}

	private final String uid;
	private final ExchangeCodeCallBack callback;
	/**
	 * Bound to the main looper so results from the worker thread reach the callback on the UI
	 * thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	public ExchangeCodeDialog(Context context, String uid, ExchangeCodeCallBack callback) {
		super(context);
		this.uid = uid;
		this.callback = callback;
		setTitle("兑换码");
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(context);
		input.setId(android.R.id.edit);
		input.setHint("请输入兑换码");
		box.addView(input);
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText("兑换");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(input.getText().toString().trim());
			}
		});
		box.addView(ok);
		setContentView(box);
	}

	private void send(final String code) {
		final String server = System.getProperty(SERVER);
		// The empty code is checked before the server, so it gets the input message even when no
		// server is set.
		if (code.length() == 0) {
			callback.withError(this, "请输入兑换码");
			return;
		}
		if (server == null) {
			callback.withError(this, "未设置兑换服务器");
			return;
		}
		// Runs off the main thread, where Android forbids network calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = null, error = null;
				try {
					// Both values are form-encoded, so a code "AB 12" is sent as code=AB+12.
					answer = post(server + PATH, "code=" + URLEncoder.encode(code, "UTF-8")
							+ "&uid=" + URLEncoder.encode(uid, "UTF-8"));
				} catch (Exception e) {
					error = "网络连接失败：" + e.getMessage();
				}
				// Exactly one of the two is non-null here, and that one picks which callback
				// method runs.
				final String a = answer, err = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (err != null) callback.withError(ExchangeCodeDialog.this, err);
						else callback.withReceiver(ExchangeCodeDialog.this, a);
					}
				});
			}
		}).start();
	}

	/**
	 * Connecting and reading each time out after 10 seconds. Any status other than 200 throws, for
	 * example "HTTP 404", and send turns that into an error message.
	 */
	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = c.getOutputStream();
			os.write(form.getBytes("UTF-8"));
			os.close();
			if (c.getResponseCode() != 200) throw new Exception("HTTP " + c.getResponseCode());
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the body in 1 KB chunks until read signals the end of the stream.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs even when a step above throws, so the connection is released on every path.
			c.disconnect();
		}
	}
}
