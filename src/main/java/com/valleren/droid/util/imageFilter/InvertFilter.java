/*
 * Produces the negative of a bitmap: each red, green and blue value becomes 255 minus itself, with
 * alpha forced opaque, in a new RGB_565 bitmap.
 */
package com.valleren.droid.util.imageFilter;

import android.graphics.Bitmap;

public class InvertFilter {
	public static Bitmap chageToInvert(Bitmap bmp) {
		int allPixels = bmp.getWidth() * bmp.getHeight();
		int[] pixels = new int[allPixels];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
				bmp.getHeight());
		for (int j = 0; j < bmp.getHeight(); j++) {
			for (int i = 0; i < bmp.getWidth(); i++) {
				int currentPixel = pixels[j * bmp.getWidth() + i];
				int blue = currentPixel & 0x000000FF;
				int green = (currentPixel >> 8) & 0x000000FF;
				int red = (currentPixel >> 16) & 0x000000FF;
				// This first write only repacks the same channels with alpha 0xff; the lines below
				// read them back and invert them.
				pixels[j * bmp.getWidth() + i] = (0xff << 24) | (red << 16)
						| (green << 8) | blue;
				red = 255 - ((pixels[j * bmp.getWidth() + i] & 0x00ff0000) >>> 16);
				green = 255 - ((pixels[j * bmp.getWidth() + i] & 0x0000ff00) >>> 8);
				blue = 255 - ((pixels[j * bmp.getWidth() + i] & 0x000000ff));
				// Pixel (10, 200, 255) becomes (245, 55, 0).
				pixels[j * bmp.getWidth() + i] = 0xff000000 + (red << 16)
						+ (green << 8) + blue;
			}
		}
		Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.RGB_565);
		newBmp.setPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
				bmp.getHeight());
		return newBmp;
	}
}
