/*
 * Gives an image view a height derived from its measured width and the picture's known size, so a
 * column can size the view before the bitmap arrives.
 */
package com.valleren.framework.widget.multicolumnlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 功能:按图片宽高比显示的 ImageView：once the picture's size is set, the view is as high as its
 * width times the picture's height / width, so a column reserves the right room before the picture
 * has loaded.
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		// Each setter requests a new layout because the height depends on both values.
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Until both sizes are positive the normal measurement stands; at width 300 with a 600 by
		// 400 picture, the height is 300 * 400 / 600 = 200.
		if (imageWidth > 0 && imageHeight > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		}
	}
}
