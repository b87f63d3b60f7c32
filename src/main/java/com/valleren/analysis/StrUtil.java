/*
 * Null-or-empty string checks, plus the test that tells a failed post apart from a server answer.
 */
package com.valleren.analysis;

/**
 * String checks of the analytics package.
 */
public class StrUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True when a post gave no answer: an empty result or one of the NetworkUitlity NET_* codes
	 * as text.
	 */
	public static boolean isHttpException(String result) {
		if (isEmpty(result)) {
			return true;
		}
		// Each code is compared as its decimal text, so a server body that is exactly one of those
		// numbers is also taken as a failure.
		return result.equals("" + NetworkUitlity.NET_DISCONNECT)
				|| result.equals("" + NetworkUitlity.NET_ERROR)
				|| result.equals("" + NetworkUitlity.NET_TIMEOUT)
				|| result.equals("" + NetworkUitlity.NET_PARAMS_ERROR);
	}
}
