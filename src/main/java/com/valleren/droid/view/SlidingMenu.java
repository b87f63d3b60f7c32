/*
 * Lays out two full-height frames and switches between a closed state, where the page covers the
 * view, and an open state, where the menu frame is visible and the page is shifted right. The
 * menuShowing flag is the only state. showMenu and showContent set it, change the menu frame's
 * visibility and request a new layout. onLayout and both touch methods read it.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu container: a menu panel on the left ("behind") and the page ("above"). While the menu
 * shows, the page is pushed to the right by the menu's width and keeps a strip of
 * {@link #BEHIND_OFFSET_DP} visible; a tap on that strip closes the menu.
 */
public class SlidingMenu extends ViewGroup {
	/** Width of the page strip left visible while the menu is open. */
	public static final int BEHIND_OFFSET_DP = 60;

	private FrameLayout behind;
	private FrameLayout above;
	private boolean menuShowing;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		// Converts dp to pixels with rounding. At density 2.0 this is 60 * 2.0 + 0.5 = 120.5, cast
		// to 120 px; at density 1.5 it is 90.5, cast to 90.
		behindOffset = (int) (BEHIND_OFFSET_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		// The menu frame is added first, so the page frame, added after it, is drawn over it
		// wherever they overlap.
		addView(behind);
		addView(above);
	}

	/** The panel that holds the menu view. */
	public ViewGroup getMenuFrame() {
		return behind;
	}

	/** The panel that holds the page. */
	public ViewGroup getContentFrame() {
		return above;
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		requestLayout();
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.GONE);
		requestLayout();
	}

	/** Opens the menu when the page shows, closes it when the menu shows. */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getBehindWidth(int width) {
		// Never negative. A view 100 px wide with a 120 px offset gets a 0-wide menu instead of
		// -20.
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		behind.measure(MeasureSpec.makeMeasureSpec(getBehindWidth(width), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// With width 720 and offset 120, the menu spans 0..600 and an open page spans 600..1320.
		int behindWidth = getBehindWidth(width);
		behind.layout(0, 0, behindWidth, height);
		// The page keeps its full width and is moved right, so its right part goes off screen.
		int left = menuShowing ? behindWidth : 0;
		above.layout(left, 0, left + width, height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With the menu open the visible strip of the page only closes the menu.
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getBehindWidth(getWidth())) {
			// Taking the down event here keeps it from the page's own views and sends it, with the
			// rest of the gesture, to onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_UP
				&& ev.getX() >= getBehindWidth(getWidth())) {
			showContent();
			return true;
		}
		// While the menu shows, every gesture that reaches here is kept. This is what lets the up
		// event follow an intercepted down; without it the strip tap would never close the menu.
		return menuShowing || super.onTouchEvent(ev);
	}
}
