/*
 * Renders a view that is not on screen into an ARGB bitmap sized to the view's own content.
 */
package com.valleren.framework.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 功能:百度地图相关的工具方法
 */
public class BMapUtil {

	private BMapUtil() {
	}

	/**
	 * 把一个（未显示的）View 画成 Bitmap，用作地图上弹出层的图片。The view is measured at its
	 * wrap-content size and laid out before drawing.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED with size 0 lets the view pick its natural size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		// Bitmap.createBitmap rejects a zero width or height, so an empty view still yields a 1x1
		// bitmap.
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
