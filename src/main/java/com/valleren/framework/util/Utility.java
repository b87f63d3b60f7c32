package com.valleren.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 功能:网络请求辅助方法
 */
public class Utility {

	private Utility() {
	}

	/**
	 * 把参数编码成 "key1=value1&key2=value2" 形式（UTF-8 URL 编码），可用作查询串或表单体。
	 * A null value is sent as an empty value.
	 */
	public static String encodeUrl(TixaParameters parameters) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < parameters.size(); i++) {
				if (i > 0)
					sb.append('&');
				String value = parameters.getValue(i);
				sb.append(URLEncoder.encode(parameters.getKey(i), "UTF-8"))
						.append('=')
						.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
