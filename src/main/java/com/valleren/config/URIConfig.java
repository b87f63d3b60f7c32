package com.valleren.config;

import android.util.Log;

import com.valleren.droid.util.StrUtil;

public class URIConfig {

	public static final String SEPRATOR = "/";
	/** 操作 */
	public static final String ACTION_DETAIL = "detail";
	public static final String ACTION_MAIN = "main";
	/**
	 * Its value "calendar" equals HOST_CALENDAR and differs from HOST_ORG ("org").
	 */
	public static final String ORG="calendar";
	/* URI路径前缀 */
	public static final String AUTHORITY = "lianxi://";

	public static final String HOST_LBS = "lbs";
	public static final String HOST_LBSFEED = "lbsfeed";
	public static final String HOST_HZ = "hz";
	public static final String HOST_LBSJOB = "lbsjob";
	public static final String HOST_LBSMARKET = "lbsmarket";
	public static final String HOST_ORG = "org";
	public static final String HOST_CONTACT = "contacts";
	public static final String HOST_BBS = "bbs";
	public static final String HOST_CALENDAR = "calendar";
	public static final String HOST_CARD = "card";
	public static final String HOST_NOTICE = "notice";
	public static final String HOST_TASK = "task";
	public static final String HOST_FJTQ = "nearby_fjtq";
	public static final String HOST_DP = "dp";
	public static final String HOST_SHOUT = "shout";
	public static final String HOST_ST = "st";
	public static final String HOST_THTY = "thty";
	public static final String HOST_HELP = "help";
	public static final String HOST_RECORD = "record";
	//qdqc--签到寻车
	public static final String HOST_QDQC= "qdqc";
	//附近
	public static final String HOST_NEARBY= "nearby";
	//附近牛友
	public static final String HOST_FJNY= "seekfriend";
	//附近二手商品
	public static final String HOST_FJSP= "nearby_fjsp";
	//附近招聘
	public static final String HOST_FJZP= "nearby_fjzp";
	/**
	 * 拼接URI结构：lianxi://host/action
	 * 
	 * @param host
	 * @param action
	 * @return 结构：lianxi://host/action
	 */
	public static String getAction(String host, String action) {
		StringBuilder sb = new StringBuilder();
		sb.append(AUTHORITY).append(host).append(SEPRATOR).append(action);
		Log.v("app", "uri getAction = " + sb.toString());
		return sb.toString();
	}

	/**
	 * 拼接URI结构，data为空时等同于 lianxi://host/action
	 * 
	 * @param host
	 * @param action
	 * @param data
	 * @return 结构：lianxi://host/action/data
	 */
	public static String getAction(String host, String action, String data) {
		if (StrUtil.isEmpty(data)) {
			return getAction(host, action);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(AUTHORITY).append(host).append(SEPRATOR).append(action)
				.append(SEPRATOR).append(data);
		Log.v("app", "uri getAction = " + sb.toString());
		return sb.toString();
	}

}
