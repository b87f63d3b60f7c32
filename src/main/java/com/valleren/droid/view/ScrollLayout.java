/*
 * ViewAnimator that shows one child screen at a time and reports the new index after every
 * setDisplayedChild. showNext and showPrevious also go through setDisplayedChild, so they are
 * reported too.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Screens shown one at a time; the screen change listener (PageControlView's dots) hears of each
 * change of the current screen.
 */
public class ScrollLayout extends ViewAnimator {

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	private OnScreenChangeListener screenChangeListener;

	public ScrollLayout(Context context) {
		super(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentScreenIndex() {
		return getDisplayedChild();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		screenChangeListener = listener;
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		// Reports the index ViewAnimator settled on, which wraps out-of-range values: with 3
		// screens, setDisplayedChild(3) reports 0. It also reports when the index has not changed.
		if (screenChangeListener != null)
			screenChangeListener.onScreenChange(getDisplayedChild());
	}
}
