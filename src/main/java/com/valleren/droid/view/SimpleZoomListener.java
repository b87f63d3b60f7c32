/*
 * Pans a ZoomState by finger movement. mX/mY hold the previous point so each MOVE applies only the
 * increment since the last one. mDownX/mDownY hold the start point for the touch-slop test, which
 * decides whether the gesture ends as a click.
 */
package com.valleren.droid.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of an ImageZoomView: dragging pans the image (following the finger at the
 * current zoom); a tap without movement is passed on as a click.
 */
public class SimpleZoomListener implements View.OnTouchListener {
	private ZoomState mState;
	private float mX;
	private float mY;
	private float mDownX;
	private float mDownY;
	private boolean mMoved;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = x;
			mY = y;
			mDownX = x;
			mDownY = y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			// Once past the slop, mMoved stays true until the next DOWN, so moving back to the
			// start does not make it a tap.
			if (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop) {
				mMoved = true;
			}
			if (mState != null && v.getWidth() > 0 && v.getHeight() > 0
					&& mState.getZoom() > 0) {
				// Movement as a fraction of the view size. It is divided by the zoom and
				// subtracted, so the image follows the finger: a 40px move right in a 400-wide
				// view at zoom 2 lowers panX by 0.05.
				final float dx = (x - mX) / v.getWidth();
				final float dy = (y - mY) / v.getHeight();
				mState.setPanX(mState.getPanX() - dx / mState.getZoom());
				mState.setPanY(mState.getPanY() - dy / mState.getZoom());
				// Asks the state to notify its observers, such as an ImageZoomView, after both pan
				// values change.
				mState.notifyObservers();
			}
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				v.performClick();
			}
			break;
		default:
			break;
		}
		// Always consumes the event so the later MOVE and UP of the gesture arrive here.
		return true;
	}
}
