package com.valleren.droid.auth;

/** Stand-in for the Weibo SDK's error of its sign-in dialog (Weibo is a sign-in service that cannot be had here). */
public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
