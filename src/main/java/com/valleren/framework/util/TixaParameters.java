package com.valleren.framework.util;

import java.util.ArrayList;

/**
 * 功能:请求参数，按加入的顺序保存键值对（同一个键可以加入多次）。
 */
public class TixaParameters {

	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	/**
	 * The value at location; may be null when null was added.
	 */
	public String getValue(int location) {
		return values.get(location);
	}
}
