package com.valleren.droid.util;

import android.icu.text.Transliterator;

/**
 * Sort keys and initials of names for the contact lists. A name is cut into tokens: each Chinese
 * character becomes "PINYIN 字" (pinyin upper-case, then the character), other runs of
 * characters are taken upper-case. "张三" gives "ZHANG 张 SAN 三" and getFA of that gives "ZS".
 */
public class PinyinUtil {
	private static Transliterator transliterator;

	private static synchronized String toPinyin(char c) {
		if (transliterator == null) {
			transliterator = Transliterator
					.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
		}
		return transliterator.transliterate(String.valueOf(c)).trim();
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	/**
	 * "pinyin source" pairs separated by spaces for Chinese characters; other text is appended
	 * upper-cased with no separator. "" for an empty name.
	 */
	public static String getSortKey(String mSourceName) {
		StringBuilder sb = new StringBuilder();
		if (StrUtil.isEmpty(mSourceName)) {
			return "";
		}
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < mSourceName.length(); i++) {
			char c = mSourceName.charAt(i);
			String pinyin = isHan(c) ? toPinyin(c) : "";
			if (pinyin.length() > 0 && !pinyin.equals(String.valueOf(c))) {
				if (other.length() > 0) {
					sb.append(other.toString().toUpperCase());
					other.setLength(0);
				}
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(pinyin);
				sb.append(' ');
				sb.append(c);
			} else {
				other.append(c);
			}
		}
		if (other.length() > 0) {
			sb.append(other.toString().toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * First character of every even-indexed word of a sort key, so "ZHANG 张 SAN 三" gives "ZS".
	 */
	public static String getFA(String nameTemp) {
		String fa = "";
		if (StrUtil.isEmpty(nameTemp)) {
			return fa;
		}
		String[] words = nameTemp.split(" ");
		for (int i = 0; i < words.length; i = i + 2) {
			if (StrUtil.isNotEmpty(words[i])) {
				fa = fa + words[i].charAt(0);
			}
		}
		return fa;
	}
}
