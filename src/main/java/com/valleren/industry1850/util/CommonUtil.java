package com.valleren.industry1850.util;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.valleren.industry1850.config.Extra;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.model.ModularConfig;

/**
 * 通用工具类：尺寸换算、颜色与边距解析、模块跳转参数
 */
public class CommonUtil {

	/**
	 * dp to px, rounded to nearest.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * A size of the home layout config in px. Sizes there are fractions of the screen width, so
	 * 0.5 is half the screen width and a height of 0.3 is 0.3 times the screen width.
	 */
	public static int formatScaleToPx(Context context, double scale) {
		return (int) (getWidthPx(context) * scale);
	}

	/**
	 * "#RRGGBB" or "RRGGBB" to {red, green, blue}.
	 */
	public static int[] convertToRGB(String color) {
		String hex = color.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		int value = Integer.parseInt(hex, 16);
		return new int[] { (value >> 16) & 0xFF, (value >> 8) & 0xFF,
				value & 0xFF };
	}

	/**
	 * Margins "left,top,right,bottom" (dp) to {left, top, right, bottom}. Values not given are 0,
	 * so an empty text gives no margins.
	 */
	public static float[] parserAndConvert(String margins) {
		float[] result = new float[4];
		if (TextUtils.isEmpty(margins)) {
			return result;
		}
		String[] parts = margins.split(",");
		for (int i = 0; i < parts.length && i < 4; i++) {
			result[i] = Float.parseFloat(parts[i].trim());
		}
		return result;
	}

	/**
	 * 设备标识(ANDROID_ID)，登录时上报
	 */
	public static String getMobileId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Fully qualified name of the fragment class that shows a module of the given showType. A
	 * name in the config that starts with "." is taken relative to the app's package, as in the
	 * manifest.
	 */
	public static String formatClassName(Context application,
			ModularConfig config, long showType) {
		String name = config.getClassName(showType);
		if (name.startsWith(".")) {
			name = application.getPackageName() + name;
		}
		return name;
	}

	/**
	 * Arguments of a module opened from the home page. It opens as a screen of its own, so it is
	 * not a navigation page (isNav false).
	 */
	public static Bundle packagModuleBundle(Modular modular) {
		Bundle bundle = packagBundle(modular);
		bundle.putBoolean("isNav", false);
		return bundle;
	}

	/**
	 * Arguments of a module opened from the side menu; a menu item that is a navigation tab
	 * (isNav 1) keeps isNav true.
	 */
	public static Bundle packagSlidingModuleBundle(Modular modular) {
		Bundle bundle = packagBundle(modular);
		bundle.putBoolean("isNav", modular.getIsNav() == 1);
		return bundle;
	}

	private static Bundle packagBundle(Modular modular) {
		Bundle bundle = new Bundle();
		bundle.putString(Extra.Modular.NAME, modular.getModularName());
		bundle.putString(Extra.Modular.ID, String.valueOf(modular.getId()));
		bundle.putInt(Extra.Modular.TYPE, modular.getType());
		bundle.putString(Extra.Modular.CHILD_TYPE, modular.getChildType());
		bundle.putLong(Extra.Modular.SHOW_TYPE, modular.getShowType());
		bundle.putString(Extra.Modular.URL, modular.getLinkUrl());
		bundle.putString("cataCode", modular.getCataCode());
		return bundle;
	}
}
