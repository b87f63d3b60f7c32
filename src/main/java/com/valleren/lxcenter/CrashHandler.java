/*
 * Installs itself as the process-wide handler for uncaught exceptions and, on a crash, writes a
 * report with account, device, version and stack trace to the error log. init must run once with
 * the application before any crash is caught, since it keeps the earlier handler and the app the
 * report reads from. On a crash, two helper threads start, one for an optional toast and one for
 * the report, then the crashing thread waits three seconds and kills the process.
 */
package com.valleren.lxcenter;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valleren.analysis.CommonUtil;
import com.valleren.config.Constants;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.industry1850.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "error";
	/**
	 * Handler installed before init; it receives the crash only when handleException returns
	 * false.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static CrashHandler INSTANCE = new CrashHandler();
	private LXCenterApp app;
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final String HTTPURL = Constants.webDomain+"standard/error.jsp";

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(LXCenterApp app) {
		this.app = app;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the earlier handler runs
		// only then and every real crash takes the kill path.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Gives the toast and report threads time to run before the process ends.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				LoggerUtil.log(TAG, TAG + " : " );
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				// A Toast needs a Looper on its thread, so each worker prepares one and then loops
				// to keep it alive.
				Looper.prepare();
				if(Constants.isCorder)
					Toast.makeText(app, LXCenterApp.getInstance().getString(R.string.crash_text), Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				sendCrashInfo2Mail(ex);
				Looper.loop();
			}
		}.start();
		return true;
	}

	private void sendCrashInfo2Mail(Throwable ex){
		LoggerUtil.log(TAG, "enter send mail");
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		StringBuilder sb = new StringBuilder();
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String forDate = formatter.format(date);
		sb.append("账户ID:" + app.getAccountId() + "\r\n");
		sb.append("姓名:" + app.getMtName() + "\r\n");
		sb.append("时间:" + forDate);
		sb.append("平台:" + AndroidUtil.getUserAgent() + "\r\n");
		sb.append("版本名称:" + CommonUtil.getVersionCode(app) + "\r\n");
		sb.append("版本号:" + CommonUtil.getVersion(app) + "\r\n");
		sb.append("错误信息:" + writer.toString() + "\r\n");
		Log.e(TAG, sb.toString());
	}

}
