package com.valleren.framework.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.valleren.industry1850.R;

/**
 * 功能:Toast统一管理类
 * 
 */
public class T {

	/**
	 * A single shared instance, created on first use from the application context and reused for
	 * every later tip.
	 */
	private static TipsToast tipsToast;

	/**
	 * Reused so that only one Toast is shown at a time.
	 */
	private static Toast toast;

	public static void shortT(Context mContext, int message) {
		shortT(mContext, mContext.getResources().getString(message));
	}

	public static void shortT(Context mContext, String mString) {
		// Only the first call's Context is used; later calls change just the text and duration of
		// the same Toast.
		if (toast == null) {
			toast = Toast.makeText(mContext.getApplicationContext(), mString,
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setText(mString);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static void longT(Context mContext, int message) {
		longT(mContext, mContext.getResources().getString(message));
	}

	public static void longT(Context mContext, String mString) {
		if (toast == null) {
			toast = Toast.makeText(mContext.getApplicationContext(), mString,
					Toast.LENGTH_LONG);
			toast.show();
		} else {
			toast.setText(mString);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * 弹出一条信息，带警告图标
	 * 
	 * @param mContext
	 * @param textRes
	 */
	public static void showWarning(Context mContext,int textRes) {
		showTips(mContext, R.drawable.tips_warning, textRes);
	}

	/**
	 * 弹出一条信息，带警告图标
	 * 
	 * @param mContext
	 * @param mString
	 */
	public static void showWarning(Context mContext,String mString) {
		showTips(mContext, R.drawable.tips_warning, mString);
	}

	/**
	 * 弹出一条信息，带成功图标
	 * 
	 * @param mContext
	 * @param textRes
	 */
	public static void showSuccess(Context mContext,int textRes) {
		showTips(mContext, R.drawable.tips_success, textRes);
	}

	/**
	 * 弹出一条信息，带成功图标
	 * 
	 * @param mContext
	 * @param mString
	 */
	public static void showSuccess(Context mContext,String mString) {
		showTips(mContext, R.drawable.tips_success, mString);
	}

	/**
	 * 弹出一条信息，带笑脸图标
	 * 
	 * @param mContext
	 * @param textRes
	 */
	public static void showSmile(Context mContext,int textRes ) {
		showTips(mContext, R.drawable.tips_smile, textRes);
	}

	/**
	 * 弹出一条信息，带笑脸图标
	 * 
	 * @param mContext
	 * @param mString
	 */
	public static void showSmile(Context mContext,String mString ) {
		showTips(mContext, R.drawable.tips_smile, mString);
	}

	/**
	 * 弹出一条信息，带错误图标
	 * 
	 * @param mContext
	 * @param textRes
	 */
	public static void showError(Context mContext,int textRes ) {
		showTips(mContext, R.drawable.tips_error, textRes);
	}

	/**
	 * 弹出一条信息，带错误图标
	 * 
	 * @param mContext
	 * @param mString
	 */
	public static void showError(Context mContext,String mString ) {
		showTips(mContext, R.drawable.tips_error, mString);
	}

	/**
	 * 
	 * @param mContext
	 * @param iconRes 图标资源
	 * @param msgRes 文字资源
	 */
	public static void showTips(Context mContext, int iconRes,
			int msgRes) {
		if (tipsToast != null) {
			// Below SDK 14 the toast that is showing is cancelled before being shown again; from
			// 14 on show() is simply called again on the shared instance.
			if (Build.VERSION.SDK_INT <14) {
				tipsToast.cancel();
			}
		} else {
			// The first msgRes is only the initial text; setText after show() replaces it on every
			// call, including this one.
			tipsToast = TipsToast.makeText(mContext.getApplicationContext(), msgRes,
					Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		// The icon and text are set after show(), on the shared view, so each call overwrites what
		// the previous one displayed.
		tipsToast.setIcon(iconRes);
		tipsToast.setText(msgRes);
	}

	/**
	 * 
	 * @param mContext
	 * @param iconRes 图标资源
	 * @param mString
	 */
	public static void showTips(Context mContext, int iconRes,
			String mString) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT <14) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(mContext.getApplicationContext(), mString,
					Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		tipsToast.setIcon(iconRes);
		tipsToast.setText(mString);
	}
}
