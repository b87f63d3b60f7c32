package com.valleren.industry1850.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Place of the Baidu ad strip in list screens. No ad service is built in, so the strip stays
 * empty and hidden.
 */
public class BaiduView extends FrameLayout {

	public BaiduView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public BaiduView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}
}
