/*
 * Shared constants of the analytics reporting: the data type codes that CommonUtil maps to a queue
 * file and a post URL, the form field names of each post, and the preference keys and meta-data
 * names the reporter reads.
 */
package com.valleren.analysis;

/**
 * Keys, data types and switches of the analytics reporting.
 */
public class AnaConstants {
	/**
	 * Can be changed at run time, unlike most switches here, and is separate from the DebugMode in
	 * com.valleren.config.Constants.
	 */
	public static boolean DebugMode = false;

	/** Data types; each is posted to its own URL and queued in its own file. */
	public static final int DATA_ERROR = 1;
	/**
	 * Values 1 to 4 are the only codes that CommonUtil.getFileNameByType and getHttpUrlByType know
	 * by name.
	 */
	public static final int DATA_EVENT = 2;
	public static final int DATA_USERINFO = 3;
	public static final int DATA_POSITION = 4;

	/** Form fields of every post. */
	public static final String HTTP_PARAM_APPKEY = "appkey";
	public static final String HTTP_PARAM_MOBILEID = "mobileId";
	public static final String HTTP_PARAM_DATA = "data";

	/** Analytics server, ends with a slash. */
	public static final String SERVER_URL = "http://ana.lianxi.example/";

	/** SharedPreferences name prefix (the package name is appended) and its keys. */
	public static final String LX_ANALYSIS_SETTING = "lx_analysis_setting_";
	public static final String SETTING_SEND_STRATEGY = "send_strategy";
	public static final String SETTING_USERINFO_SENDED = "userinfo_sended";
	public static final String DEFAULT_UPLOAD_INTERVAL = "upload_interval";

	/** A pause shorter than this keeps the session going. */
	public static long kContinueSessionMillis = 30000L;

	/** Application meta-data names holding the app key and the channel. */
	public static final String META_APPKEY = "LX_APPKEY";
	public static final String META_CHANNEL = "LX_CHANNEL";
}
