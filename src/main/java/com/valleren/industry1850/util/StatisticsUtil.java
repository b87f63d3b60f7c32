/*
 * Wraps Baidu mobile statistics page tracking behind one static switch: init reads the app key
 * resource and sets up log sending, and each page or fragment start and end call goes to
 * StatService only while that switch is on.
 */
package com.valleren.industry1850.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.valleren.industry1850.R;

/**
 * 统计工具类
 */
public class StatisticsUtil {

	/**
	 * Starts true, and only init can clear it, when the key resource is empty; calls made before
	 * init runs still reach StatService.
	 */
	private static boolean statEnabled = true;

	/**
	 * 初始化统计
	 * 
	 */
	public static void init(Activity context) {
		String key = context.getResources().getString(
				R.string.baidu_mob_stat_key);
		if (TextUtils.isEmpty(key)) {
			statEnabled = false;
		} else {
			StatService.setLogSenderDelayed(5);// 启动时间5s
			StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START,
					1, true);
		}
	}

	/**
	 * The activity and fragment variants forward the same way: resume goes to onPageStart and
	 * pause to onPageEnd, with pageName pairing the two.
	 */
	public static void onResume(Context context, String pageName) {
		if (statEnabled) {
			StatService.onPageStart(context, pageName);
		}
	}

	public static void onPause(Context context, String pageName) {
		if (statEnabled) {
			StatService.onPageEnd(context, pageName);
		}
	}

	public static void onFragmentResume(Context context, String pageName) {
		if (statEnabled) {
			StatService.onPageStart(context, pageName);
		}
	}

	public static void onFragmentPause(Context context, String pageName) {
		if (statEnabled) {
			StatService.onPageEnd(context, pageName);
		}
	}

}
