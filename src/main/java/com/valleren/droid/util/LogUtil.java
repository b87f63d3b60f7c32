/*
 * Thin wrappers over Toast and android.util.Log; show without a duration uses LENGTH_SHORT.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {
	public static void show(Context context, CharSequence s, int l) {
		Toast.makeText(context, s, l).show();
	}
	public static void show(Context context, CharSequence s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
	public static void log(String tag,String msg){
		Log.v(tag, msg);
	}
	/**
	 * Level d, i or e selects that priority; null or any other string, including "w", logs at
	 * verbose.
	 */
	public static void log(String tag,String msg,String level){
		if (level==null) {
			Log.v(tag, msg);
		} else if (level.equals("d")) {
			Log.d(tag, msg);
		} else if (level.equals("i")) {
			Log.i(tag, msg);
		} else if (level.equals("e")) {
			Log.e(tag, msg);
		}else {
			Log.v(tag, msg);
		}
	}
}
