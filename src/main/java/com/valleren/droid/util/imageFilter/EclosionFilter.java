/*
 * Brightens each pixel by its squared distance from the center, adding 255 * distance / alpha to
 * every channel with clamping. The center stays unchanged and the edges fade toward white, in a
 * new RGB_565 bitmap.
 */
package com.valleren.droid.util.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class EclosionFilter {
	public static Bitmap changeToEclosion(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		int red;
		int green;
		int blue;
		int pos;
		float intensity=0.5f;
		// 获取扩散比例
		int span;
		// span is the shorter side over the longer side in fixed point with 15 fraction bits, used
		// to shrink offsets along the longer axis. 400x200 gives (200 << 15) / 400 = 16384, one
		// half.
		if (width > height) {
			span = (height << 15) / width;
		} else {
			span = (width << 15) / height;
		}

		int halfWidth = width >> 1;
		int halfHeigt = height >> 1;
		int radius;
		// radius is the squared half-diagonal. With intensity 0.5, alpha is half of it, the scaled
		// squared distance that adds a full 255. For 400x200, radius is 50000 and alpha 25000.
		radius = halfWidth * halfWidth + halfHeigt * halfHeigt;

		// 透明度值
		int alpha = radius - (int) (radius * intensity);

		float factor = 0;

		int x_val = 0;

		int y_val = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pos = y * width + x;
				red = Color.red(pixels[pos]);
				green = Color.green(pixels[pos]);
				blue = Color.blue(pixels[pos]);

				x_val = halfWidth - x;
				y_val = halfHeigt - y;
				int distance = 0;
				if (width > height) {
					x_val = (x_val * span) >> 15;
					distance = x_val * x_val + y_val * y_val;
				} else {
					y_val = (y_val * span) >> 15;
					distance = x_val * x_val + y_val * y_val;
				}

				factor = (float) distance / alpha;
				factor *= 255;
				red += factor;
				green += factor;
				blue += factor;

				if (red > 255) {
					red = 255;
				} else if (red < 0) {
					red = 0;
				}

				if (green > 255) {
					green = 255;
				} else if (green < 0) {
					green = 0;
				}

				if (blue > 255) {
					blue = 255;
				} else if (blue < 0) {
					blue = 0;
				}

				pixels[pos] = Color.rgb(red, green, blue);
			}
		}
		Bitmap newBmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
		return newBmp;
	}
}
