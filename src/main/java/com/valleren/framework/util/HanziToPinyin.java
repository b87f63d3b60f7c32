package com.valleren.framework.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Cuts a name into tokens for PinyinUtil: each Chinese character is a PINYIN token whose target
 * is its pinyin, upper-case ("张" gives "ZHANG"); every other run of characters up to a space is
 * one LATIN token (UNKNOWN when it holds no letters), and spaces are dropped.
 */
public class HanziToPinyin {
	private static HanziToPinyin instance;
	private Transliterator transliterator;

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;
		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	public synchronized ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String pinyin = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? pinyin(c) : "";
			if (pinyin.length() > 0 && !pinyin.equals(String.valueOf(c))) {
				addOther(tokens, other);
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
			} else if (c == ' ') {
				addOther(tokens, other);
			} else {
				other.append(c);
			}
		}
		addOther(tokens, other);
		return tokens;
	}

	private static void addOther(ArrayList<Token> tokens, StringBuilder other) {
		if (other.length() > 0) {
			String s = other.toString();
			tokens.add(new Token(s.matches(".*[A-Za-z].*") ? Token.LATIN : Token.UNKNOWN, s, s));
			other.setLength(0);
		}
	}

	private String pinyin(char c) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
		}
		return transliterator.transliterate(String.valueOf(c)).trim();
	}
}
