package com.valleren.config;

/**
 * Server addresses and switches of the lx side (account, message and contact API).
 */
public class Constants {
	/**
	 * File and media host, without a trailing slash: paths from the server ("/upload/...") are
	 * appended to it.
	 */
	public static final String DOMAIN = "http://www.lianxi.example";

	/**
	 * Base of every ".jsp" request; ends with a slash.
	 */
	public static final String webDomain = DOMAIN + "/";

	/**
	 * Signature permission that the receivers of the app's own data broadcasts ask of the sender.
	 */
	public static final String BROADCAST_PERMISSION = "com.valleren.permission.BROADCAST";

	/**
	 * Prefix of contact logos (LXUtil.formatLogo).
	 */
	public static final String DEFAULTPICDOMAIN = DOMAIN;

	/**
	 * Cloud contact list of an account (POST accountId), answered with a JSON array of contacts.
	 */
	public static final String CLOUDCHECKURL = webDomain
			+ "contact/getAccountContact.jsp";

	/**
	 * Login with a third-party account (POST oauthId, oauthType).
	 */
	public static final String OAUTHLOGURL = webDomain + "account/oauthLogin.jsp";

	/**
	 * Whether caught exceptions are posted to standard/error.jsp.
	 */
	public static final boolean SENDEXCEPTIONREPORT = false;

	/**
	 * Adds type=1 to a posted report so that it is also sent by SMS.
	 */
	public static final boolean SENDEXCEPTIONREPORT_SMS = false;

	/**
	 * Enables LoggerUtil output.
	 */
	public static boolean DebugMode = true;

	/**
	 * Shows a toast when CrashHandler catches an exception.
	 */
	public static boolean isCorder = false;

	/**
	 * SharedPreferences holding the message settings.
	 */
	public static final String msgSettingPre = "lx_msg_setting";
	/** Notify for group messages. */
	public static final String key_msgSetting1 = "msg_setting_group";
	/** Sound on a new message. */
	public static final String key_msgSetting2 = "msg_setting_sound";
	/** Vibrate on a new message. */
	public static final String key_msgSetting3 = "msg_setting_vibrate";
}
