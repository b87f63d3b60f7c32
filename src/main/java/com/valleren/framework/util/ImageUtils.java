package com.valleren.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 功能:图片处理工具类
 */
public class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * 读取图片文件的缩略图：the image is decoded with a sample size that keeps it near width x
	 * height, then scaled to fit inside width x height keeping its proportions. Null when the file
	 * cannot be decoded.
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width
				&& opts.outHeight / (sample * 2) >= height)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null)
			return null;
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}
}
