/*
 * Runs speech dictation into an EditText. The constructor logs in to the speech service with an
 * app id read from resources and shows a toast if that login reports an error. showIatDialog
 * clears the field, starts a fresh buffer and opens a single reused recognizer dialog. Each result
 * is added to the buffer and shown in the field, and the last one is passed, trimmed, to the
 * finish listener. That listener must be set before a dictation ends, since the last result calls
 * it directly.
 */
package com.valleren.industry1850.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.valleren.industry1850.R;

/**
 * 
 * Voice.<br>
 * 语音.<br>
 * 
 */
public class Voice {
	private Context context;
	private EditText edt;
	private RecognizerDialog iatDialog;
	/**
	 * Holds the text of the current dictation; showIatDialog replaces it, so it is null until the
	 * first dialog is shown.
	 */
	private StringBuilder stringBuilder;
	private VoiceFinishListener voiceFinishListener;

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean islast) {
			// Every result is appended and mirrored into the field with the cursor at the end;
			// the final callback also reports the trimmed total.
			stringBuilder.append(VoiceJsonParser.parseIatResult(results.getResultString()));
			edt.setText(stringBuilder);
			edt.setSelection(stringBuilder.length());
			if (islast) {
				voiceFinishListener.onVoiceFinish(stringBuilder.toString().trim());
			}
		}

		@Override
		public void onError(SpeechError error) {
		}
	};

	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onData(byte[] data) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	public Voice(Context context, EditText edt) {
		this.context = context;
		this.edt = edt;
		init();
	}

	private void init() {
		// The login outcome arrives in listener's onCompleted, which only reacts to an error.
		SpeechUser.getUser().login(context, null, null, "appid=" + context.getString(R.string.voice_key), listener);
	}

	public void showIatDialog() {
		if (iatDialog == null) {
			iatDialog = new RecognizerDialog(context);
		}
		// The parameters are set again each time the reused dialog is shown; the sample rate is
		// 16000 Hz.
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", "iat");
		iatDialog.setParameter("sample_rate", "16000");
		// Clearing the field and starting a new buffer keeps text from an earlier dictation out of
		// this one.
		edt.setText(null);
		stringBuilder = new StringBuilder();
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		Toast.makeText(context, "请开始说话...", Toast.LENGTH_LONG).show();
	}

	public VoiceFinishListener getVoiceFinishListener() {
		return voiceFinishListener;
	}

	public void setVoiceFinishListener(VoiceFinishListener voiceFinishListener) {
		this.voiceFinishListener = voiceFinishListener;
	}

	public interface VoiceFinishListener {
		public void onVoiceFinish(String text);
	}
}
