/*
 * Gates debug output behind static switches. Each level goes to Logcat only when its own flag is
 * set, and also to an append-only trace file when DBG_F is set; toasts depend on DBG_TOAST. Every
 * flag starts false. initLogSwitch can turn them all on once, from the user proxy's debug state or
 * a marker file, and the two switch methods change them together. The trace stream is opened at
 * class load, reopened lazily after a failure, and shared by the synchronized file writers.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 说明:用于开发调试，去醒Log的输出，打开操作流程的保存文件<br/>
 */
public class LogUtil {

	public static final String MATCH = ".@~-,:*?";
	private static boolean DBG_V = false;
	private static boolean DBG_D = false;
	private static boolean DBG_I = false;
	private static boolean DBG_W = false;
	private static boolean DBG_E = false;
	private static boolean DBG_F = false;
	// 通过toast信息在手机上表示某些需要关注的中间状态
	private static boolean DBG_TOAST = false;
	// 取得level对应的字符串，是为了在记录文件时知道当前等级
	private static SparseArray<String> sDBGLevels = null;
	/**
	 * Null when external storage was not mounted at open time, or after a failed write.
	 */
	private static FileOutputStream sDBGOutputStream = null;

	/**
	 * Makes initLogSwitch take effect only once; later calls do nothing, though switchLogOnOff
	 * still works.
	 */
	private static boolean isLogInit = false;

	static {
		sDBGLevels = new SparseArray<String>();
		sDBGLevels.put(Log.VERBOSE, "V");
		sDBGLevels.put(Log.DEBUG, "D");
		sDBGLevels.put(Log.INFO, "I");
		sDBGLevels.put(Log.WARN, "W");
		sDBGLevels.put(Log.ERROR, "E");
		// Runs at class load, so any first use of LogUtil opens trace.txt when storage is mounted,
		// even with every flag off.
		initDBGOutputStream();
	}

	public static void switchLogOnOff() {
		// The flags are only ever changed together, so they stay equal and this turns all output
		// on or off as one.
		DBG_V = !DBG_V;
		DBG_D = !DBG_D;
		DBG_I = !DBG_I;
		DBG_W = !DBG_W;
		DBG_E = !DBG_E;
		DBG_F = !DBG_F;
		DBG_TOAST = !DBG_TOAST;
	}

	public static void switchLogOn() {
		DBG_V = true;
		DBG_D = true;
		DBG_I = true;
		DBG_W = true;
		DBG_E = true;
		DBG_F = true;
		DBG_TOAST = true;
	}

	public static void initLogSwitch(Context context) {
		if (!isLogInit) {
			if (CurrentUserProxy.getInstance().getDbg()) {
				switchLogOn();
			} else {
				try {
					// The marker counts only in the app's own files folder, where no other app can
					// create it.
					File file = new File(context.getFilesDir(), "sldokg");
					if (file.exists()) {
						switchLogOn();
						d("log", "log on!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Set even when the marker check throws, so the check is not retried.
			isLogInit = true;
		}
	}

	private LogUtil() {
	};

	public static boolean getDBG_D() {
		return DBG_D;
	}

	public static void v(String tag, String msg) {
		if (DBG_V) {
			Log.v(tag, msg);
		}
		if (DBG_F) {
			f(Log.VERBOSE, tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (DBG_V) {
			Log.v(tag, msg, tr);
		}
		if (DBG_F) {
			f(Log.VERBOSE, tag, msg);
		}
	}

	public static void d(String tag, Object... objects) {
		if (DBG_D) {
			// Parts are joined with no separator: d("log", "a", null, 1) logs "anull1". With DBG_D
			// and DBG_F both on, the message is built twice.
			String msg = getMsg(objects);

			Log.d(tag, msg);
		}
		if (DBG_F) {
			String msg = getMsg(objects);
			f(Log.DEBUG, tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DBG_D) {
			Log.d(tag, msg, tr);
		}
		if (DBG_F) {
			// The file copy holds only msg; the throwable goes to Logcat alone, as in every
			// Throwable overload.
			f(Log.DEBUG, tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DBG_I) {
			Log.i(tag, msg);
		}
		if (DBG_F) {
			f(Log.INFO, tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (DBG_I) {
			Log.i(tag, msg, tr);
		}
		if (DBG_F) {
			f(Log.INFO, tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DBG_W) {
			Log.w(tag, msg);
		}
		if (DBG_F) {
			f(Log.WARN, tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (DBG_W) {
			Log.w(tag, msg, tr);
		}
		if (DBG_F) {
			f(Log.WARN, tag, msg);
		}
	}

	/**
	 * This overload has no DBG_F branch, so nothing reaches the trace file.
	 */
	public static void w(String tag, Throwable tr) {
		if (DBG_W) {
			Log.w(tag, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (DBG_E) {
			Log.e(tag, msg);
		}
		if (DBG_F) {
			f(Log.ERROR, tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DBG_E) {
			Log.e(tag, msg, tr);
		}
		if (DBG_F) {
			f(Log.ERROR, tag, msg);
		}
	}

	/** 调试用：记录以通用方式记录当前操作流程 */
	public static synchronized void f(String tag, String msg) {
		if (DBG_F) {
			toFile(Log.DEBUG, tag, msg);
		}
	}

	public static synchronized void f(int priority, String tag, String msg) {
		if (DBG_F) {
			toFile(priority, tag, msg);
		}
	}

	private static synchronized void toFile(int priority, String tag, String msg) {
		// A stream dropped after a failed write is reopened here, so file logging resumes once
		// storage is usable again.
		if (sDBGOutputStream == null) {
			initDBGOutputStream();
		}
		if (sDBGOutputStream != null) {
			try {
				// "yyyyMMdd'T'HHmmss"
				Time time = new Time();
				time.setToNow();

				// Each priority passed within this class has a letter in sDBGLevels.
				String msgdata = time.format2445() + " " + sDBGLevels.get(priority) + "/" + tag + " " + msg + "\r\n";
				byte[] bytes = msgdata.getBytes("UTF-8");
				sDBGOutputStream.write(bytes);
				sDBGOutputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// On any write error the stream is closed and cleared, so the next call opens
					// a fresh one.
					sDBGOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				sDBGOutputStream = null;
			}
		}
	}

	private static void initDBGOutputStream() {
		// 写到外部存储根目录下的trace.txt
		String status = Environment.getExternalStorageState();
		// When storage is not mounted the stream stays null and file writes do nothing until a
		// later toFile retries.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File outFile = new File(Environment.getExternalStorageDirectory(), "trace.txt");

			try {
				sDBGOutputStream = new FileOutputStream(outFile, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static void toast(Context ctx, String msg) {
		if (DBG_TOAST) {
			ToastUtil.show(ctx, null, msg, Toast.LENGTH_LONG, Gravity.BOTTOM);
		}
	}

	private static String getMsg(Object[] objects) {
		StringBuilder ret = new StringBuilder();
		for (Object obj : objects) {
			if (obj == null) {
				ret.append("null");
			} else {
				ret.append(obj.toString());
			}
		}
		return ret.toString();
	}
}
