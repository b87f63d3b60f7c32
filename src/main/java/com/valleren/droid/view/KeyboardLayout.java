package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Root layout of the composer screens, which lay themselves out again when the soft keyboard shows. */
public class KeyboardLayout extends RelativeLayout {

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
