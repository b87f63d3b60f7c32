package com.iflytek.cloud.speech;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek speech SDK's SpeechListener: the callbacks of a request to the speech
 * service, such as SpeechUser.login.
 */
public interface SpeechListener {

	public void onData(byte[] data);

	public void onEvent(int eventType, Bundle params);

	/** error is null when the request succeeded. */
	public void onCompleted(SpeechError error);
}
