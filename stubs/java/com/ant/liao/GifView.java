/*
 * Stand-in for the GifView library's com.ant.liao.GifView (a view that plays an animated GIF resource).
 * It shows the GIF's first frame as a still picture: the decoder of the library is not rebuilt.
 * showAnimation/showCover keep showing that frame.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	/** How the library shows a GIF while it decodes it. */
	public enum GifImageType {
		COVER
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
	}

	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			setMinimumWidth(width);
			setMinimumHeight(height);
			setMaxWidth(width);
			setMaxHeight(height);
			setAdjustViewBounds(true);
		}
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	public void showAnimation() {
	}

	public void showCover() {
	}
}
