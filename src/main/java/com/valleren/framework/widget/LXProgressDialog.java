package com.valleren.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 功能:带转圈和提示文字的进度对话框，e.g. new LXProgressDialog(context, "正在处理").show().
 */
public class LXProgressDialog extends Dialog {

	public LXProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
