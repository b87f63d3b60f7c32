package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerDialogListener: the results of a RecognizerDialog
 * (isLast marks the end of the session), or the error that ended it.
 */
public interface RecognizerDialogListener {

	public void onResult(RecognizerResult results, boolean isLast);

	public void onError(SpeechError error);
}
