package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechError;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerDialog, the dialog that records speech and has it
 * recognised. There is no speech service here: the dialog shows, hears nothing, closes and reports
 * a "no speech" error to its listener, so the keyword is typed instead.
 */
public class RecognizerDialog extends Dialog {

	/** Error code of a session in which no speech was recognised. */
	private static final int ERROR_NO_SPEECH = 1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		super(context);
		TextView message = new TextView(context);
		message.setText("未检测到语音");
		message.setPadding(40, 40, 40, 40);
		setContentView(message);
	}

	/** There is no recogniser to configure: the parameters change nothing. */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// onResult is never called; the SDK's dialog passes recognised text there, with isLast
		// true on the final piece.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (listener != null) {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech recognised"));
				}
			}
		});
	}
}
