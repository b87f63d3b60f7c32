package com.valleren.industry1850.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * Date part ("yyyy-MM-dd") of a server time text such as "2014-05-06 10:20:30". A text
	 * that does not start with such a date is returned unchanged.
	 */
	public static String formatDate2(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			return format.format(format.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
