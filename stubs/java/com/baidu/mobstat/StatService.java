package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu Mobile Statistics SDK's StatService. The analytics service is not
 * rebuilt: the send settings are kept, and page starts/ends are recorded nowhere and sent to no
 * server.
 */
public class StatService {
	private static int logSenderDelay;
	private static SendStrategyEnum sendStrategy;
	private static int sendIntervalDays;
	private static boolean onlyWifi;

	/** Delay in seconds before logs are first sent. */
	public static void setLogSenderDelayed(int seconds) {
		logSenderDelay = seconds;
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalDays,
			boolean wifiOnly) {
		sendStrategy = strategy;
		sendIntervalDays = intervalDays;
		onlyWifi = wifiOnly;
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
