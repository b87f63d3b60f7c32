/*
 * Makes a pure black-and-white copy of a bitmap. Each pixel's red, green and blue are averaged;
 * averages under 100 become black and the rest white, written into a new RGB_565 bitmap.
 */
package com.valleren.droid.util.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BlockFilter {
	public static Bitmap changeToBlock(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		int x, y, pixColor;
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				pixColor = pixels[y * width + x];
				int newColor = Color.red(pixColor) + Color.green(pixColor)
						+ Color.blue(pixColor);
				newColor = newColor / 3;
				// Pixel (90, 100, 110) averages 100 and turns white.
				newColor = newColor < 100 ? 0 : 255;
				pixels[y * width + x] = Color.rgb(newColor, newColor, newColor);
			}
		}
		Bitmap newBmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
		return newBmp;
	}
}
