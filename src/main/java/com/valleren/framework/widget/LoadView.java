package com.valleren.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 功能:列表上方的加载状态层：正在加载、网络错误（点击重试）、暂无数据、无数据时的提示按钮。It starts in
 * the loading state; close() hides it. Without a background of its own it is white, so it covers
 * the content beneath while shown.
 */
public class LoadView extends FrameLayout {

	private LinearLayout loadingLayout;
	private LinearLayout messageLayout;
	private TextView messageText;
	private Button actionButton;

	public LoadView(Context context) {
		super(context);
		init(context);
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (getBackground() == null)
			setBackgroundColor(Color.WHITE);
		// Touches stop here instead of reaching the list beneath.
		setClickable(true);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());

		loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		loadingLayout.addView(new ProgressBar(context));
		TextView loadingText = new TextView(context);
		loadingText.setText("正在加载…");
		loadingText.setPadding(0, pad, 0, 0);
		loadingLayout.addView(loadingText);
		addView(loadingLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		messageText = new TextView(context);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(pad, pad, pad, pad);
		messageLayout.addView(messageText);
		actionButton = new Button(context);
		messageLayout.addView(actionButton);
		addView(messageLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		loading();
	}

	/** 显示正在加载 */
	public void loading() {
		setOnClickListener(null);
		loadingLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}

	/** 隐藏本视图 */
	public void close() {
		setVisibility(View.GONE);
	}

	/** 网络错误，点击任意处调用 retry */
	public void noNetWork(View.OnClickListener retry) {
		showMessage("网络不给力，点击屏幕重试", null, null);
		setOnClickListener(retry);
	}

	/** 暂无数据 */
	public void showNodataView() {
		showMessage("暂无数据", null, null);
	}

	/** 暂无数据时显示提示文字和一个按钮，点击按钮调用 listener */
	public void noDataShowPromept(String prompt, String buttonText,
			View.OnClickListener listener) {
		showMessage(prompt, buttonText, listener);
	}

	private void showMessage(String message, String buttonText,
			View.OnClickListener buttonListener) {
		setOnClickListener(null);
		messageText.setText(message);
		if (buttonText == null) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setText(buttonText);
			actionButton.setOnClickListener(buttonListener);
			actionButton.setVisibility(View.VISIBLE);
		}
		loadingLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}
}
