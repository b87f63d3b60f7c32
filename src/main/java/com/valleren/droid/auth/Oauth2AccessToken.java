/*
 * Mutable holder of a token and its expiry time. A new instance has an empty token and an expiry
 * of 0, which lies before any current time.
 */
package com.valleren.droid.auth;

/**
 * An OAuth 2 access token of a third-party account (Sina, QQ, Renren, QQ Weibo) and the time
 * it expires (milliseconds since 1970).
 */
public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime = 0;

	public Oauth2AccessToken() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
