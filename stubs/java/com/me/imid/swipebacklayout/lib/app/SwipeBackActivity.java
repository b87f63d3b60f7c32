package com.me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Stand-in for the SwipeBackLayout library's SwipeBackActivity: a support FragmentActivity that
 * owns a SwipeBackLayout, created in onCreate. Swipe-to-go-back itself is not reproduced.
 */
public class SwipeBackActivity extends FragmentActivity {
	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Never attached; the library wraps the page content in it.
		swipeBackLayout = new SwipeBackLayout(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
