package com.valleren.framework.util;

import com.valleren.framework.config.Constants;

/**
 * 功能:字符串处理工具类
 */
public class StrUtil {

	private StrUtil() {
	}

	/**
	 * True for null and for text that is empty after trimming.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * The text without one trailing character (a separator such as ","), when it ends with it:
	 * "a,b," becomes "a,b".
	 */
	public static String cutLastlyCharacter(String str, String character) {
		if (str != null && character != null && character.length() > 0 && str.endsWith(character)) {
			return str.substring(0, str.length() - character.length());
		}
		return str;
	}

	/**
	 * 判断服务器返回是否异常。Every caller parses the reply as a JSON object, so a reply that is
	 * null, blank or does not start with "{" (an error page, for example) counts as an HTTP
	 * exception. Leading white space is ignored.
	 */
	public static boolean isHttpException(String response) {
		return isEmpty(response) || !response.trim().startsWith("{");
	}

	/**
	 * True when the text starts with "http://" or "https://".
	 */
	public static boolean isHasHttp(String url) {
		return url != null
				&& (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * Gives a relative address the image server prefix (Constants.IMGIP). Empty text and
	 * addresses that already start with http are returned unchanged.
	 */
	public static String formatUrlHasHttp(String url) {
		return formatUrlHasHttp(url, Constants.IMGIP);
	}

	/**
	 * Puts prefix in front of url unless url is empty or already starts with http; a leading "/" of
	 * url is dropped when prefix ends with "/".
	 */
	public static String formatUrlHasHttp(String url, String prefix) {
		if (isEmpty(url) || isHasHttp(url))
			return url;
		if (prefix.endsWith("/") && url.startsWith("/"))
			url = url.substring(1);
		return prefix + url;
	}

	/**
	 * 取逗号分隔字符串的第 index 段，e.g. ("12,Steel", 1) gives "Steel". Null text or a missing
	 * part gives "".
	 */
	public static String SplitCommaStr(String str, int index) {
		return getSingleSplitStr(str, index, ",");
	}

	/**
	 * 取按 separator 分隔的第 index 段；null text or a missing part gives "".
	 */
	public static String getSingleSplitStr(String str, int index, String separator) {
		if (str == null)
			return "";
		String[] parts = str.split(java.util.regex.Pattern.quote(separator));
		if (index < 0 || index >= parts.length)
			return "";
		return parts[index];
	}

	/**
	 * 截取前 length 个字符，过长时加 "..."; null gives "".
	 */
	public static String subString(String str, int length) {
		if (str == null)
			return "";
		return str.length() > length ? str.substring(0, length) + "..." : str;
	}
}
