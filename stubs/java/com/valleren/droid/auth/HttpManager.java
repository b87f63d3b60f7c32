package com.valleren.droid.auth;

/**
 * Stand-in for the Weibo SDK's HTTP client. Weibo is a sign-in service that cannot be had here,
 * so every call fails with a WeiboException, which WeiboAPI hands to the caller's onError.
 */
public class HttpManager {
	public static String openUrl(String url, String method, WeiboParameters params)
			throws WeiboException {
		throw new WeiboException("Weibo service not available: " + method + " " + url);
	}
}
