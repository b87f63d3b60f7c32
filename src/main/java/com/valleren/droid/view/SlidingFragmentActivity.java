/*
 * The window's content is a SlidingMenu created in onCreate, and every setContentView overload is
 * routed into the menu's content panel. Subclasses must call super.onCreate before setContentView
 * or setBehindContentView, since slidingMenu is null until then. Back closes an open menu first.
 */
package com.valleren.droid.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentActivity with a side menu. setContentView puts the page into the menu's content panel,
 * setBehindContentView fills the menu panel; getSlidingMenu opens and closes it.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// super's version places the menu itself as the window root. This class's override would
		// instead pass it to slidingMenu.setContent.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against the content frame without attaching, so the XML layout params resolve
		// for that frame before setContent adds it.
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu.getContentFrame(), false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// params are not passed on; the view keeps whatever layout params it already has.
		slidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, slidingMenu.getMenuFrame(), false));
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu before it leaves the page.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}
}
