package com.valleren.droid.view;

/**
 * Receives scroll positions from a ViewFlow so an indicator can follow it, and also gets the
 * ViewSwitchListener callbacks.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * set viewflow for indicator
	 * 
	 * @param view
	 *            viewflow
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Callback of ViewFlow on scroll
	 * 
	 * @param h
	 *            position in current view in pixel
	 * @param v
	 *            vertical position in current view in pixel
	 * @param oldh
	 *            last horizontal position in pixel
	 * @param oldv
	 *            last vertical position
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
