package com.valleren.industry1850.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to the framework BottomTabBar.
 */
public class BottomTabBar extends com.valleren.framework.widget.BottomTabBar {

	public BottomTabBar(Context context) {
		super(context);
	}

	public BottomTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
