/*
 * Holds three numbers that observers read to draw. Changes are published in two steps: setters
 * only mark the state changed, and a later notifyObservers call delivers them.
 */
package com.valleren.droid.view;

import java.util.Observable;

/**
 * Zoom and pan of an ImageZoomView. Pan is the image point (0..1 of width and height) shown in
 * the middle of the view; zoom 1 fits the image to the view. Setters mark the state changed;
 * notifyObservers then redraws the views.
 */
public class ZoomState extends Observable {
	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	/**
	 * Horizontal zoom for an image whose aspect ratio divided by the view's is aspectQuotient.
	 */
	public float getZoomX(float aspectQuotient) {
		// Example: with aspectQuotient 2 and zoom 1, zoom x is min(1, 2) = 1 and zoom y is min(1,
		// 0.5) = 0.5, so the wider image fills the width.
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	/**
	 * Vertical zoom for an image whose aspect ratio divided by the view's is aspectQuotient.
	 */
	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}

	public void setPanX(float panX) {
		// An exact-equal value leaves the state unmarked, so notifyObservers after it reaches no
		// observer.
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
