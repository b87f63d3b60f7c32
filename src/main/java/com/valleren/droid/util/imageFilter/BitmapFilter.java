/*
 * Turns a bitmap into a filtered ARGB_8888 copy chosen by a style code. changeStyle hands the
 * cartoon and eclosion codes to their own filter classes and the cold and lomo codes to the
 * per-pixel filters here. Any other code, ORIGINAL_STYLE included, gives a plain mutable copy. The
 * cold and lomo filters read every pixel into one int array, rewrite that array in place and write
 * it into a fresh bitmap, so they leave the input untouched.
 */
package com.valleren.droid.util.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Applies one of the picture filters by its style code (the codes of the filter tabs in
 * ImageFilterTabContainer) and returns a new bitmap.
 */
public class BitmapFilter {
	/** 原图: the picture unchanged. */
	public static final int ORIGINAL_STYLE = 0;
	/** 冷色系: cold tones. */
	public static final int COLD_STYLE = 4;
	/** 卡通: cartoon. */
	public static final int CARTON_STYLE = 5;
	/** 羽化: edges fading to white. */
	public static final int ECLOSION_STYLE = 8;
	/** lomo: stronger contrast and darkened corners. */
	public static final int LOMO_STYLE = 13;

	/**
	 * The filtered copy of bitmap; an unknown style gives an unchanged copy.
	 */
	public static Bitmap changeStyle(Bitmap bitmap, int styleNo) {
		switch (styleNo) {
		case CARTON_STYLE:
			return CartonFilter.changeToCarton(bitmap);
		case ECLOSION_STYLE:
			return EclosionFilter.changeToEclosion(bitmap);
		case COLD_STYLE:
			return changeToCold(bitmap);
		case LOMO_STYLE:
			return changeToLomo(bitmap);
		default:
			return bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
	}

	/**
	 * Less red and more blue in every pixel.
	 */
	private static Bitmap changeToCold(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			// Red is scaled down and truncated, e.g. 200 becomes 170. Alpha is carried over, so
			// transparent pixels stay transparent.
			int r = (int) (Color.red(c) * 0.85f);
			int g = Color.green(c);
			// Blue is boosted and shifted, e.g. 100 becomes 140, while 200 would be 260 and is
			// capped at 255 so Color.argb gets a byte-range value.
			int b = Math.min(255, (int) (Color.blue(c) * 1.2f + 20));
			pixels[i] = Color.argb(Color.alpha(c), r, g, b);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * More contrast, then each pixel darkened by its squared distance from the centre.
	 */
	private static Bitmap changeToLomo(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		float cx = width / 2f;
		float cy = height / 2f;
		// The squared distance from the centre to a corner, so dist runs from 0 at the centre to 1
		// at the corners, and scale runs from 1 down to 0.3.
		float maxDist = cx * cx + cy * cy;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pos = y * width + x;
				int c = pixels[pos];
				float dist = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDist;
				float scale = 1f - 0.7f * dist;
				pixels[pos] = Color.argb(Color.alpha(c),
						lomoChannel(Color.red(c), scale),
						lomoChannel(Color.green(c), scale),
						lomoChannel(Color.blue(c), scale));
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int lomoChannel(int value, float scale) {
		// Contrast is stretched around 128 before the vignette scale: 200 becomes 221 and 50
		// becomes 26. 255 would give 293 and 0 would give -38, which is why the result is clamped
		// to 0..255 after scaling.
		int contrasted = (int) ((value - 128) * 1.3f + 128);
		int v = (int) (contrasted * scale);
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
