/*
 * Turns touch gestures into an image matrix. baseMatrix fits the drawable into the view,
 * suppMatrix holds the user's zoom and pan, and their product, drawMatrix, is what the ImageView
 * draws. Every gesture changes suppMatrix and then calls applyMatrix, which pulls the picture back
 * into place before drawing. update resets both matrices when the image or the view size changes.
 * onTouch feeds every event to both detectors and claims the whole touch.
 */
package com.valleren.framework.widget.zoomImageView;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 功能:让 ImageView 支持双指缩放、拖动和双击放大。The image is first fitted into the view
 * (centred); the user can then zoom between 1x and MAX_SCALE. While the picture can still move in
 * the drag direction the parent (e.g. a ViewPager) is kept from taking the touch; at an edge it
 * may take it, so paging still works.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/** 单击图片的回调 */
	public interface OnViewTapListener {
		/** x and y are the tap position in the view */
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	/** 把图片居中放进视图的矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户缩放、拖动的矩阵 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener tapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// The result is clamped rather than the factor: at scale 2.8 a factor of
						// 1.2 would give 3.36, so the factor is cut to 3 / 2.8, about 1.07.
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
						factor = target / scale;
						suppMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(view.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx,
							float dy) {
						// A pinch also produces scroll events, and ignoring them keeps the picture
						// from jumping while it is being scaled.
						if (scaleDetector.isInProgress())
							return false;
						suppMatrix.postTranslate(-dx, -dy);
						applyMatrix();
						RectF rect = getDisplayRect();
						// Half a pixel of slack allows for float rounding after the clamp in
						// applyMatrix.
						boolean atLeft = rect.left >= -0.5f;
						boolean atRight = rect.right <= imageView.getWidth() + 0.5f;
						// dx < 0 is a drag to the right, which cannot move the picture further
						// once its left edge meets the view's edge, so the parent may take over
						// and page; dx > 0 at the right edge works the same way.
						if ((dx < 0 && atLeft) || (dx > 0 && atRight))
							allowParentIntercept(true);
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						// Below 2x a double tap zooms to 2x, otherwise it returns to 1x; from 2.5
						// the factor is 1 / 2.5 = 0.4.
						float factor = (scale < MID_SCALE ? MID_SCALE : MIN_SCALE) / scale;
						suppMatrix.postScale(factor, factor, e.getX(), e.getY());
						applyMatrix();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (tapListener != null)
							tapListener.onViewTap(imageView, e.getX(), e.getY());
						return true;
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		tapListener = listener;
	}

	/**
	 * 图片或视图大小改变后调用：fits the image into the view again and drops the user zoom.
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewW = imageView.getWidth();
		int viewH = imageView.getHeight();
		baseMatrix.reset();
		suppMatrix.reset();
		// With no drawable or no size yet, baseMatrix stays the identity; PhotoView's
		// onSizeChanged calls update again once the view has a size.
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(
					new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			allowParentIntercept(false);
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Only suppMatrix is read, so 1 means fitted, whatever scale baseMatrix applied.
		return values[Matrix.MSCALE_X];
	}

	private void allowParentIntercept(boolean allow) {
		ViewParent parent = imageView.getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(!allow);
	}

	/** 图片当前在视图中的位置 */
	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			displayRect.setEmpty();
		} else {
			displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			drawMatrix.mapRect(displayRect);
		}
		return displayRect;
	}

	/**
	 * Keeps the image in view (centred along an axis where it is smaller than the view, else with
	 * no gap at the edges) and hands the matrix to the ImageView.
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		int viewW = imageView.getWidth();
		int viewH = imageView.getHeight();
		float dx = 0, dy = 0;
		// A picture narrower than the view is centred, so width 200 in a 300-wide view gets left
		// 50; a wider one has any gap closed at the near or far edge.
		if (rect.width() <= viewW)
			dx = (viewW - rect.width()) / 2 - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < viewW)
			dx = viewW - rect.right;
		if (rect.height() <= viewH)
			dy = (viewH - rect.height()) / 2 - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < viewH)
			dy = viewH - rect.bottom;
		// The correction goes into suppMatrix itself, so the next gesture starts from the
		// corrected position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
}
