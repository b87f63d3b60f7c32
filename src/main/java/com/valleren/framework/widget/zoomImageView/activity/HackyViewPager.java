package com.valleren.framework.widget.zoomImageView.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @ClassName: HackyViewPager
 * @Description: ViewPager that swallows exceptions thrown while intercepting
 *               touch events and then does not intercept.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		// Any exception from the superclass is logged and the event is reported as not
		// intercepted, so the touch keeps going to the child view instead of crashing the pager.
		try {
			isIntercept = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isIntercept;
	}
}
