package com.valleren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 功能:底部按钮栏。BottomTab adds itself here; tabs share the width equally in the order they
 * are created.
 */
public class BottomTabBar extends LinearLayout {

	public BottomTabBar(Context context) {
		super(context);
		init();
	}

	public BottomTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	void addTab(BottomTab tab) {
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}
}
