package com.valleren.framework.util;

import android.util.Log;

import com.valleren.framework.config.Constants;

/**
 * 功能:日志统一管理类。只在 Constants.DEBUG 为 true 时输出；不带 TAG 的方法使用
 * Constants.DEFAULT_LOG_TAG。
 */
public class L {

	private L() {
	}

	public static void d(String msg) {
		d(Constants.DEFAULT_LOG_TAG, msg);
	}

	public static void w(String msg) {
		w(Constants.DEFAULT_LOG_TAG, msg);
	}

	public static void e(String msg) {
		e(Constants.DEFAULT_LOG_TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (Constants.DEBUG)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (Constants.DEBUG)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (Constants.DEBUG)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (Constants.DEBUG)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (Constants.DEBUG)
			Log.e(tag, msg);
	}
}
