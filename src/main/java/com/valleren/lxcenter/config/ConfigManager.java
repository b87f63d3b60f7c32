/*
 * Stores small client settings in two private SharedPreferences files, cache_config and
 * client_config, through static getter and setter pairs that share one key per setting. Most
 * client_config keys end with the value of CommonUtil.getVersionCode. When that value changes, the
 * getters see unset keys and fall back to their defaults of false or 0. The default-cloud-tag flag
 * has no such suffix and keeps its value. Setters write with commit(), which saves synchronously
 * before returning.
 */
package com.valleren.lxcenter.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valleren.analysis.CommonUtil;

public class ConfigManager {

	// 是否使用ST的底层缓存
	public static boolean getSTCacheConfig(Context context) {
		// A value that was never set reads as true, so the ST cache stays on until
		// setSTCacheConfig(context, false) is called.
		SharedPreferences preferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE);
		return preferences.getBoolean("cache_config_st", true);
	}

	// 是否使用ST的底层缓存
	public static void setSTCacheConfig(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences("cache_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("cache_config_st", b);
		editor.commit();
	}

	// 是否使用升级新版本后的缓存
	public static boolean getNewClientCache(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		// The key is per version: for a version code of 12 it is client_config_version_12, so a
		// flag set under one version reads false under another.
		return preferences.getBoolean("client_config_version_" + CommonUtil.getVersionCode(context), false);
	}

	// 是否使用升级新版本后的缓存
	public static void setNewClientCache(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("client_config_version_" + CommonUtil.getVersionCode(context), b);
		editor.commit();
	}
	
	
	/**
	 * Same per-version pattern as getNewClientCache, under the client_update_sevenday_ prefix; an
	 * unset key reads as false.
	 */
	public static boolean getClientUpdateRepeateCache(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		return preferences.getBoolean("client_update_sevenday_" + CommonUtil.getVersionCode(context), false);
	}
	
	public static void setClientUpdateRepeateCache(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("client_update_sevenday_" + CommonUtil.getVersionCode(context), b);
		editor.commit();
	}
	
	
	/**
	 * Returns the stored long for the current version code, or 0 when setClientUpdateRepeateStart
	 * has not been called under that version.
	 */
	public static long getClientUpdateRepeateStart(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		return preferences.getLong("client_update_sevenday_start_" + CommonUtil.getVersionCode(context), 0);
	}

	public static void setClientUpdateRepeateStart(Context context, long time) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("client_update_sevenday_start_" + CommonUtil.getVersionCode(context), time);
		editor.commit();
	}
	
	
	/**
	 * Prefix of a per-version key: getCloudTagUpdateTime and setCloudTagUpdateTime append an
	 * underscore and the version code, and the getter returns 0 when the key is unset.
	 */
	public static final String CLIENT_UPDATE_CLOUDTAG_LATESTTIME = "client.update.cloudtag.latesttime";
	public static long getCloudTagUpdateTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		return preferences.getLong(CLIENT_UPDATE_CLOUDTAG_LATESTTIME+"_" + 
					CommonUtil.getVersionCode(context), 0);
	}

	public static void setCloudTagUpdateTime(Context context, long time) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(CLIENT_UPDATE_CLOUDTAG_LATESTTIME+ "_" + 
						CommonUtil.getVersionCode(context), time);
		editor.commit();
	}
	
	
	/**
	 * Unlike the other client_config keys, this one has no version suffix, so the flag survives a
	 * version change; it reads false until setDefaultCloudTagCreated stores true.
	 */
	public static final String CLIENT_CLOUDTAG_DEFALT_CREATE = "client.cloudtag.defalut.create";
	public static boolean isDefaultCloudTagCreated(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		return preferences.getBoolean(
				CLIENT_CLOUDTAG_DEFALT_CREATE 
						, false);
	}

	public static void setDefaultCloudTagCreated(Context context, boolean created) {
		SharedPreferences preferences = context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(CLIENT_CLOUDTAG_DEFALT_CREATE 
						, created);
		editor.commit();
	}
}
