/*
 * Shows a sequence of child views one at a time through ViewAnimator; the class adds only the
 * switch-listener type and the two standard view constructors.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * A row of views shown one at a time; FlowIndicator follows its switches through
 * ViewSwitchListener.
 */
public class ViewFlow extends ViewAnimator {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
