package com.valleren.droid.auth;

/** Stand-in for the Weibo SDK's failure of a call (Weibo is a sign-in service that cannot be had here). */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
