package com.me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeBackLayout library's SwipeBackLayout: the frame that lets a page be swiped
 * away to go back. Here a plain FrameLayout without the swipe gesture.
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}
}
