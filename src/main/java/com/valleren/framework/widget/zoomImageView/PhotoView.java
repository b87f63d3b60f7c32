/*
 * An image view that hands zoom and drag to a PhotoViewAttacher. It tells the attacher to re-fit
 * whenever the picture or the view size changes, because the attacher's fit depends on both.
 */
package com.valleren.framework.widget.zoomImageView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 功能:可缩放、拖动的 ImageView（手势由 PhotoViewAttacher 处理）。
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		super(context);
		// The attacher sets the scale type to MATRIX and takes the view's touch listener, so a
		// touch listener set on this view later replaces it.
		attacher = new PhotoViewAttacher(this);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Null while the ImageView constructor sets an android:src image.
		if (attacher != null)
			attacher.update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		attacher.update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		attacher.update();
	}
}
