package com.valleren.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:日期格式化工具类
 */
public class DateUtil {

	private static final Pattern NUMBER = Pattern.compile("\\d+");

	private DateUtil() {
	}

	/**
	 * 按 pattern（SimpleDateFormat 格式）格式化日期。
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * Same as {@link #formatDate(Date, String)}.
	 */
	public static String dateFormat(Date date, String pattern) {
		return formatDate(date, pattern);
	}

	/**
	 * 日期显示为 "yyyy-MM-dd HH:mm"。
	 */
	public static String parseDate(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 从字符串中取出日期，显示为 年 separator 月 separator 日, e.g. ("2014-5-6 10:20:30", "-") or
	 * ("1399342830000", "-") gives "2014-05-06". Text of digits only is read as epoch
	 * milliseconds; other text gives its first three numbers as year, month and day. Null text, or
	 * text with fewer than three numbers, gives "".
	 */
	public static String parseDateFromStr(String str, String separator) {
		if (str == null)
			return "";
		str = str.trim();
		if (str.length() > 0 && NUMBER.matcher(str).matches())
			return formatDate(new Date(Long.parseLong(str)), "yyyy" + separator + "MM"
					+ separator + "dd");
		Matcher m = NUMBER.matcher(str);
		int[] parts = new int[3];
		for (int i = 0; i < 3; i++) {
			if (!m.find())
				return "";
			parts[i] = Integer.parseInt(m.group());
		}
		return String.format(Locale.US, "%04d%s%02d%s%02d", parts[0], separator,
				parts[1], separator, parts[2]);
	}
}
