/*
 * Null-tolerant string checks and transforms used across the util package. They cover emptiness,
 * the failure texts HttpUtil returns, cutting one comma or suffix, file-size and URL formatting,
 * and phone-number checks and normalisation. The two regular expressions are compiled once and
 * shared.
 */
package com.valleren.droid.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String helpers of the lx screens.
 */
public class StrUtil {
	private static final Pattern URL_PATTERN = Pattern
			.compile("^(http|https)://[\\w-]+(\\.[\\w-]+)+([\\w\\-.,@?^=%&:/~+#!;]*)?$");
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True when HttpUtil.doGet/doPost gave no answer: an empty result or one of the HttpUtil
	 * NET_* codes as text.
	 */
	public static boolean isHttpException(String result) {
		// An empty body also counts as a failure.
		if (isEmpty(result)) {
			return true;
		}
		return result.equals("" + HttpUtil.NET_DISCONNECT)
				|| result.equals("" + HttpUtil.NET_ERROR)
				|| result.equals("" + HttpUtil.NET_TIMEOUT)
				|| result.equals("" + HttpUtil.NET_PARAMS_ERROR);
	}

	/**
	 * Removes one leading comma.
	 */
	public static String cutFirstLyComma(String str) {
		if (isNotEmpty(str) && str.startsWith(",")) {
			return str.substring(1);
		}
		return str;
	}

	/**
	 * Removes one trailing comma.
	 */
	public static String cutLastlyComma(String str) {
		return cutLastlyCharacter(str, ",");
	}

	/**
	 * Removes one trailing c, e.g. ("a、b、", "、") gives "a、b".
	 */
	public static String cutLastlyCharacter(String str, String c) {
		if (isNotEmpty(str) && str.endsWith(c)) {
			// Cuts c.length() characters, so suffixes longer than one character work too.
			return str.substring(0, str.length() - c.length());
		}
		return str;
	}

	/**
	 * File size for display: bytes, K or M with at most one decimal.
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// "#.#" drops a zero decimal: 1536 gives 1.5K and 2048 gives 2K.
			return df.format(size / 1024.0) + "K";
		} else {
			return df.format(size / (1024.0 * 1024.0)) + "M";
		}
	}

	/**
	 * Puts domain in front of a server path; an empty path stays empty and an absolute URL is
	 * kept.
	 */
	public static String formatPic(String pic, String domain) {
		if (isEmpty(pic)) {
			return "";
		}
		// Only http and https count as absolute. domain is joined as is, so it must supply any
		// separating slash.
		if (pic.startsWith("http://") || pic.startsWith("https://")) {
			return pic;
		}
		return domain + pic;
	}

	public static boolean isUrl(String str) {
		// The input is trimmed before matching, so leading or trailing spaces still pass.
		return isNotEmpty(str) && URL_PATTERN.matcher(str.trim()).matches();
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMoblie(String str) {
		// The input is not trimmed, so spaces or a +86 prefix fail; processMobile normalises those
		// first.
		return isNotEmpty(str) && MOBILE_PATTERN.matcher(str).matches();
	}

	/**
	 * Normalises a phone number: drops spaces, dashes and brackets and the country code (+86,
	 * 0086, 86 before an 11-digit number). null gives "".
	 */
	public static String processMobile(String mobile) {
		if (isEmpty(mobile)) {
			return "";
		}
		String m = mobile.replaceAll("[\\s\\-()]", "");
		if (m.startsWith("+86")) {
			m = m.substring(3);
		} else if (m.startsWith("0086")) {
			m = m.substring(4);
		} else if (m.startsWith("86") && m.length() == 13) {
			m = m.substring(2);
		}
		return m;
	}

	/**
	 * Turns the HTML entities for quotes and apostrophes back into the characters.
	 */
	public static String parseQuotOrPrime(String str) {
		if (isEmpty(str)) {
			return str;
		}
		// Only these three entities are decoded; &amp; and all others stay as they are.
		return str.replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&apos;", "'");
	}
}
