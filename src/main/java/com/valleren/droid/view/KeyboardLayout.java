/*
 * Infers the soft keyboard from height changes. fullHeight keeps the largest height seen so far.
 * Every later height change is reported as SHOW when the layout is shorter than that maximum and
 * HIDE when it is back at it.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the screens with a comment bar: tells its listener when the soft keyboard
 * shows (KEYBOARD_STATE_SHOW, the layout got shorter) or hides (KEYBOARD_STATE_HIDE, it got
 * its height back).
 */
public class KeyboardLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;
	private int fullHeight;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, heights of 1200, then 700, then 1200 give no report (oldh 0), then SHOW,
		// then HIDE.
		fullHeight = Math.max(fullHeight, h);
		// oldh is 0 on the first sizing, so the initial layout is not reported, and changes in
		// width alone (h == oldh) are ignored.
		if (listener != null && oldh > 0 && h != oldh) {
			listener.onKeyBoardStateChange(h < fullHeight ? KEYBOARD_STATE_SHOW
					: KEYBOARD_STATE_HIDE);
		}
	}
}
