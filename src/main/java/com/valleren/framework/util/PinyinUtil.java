package com.valleren.framework.util;

import android.content.Context;

import java.util.ArrayList;

public class PinyinUtil {
	public static Context context;

	/**
	 * Builds "pinyin source" pairs separated by spaces for converted tokens, and "UPPER source"
	 * pairs for other tokens, so every token yields an even-index word followed by its source.
	 * Returns "" when the tokenizer gives null or no tokens.
	 */
	public static String getSortKey(String mSourceName) {
		String nameTemp = "";
		// Below SDK 14 HanziToPinyin is used and from 14 on HanziToPinyinForICS; both branches
		// must keep the same output format.
		if (AndroidUtil.getSDKVersionNumber() < 14) {
			ArrayList<HanziToPinyin.Token> pinyinList = HanziToPinyin
					.getInstance().get(mSourceName);
			if (pinyinList != null && pinyinList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (HanziToPinyin.Token token : pinyinList) {
					// type 2: token converted to pinyin
					if (HanziToPinyin.Token.PINYIN == token.type) {
						if (sb.length() > 0) {
							sb.append(' ');
						}
						sb.append(token.target);
						sb.append(' ');
						sb.append(token.source);
					} else {
						if (sb.length() > 0) {
							sb.append(' ');
						}
						sb.append(token.source.toUpperCase());
						sb.append(' ');
						sb.append(token.source);
					}
				}

				nameTemp = sb.toString();
			}
		} else {
			ArrayList<HanziToPinyinForICS.Token> pinyinList = HanziToPinyinForICS
					.getInstance().get(mSourceName);
			if (pinyinList != null && pinyinList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (HanziToPinyinForICS.Token token : pinyinList) {
					// type 2: token converted to pinyin
					if (HanziToPinyin.Token.PINYIN == token.type) {
						if (sb.length() > 0) {
							sb.append(' ');
						}
						sb.append(token.target);
						sb.append(' ');
						sb.append(token.source);
					} else {
						if (sb.length() > 0) {
							sb.append(' ');
						}
						sb.append(token.source.toUpperCase());
						sb.append(' ');
						sb.append(token.source);
					}
				}

				nameTemp = sb.toString();
			}
		}
		return nameTemp;
	}

	/**
	 * Takes the first character of every even-indexed word, so for "ZHANG 张 SAN 三" it gives "ZS".
	 * This relies on the strict pinyin/source alternation that getSortKey produces.
	 */
	public static String getFA(String nameTemp) {
		String fa = "";
		if (StrUtil.isEmpty(nameTemp)) {
			fa = "";
		} else {
			// Every token contributes a word followed by its source, so the alternation holds
			// and even indices carry the initials.
			for (int i = 0; i < nameTemp.split(" ").length; i = i + 2) {
				if (StrUtil.isNotEmpty(nameTemp.split(" ")[i])) {
					if (nameTemp.split(" ")[i].length() >= 1)
						fa = fa + nameTemp.split(" ")[i].charAt(0);
				}
			}
		}
		return fa;
	}

	/**
	 * Returns {pairs whose first word starts with a Latin letter, initials of those words}. "ZHANG
	 * 张" gives {"ZHANG 张", "Z"}. A null input throws, and an empty word (two adjacent spaces)
	 * throws on charAt(0).
	 */
	public static String[] formatSortKey(String nameTemp) {
		String newSort = "";
		String initials = "";
		char mStart = 0;
		// Stops one short of the end because each match also reads word i+1.
		for (int i = 0; i < nameTemp.split(" ").length - 1; i++) {
			mStart = nameTemp.split(" ")[i].charAt(0);
			if (mStart >= 'a' && mStart <= 'z' || mStart >= 'A'
					&& mStart <= 'Z') {
				if (!newSort.equals("")) {
					newSort += " ";
				}
				newSort += (nameTemp.split(" ")[i] + " " + nameTemp.split(" ")[i + 1]);
				initials = initials + mStart;
			}
		}
		String[] arr = new String[2];
		arr[0] = newSort;
		arr[1] = initials;
		return arr;
	}

	// 拼接所有以字母开头的拼音部分
	public static String getAllPinyin(String nameTemp) {
		String allPinyin = "";
		char mStart = 0;
		if(nameTemp==null||nameTemp.equals("")){
			return allPinyin;
		}
		for (int i = 0; i < nameTemp.split(" ").length; i++) {
			mStart = nameTemp.split(" ")[i].charAt(0);
			if (mStart >= 'a' && mStart <= 'z' || mStart >= 'A'
					&& mStart <= 'Z') {
				allPinyin = allPinyin + nameTemp.split(" ")[i];
			}
		}
		return allPinyin;
	}
}
