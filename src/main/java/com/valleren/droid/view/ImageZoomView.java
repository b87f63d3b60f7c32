/*
 * Draws part of a bitmap, scaled to fill the view, as the ZoomState's pan and zoom describe. The
 * view registers as an observer so a notification from the state triggers invalidate. The aspect
 * quotient, the bitmap's aspect ratio divided by the view's, is recomputed when the image is set
 * and on every layout, and nothing is drawn while it is 0. onDraw turns pan and zoom into a source
 * rectangle, then clips it to the bitmap and shrinks the destination to match.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a bitmap zoomed and panned as its ZoomState says, and redraws when the state notifies.
 */
public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();
	private Bitmap mBitmap;
	private float mAspectQuotient;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		calculateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null) {
			// Detaches from the previous state so it stops invalidating this view.
			mState.deleteObserver(this);
		}
		mState = state;
		// state must not be null, since it is dereferenced here.
		mState.addObserver(this);
		invalidate();
	}

	private void calculateAspectQuotient() {
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			// For example, an 800x600 bitmap (1.33) in a 400x600 view (0.67) gives 2.
			mAspectQuotient = ((float) mBitmap.getWidth() / mBitmap.getHeight())
					/ ((float) getWidth() / getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// mAspectQuotient stays 0 until both an image and a laid-out size exist.
		if (mBitmap == null || mState == null || mAspectQuotient == 0) {
			return;
		}
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		final int bitmapWidth = mBitmap.getWidth();
		final int bitmapHeight = mBitmap.getHeight();
		final float panX = mState.getPanX();
		final float panY = mState.getPanY();
		// Converts the state's zoom into view pixels per bitmap pixel. For example, a state zoom
		// of 1 with a 400-wide view and an 800-wide bitmap gives 0.5.
		final float zoomX = mState.getZoomX(mAspectQuotient) * viewWidth / bitmapWidth;
		final float zoomY = mState.getZoomY(mAspectQuotient) * viewHeight / bitmapHeight;
		if (zoomX <= 0 || zoomY <= 0) {
			return;
		}

		// panX is the source centre as a fraction of the bitmap width, and viewWidth / (2 * zoomX)
		// is half the visible width in bitmap pixels. With panX 0.5, bitmap 800, view 400 and
		// zoomX 0.5, left is 0 and right is 800.
		mRectSrc.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
		mRectSrc.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
		mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX);
		mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY);
		mRectDst.set(0, 0, viewWidth, viewHeight);

		// Keep the source inside the image; the part of the view it no longer covers stays empty.
		if (mRectSrc.left < 0) {
			// The cut-off bitmap pixels are converted back to view pixels. A left of -100 at zoomX
			// 0.5 moves the destination's left edge 50 px to the right.
			mRectDst.left += -mRectSrc.left * zoomX;
			mRectSrc.left = 0;
		}
		if (mRectSrc.right > bitmapWidth) {
			mRectDst.right -= (mRectSrc.right - bitmapWidth) * zoomX;
			mRectSrc.right = bitmapWidth;
		}
		if (mRectSrc.top < 0) {
			mRectDst.top += -mRectSrc.top * zoomY;
			mRectSrc.top = 0;
		}
		if (mRectSrc.bottom > bitmapHeight) {
			mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * zoomY;
			mRectSrc.bottom = bitmapHeight;
		}
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view size is only known after layout, so an image set earlier gets its quotient
		// here.
		calculateAspectQuotient();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
