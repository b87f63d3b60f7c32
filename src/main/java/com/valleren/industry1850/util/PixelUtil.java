/*
 * Converts between dp, sp and pixels using display metrics from either the application instance
 * held in a static field or a supplied context. dp uses densityDpi/160 and sp uses scaledDensity.
 * Every result adds 0.5 before truncating to int, so positive values round to nearest.
 */
package com.valleren.industry1850.util;

import android.content.Context;
import android.content.res.Resources;

import com.valleren.industry1850.IndustryApplication;

public class PixelUtil {
	
	private static Context mContext = IndustryApplication.getInstance();
	
	public static int dp2px(float dpValue) {
		// Example: at densityDpi 480 the factor is 3, so 10.2 dp gives 30.6 + 0.5 = 31.1,
		// truncated to 31.
		return (int) ((mContext.getResources().getDisplayMetrics().densityDpi / 160f) * dpValue + 0.5f);
	}
	
	public static int dp2px(float dpValue,Context context) {
		return (int) ((context.getResources().getDisplayMetrics().densityDpi / 160f) * dpValue + 0.5f);
	}
	
	
	public static int px2dp(float pxValue) {
		return (int) (pxValue / (mContext.getResources().getDisplayMetrics().densityDpi / 160f) + 0.5f);
	}

	public static int px2dp(float pxValue,Context context) {
		return (int) (pxValue / (context.getResources().getDisplayMetrics().densityDpi / 160f) + 0.5f);
	}
	

	public static int sp2px(float spValue) {
		// A null context falls back to the system resources' scaledDensity; the dp and px2sp
		// conversions have no such fallback.
		final float scale = (mContext == null) ? 
				Resources.getSystem().getDisplayMetrics().scaledDensity : mContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int sp2px(float spValue,Context context) {
		final float scale = (context == null) ? 
				Resources.getSystem().getDisplayMetrics().scaledDensity : context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int px2sp(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int px2sp(float pxValue,Context context) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}
}
