/*
 * Restyles a bitmap by recomputing channels in a chain. Red comes from the original channels;
 * green from blue, green and the new red; blue from blue, the new green and the new red. Each step
 * takes an absolute value, scales by a channel value over 256 and caps at 255, and the result goes
 * into a new RGB_565 bitmap.
 */
package com.valleren.droid.util.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CartonFilter {
	public static Bitmap changeToCarton(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		int pixColor;
		int pixR;
		int pixG;
		int pixB;
		int newR;
		int newG;
		int newB;
		int pos;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pos = y * width + x;
				pixColor = pixels[pos];
				pixR = Color.red(pixColor);
				pixG = Color.green(pixColor);
				pixB = Color.blue(pixColor);

				newR = pixR + pixG - pixB + pixG;
				if (newR < 0) {
					newR = -newR;
				}
				// Pixel (100, 100, 50): 250 * 100 / 256 = 97.
				newR = newR * pixR / 256;
				if (newR > 255) {
					newR = 255;
				}

				newG = pixB - pixG + pixB + newR;
				if (newG < 0) {
					newG = -newG;
				}
				newG = newG * newR / 256;
				if (newG > 255) {
					newG = 255;
				}

				newB = pixB - newG + pixB + newR;
				if (newB < 0) {
					newB = -newB;
				}
				newB = newB * newG / 256;
				if (newB > 255) {
					newB =255;
				}
				
				pixels[pos] = Color.rgb(newR,newG,newB);
			}
		}
		Bitmap newBmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
		return newBmp;
	}
}
