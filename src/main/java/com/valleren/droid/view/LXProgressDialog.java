package com.valleren.droid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of the lx screens: a spinner and a message. showFailed swaps the spinner for a
 * failure text and closes the dialog shortly after.
 */
public class LXProgressDialog extends Dialog {
	/** How long a failure text stays before the dialog closes. */
	public static final long FAILED_SHOW_MILLIS = 1500;
	private ProgressBar progressBar;
	private TextView messageText;
	private Handler handler = new Handler();

	public LXProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		messageText = new TextView(context);
		messageText.setText(message);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageText.setPadding(pad, 0, 0, 0);
		layout.addView(messageText);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows message in place of the spinner, then dismisses the dialog.
	 */
	public void showFailed(String message) {
		progressBar.setVisibility(View.GONE);
		messageText.setText(message);
		if (!isShowing()) {
			show();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, FAILED_SHOW_MILLIS);
	}
	/**
	 * Shows message in place of the spinner, then dismisses the dialog, as showFailed does.
	 */
	public void showSuccess(String message) {
		showFailed(message);
	}
}
