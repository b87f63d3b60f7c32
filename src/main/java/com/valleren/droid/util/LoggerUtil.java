/*
 * Sends log messages to android.util.Log at a chosen priority, but only when debug mode is on. The
 * shorter overloads fill in Constants.DebugMode, verbose priority and a default tag, then hand off
 * to the four-argument method.
 */
package com.valleren.droid.util;

import android.util.Log;

import com.valleren.config.Constants;

/**
 * 统一使用logger
 * 
 */
public class LoggerUtil {
	/**
	 * Any priority without its own case, such as Log.ASSERT, is logged at verbose level.
	 */
	public static void log(String TAG, String msg, boolean isDebugMode, int priority) {
		if (isDebugMode) {
			switch (priority) {
			case Log.DEBUG:
				Log.d(TAG, msg);
				break;
			case Log.ERROR:
				Log.e(TAG, msg);
				break;

			case Log.INFO:
				Log.i(TAG, msg);
				break;
			case Log.VERBOSE:
				Log.v(TAG, msg);
				break;
			case Log.WARN:
				Log.w(TAG, msg);
				break;
			default:
				Log.v(TAG, msg);
				break;
			}
		}
	}

	public static void log(String TAG, String msg, int priority) {
		log(TAG, msg, Constants.DebugMode, priority);
	}
	public static void log(String TAG, String msg) {
		log(TAG, msg, Constants.DebugMode, Log.VERBOSE);
	}

	public static void log(String msg) {
		log("test", msg, Constants.DebugMode, Log.VERBOSE);
	}

	
}
