package com.valleren.lxcenter.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valleren.lxcenter.LXCenterApp;

public class LXConfig {

	/**
	 * 读取保存的阅读模式，默认为0
	 * */
	public static int getReadModeInfo() {
		// Needs LXCenterApp.getInstance() to return a live instance. Reads "readMode" from the
		// "com.valleren.droid.ref" preference file.
		SharedPreferences sp = LXCenterApp.getInstance().getSharedPreferences("com.valleren.droid.ref",
				Context.MODE_PRIVATE);
		return sp.getInt("readMode", 0);
	}
}
