package com.valleren.industry1850.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one dictation result of the speech service into its text. A result is JSON: its words
 * under "ws", each with its candidates under "cw", the text of a candidate under "w"; the first
 * candidate of each word is taken.
 */
public class VoiceJsonParser {

	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).optString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
