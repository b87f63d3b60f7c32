/*
 * Converts between dp and pixels with the screen density. Adding 0.5 before the int cast rounds
 * positive values to the nearest integer.
 */
package com.valleren.droid.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DisplayUtil {
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
