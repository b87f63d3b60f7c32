/*
 * Static helpers for reading the platform level and hiding the soft keyboard; the class cannot be
 * instantiated.
 */
package com.valleren.framework.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 功能:Android 系统相关的工具方法
 */
public class AndroidUtil {

	private AndroidUtil() {
	}

	/**
	 * 收起软键盘。view is any view of the window that has the keyboard open (callers often pass
	 * getCurrentFocus(), which is null when nothing has focus; then there is nothing to do).
	 */
	/**
	 * The SDK level of the device.
	 */
	public static int getSDKVersionNumber() {
		// The SDK level is a fixed number for the device, so it can be compared directly against
		// Build.VERSION_CODES values.
		return android.os.Build.VERSION.SDK_INT;
	}

	public static void collapseSoftInputMethod(Context context, View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the request to the window the view belongs to; flag 0 asks for no
		// special hide behaviour.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
