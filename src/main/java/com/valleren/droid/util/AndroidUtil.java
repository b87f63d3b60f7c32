/*
 * Static helpers that read Build and package details, the device id and the clipboard, or hide the
 * soft keyboard. Each call reads the system afresh and keeps no state.
 */
package com.valleren.droid.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device and client details and small system calls of the lx side.
 */
public class AndroidUtil {

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Phone description for reports: maker, model and Android version.
	 */
	public static String getUserAgent() {
		// Gives, for example, "<maker> <model>/Android 4.4.2/SDK 19", with the maker and model
		// taken from Build.
		return Build.MANUFACTURER + " " + Build.MODEL + "/Android "
				+ Build.VERSION.RELEASE + "/SDK " + Build.VERSION.SDK_INT;
	}

	/**
	 * versionName of the client; "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			// Same result as CommonUtil.getVersion, except that an unknown package gives "" from
			// the catch instead of from a null check.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Id of this device (Settings.Secure.ANDROID_ID), part of the XMPP login name.
	 */
	public static String getUniqueId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Text on the clipboard; "" when there is none.
	 */
	public static String getFromClipboard(Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		// Only the first clip item is read. A missing clip, an empty clip, or an item with no
		// text, such as a URI or an intent, gives an empty string.
		if (clip == null || clip.getItemCount() == 0
				|| clip.getItemAt(0).getText() == null) {
			return "";
		}
		return clip.getItemAt(0).getText().toString();
	}

	/**
	 * Hides the soft keyboard opened for view.
	 */
	public static void collapseSoftInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Puts text on the clipboard.
	 */
	public static void CopyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever the clipboard held with a plain-text clip that has no label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
