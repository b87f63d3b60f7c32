/*
 * Extends the framework TopBar, passing both constructors straight through and adding nothing
 * else.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TopBar extends com.valleren.framework.widget.TopBar {
	
	public TopBar(Context context) {
		super(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
