package com.valleren.droid.auth;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Weibo SDK's request parameters (Weibo is a sign-in service that cannot be had
 * here): the name/value pairs of one call, a later add of a name replacing its value.
 */
public class WeiboParameters {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public void add(String key, long value) {
		values.put(key, String.valueOf(value));
	}
}
