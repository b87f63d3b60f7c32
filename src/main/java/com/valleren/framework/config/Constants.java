/*
 * Holds app-wide settings: debug and log-persistence switches, the default log tag, directories
 * under external storage built from the site name, and server and image base URLs.
 */
package com.valleren.framework.config;

import android.os.Environment;

import java.io.File;

public class Constants {
	/**
	 * 是否是调试模式
	 */
	public static final boolean DEBUG = true;
	/**
	  * 是否持久化log
	 */
	public static final boolean PERSISTLOG = false;

	/**
	 * 缺省的日志TAG
	 */
	public static final String DEFAULT_LOG_TAG = "Industry";

	public static final String APP_SITE = "Industry";
	/**
	 * Computed once when the class loads, from the external storage root. Each directory string
	 * ends with a separator, so a file name can be appended directly. For example, IMG_DIR is the
	 * root followed by Industry/images/.
	 */
	public static final String EXTERNAL_DIR = Environment
			.getExternalStorageDirectory() + File.separator + APP_SITE
			+ File.separator;
	public static final String IMG_DIR = EXTERNAL_DIR + "images"
			+ File.separator;
	public static final String LOGS_DIR = EXTERNAL_DIR + "logs"
			+ File.separator;
	public static final String server_url="https://msp.alipay.com/x.htm";

	public static final String IMGIP = "http://images.example/";
	public static final String IMGIP_1 = "http://pictures.example/";
}
