/*
 * Parses server timestamps into Date and formats epoch milliseconds into the text of list rows,
 * chat separators and durations. Every call builds its own SimpleDateFormat in the default locale,
 * so no formatter is shared between threads. getAge reuses the two-argument getDate, and parse
 * failures come back as null or 0 rather than as exceptions.
 */
package com.valleren.droid.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the lx screens: server times are "yyyy-MM-dd HH:mm:ss", list times are shown
 * relative to today.
 */
public class DateUtil {
	public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses a server time ("yyyy-MM-dd HH:mm:ss"); null when it does not parse.
	 */
	public static Date getDate(String str) {
		return getDate(str, FORMAT_FULL);
	}

	/**
	 * Parses str with pattern; null when it does not parse.
	 */
	public static Date getDate(String str, String pattern) {
		// Null or empty input returns null before any formatter is built, so callers need only one
		// null check.
		if (StrUtil.isEmpty(str)) {
			return null;
		}
		try {
			// A new formatter is made per call because SimpleDateFormat is not thread-safe.
			// parse(String) stops once the pattern is matched, so characters after a valid time
			// are ignored rather than rejected.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Time of a list row: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
	 * "yyyy-MM-dd".
	 */
	public static String parseDate(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Both calendars are in the same year here, so the difference counts calendar days,
			// not 24-hour spans. For example, 23:50 yesterday seen at 00:10 today gives 1. A
			// future time gives a negative value and falls to the MM-dd branch.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "HH:mm";
			} else if (days == 1) {
				pattern = "昨天 HH:mm";
			} else {
				pattern = "MM-dd HH:mm";
			}
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * Time shown between chat messages: "yyyy-MM-dd HH:mm".
	 */
	public static String parseDate1(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(new Date(time));
	}

	/**
	 * Age in whole years of someone born on birthday ("yyyy-MM-dd"); 0 when it does not parse.
	 */
	public static int getAge(String birthday) {
		Date date = getDate(birthday, "yyyy-MM-dd");
		if (date == null) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// One year comes off when this year's birthday has not been reached. For example, someone
		// born in December and asked in June, with a year difference of 24, gets 23.
		if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		// A birthday in the future would give a negative age, so it is clamped to 0.
		return Math.max(age, 0);
	}

	/**
	 * Time of a shout beside its date column: "HH:mm".
	 */
	public static String parseDate3(long time) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/** date in the given SimpleDateFormat pattern. */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** A span of time in milliseconds as days, hours and minutes, e.g. "1天2小时5分钟". */
	public static String formatLongTime(long millis) {
		// Only whole minutes count and seconds are dropped. For example, 93,900,000 ms is 1565
		// minutes. That is 1 day (1565/1440), 2 hours (1565/60 = 26, 26 % 24 = 2) and 5 minutes,
		// giving 1天2小时5分钟.
		long minutes = millis / 60000;
		long days = minutes / (24 * 60);
		long hours = minutes / 60 % 24;
		StringBuilder text = new StringBuilder();
		if (days > 0)
			text.append(days).append("天");
		// Hours are printed even when 0 once days are set, as in 1天0小时5分钟. Under an hour, only the
		// minutes appear.
		if (days > 0 || hours > 0)
			text.append(hours).append("小时");
		return text.append(minutes % 60).append("分钟").toString();
	}
}
