package com.iflytek.cloud.speech;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechUser, the sign-in to the speech service. There is no
 * service here to sign in to: login completes at once without an error, so the app goes on.
 */
public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	public void login(Context context, String user, String password, String params,
			SpeechListener listener) {
		// All arguments but the listener are ignored.
		listener.onCompleted(null);
	}
}
