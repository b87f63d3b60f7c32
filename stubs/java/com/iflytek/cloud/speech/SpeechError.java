package com.iflytek.cloud.speech;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError: why a speech session ended without a result.
 */
public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	public SpeechError(int errorCode, String description) {
		super(description + " (" + errorCode + ")");
	}
}
