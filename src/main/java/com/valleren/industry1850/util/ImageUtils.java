package com.valleren.industry1850.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * Decodes the image file at path; null when the file cannot be decoded.
	 */
	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The file path of a file:// uri; null for any other uri (for example a content:// uri of
	 * the media store).
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * The file path the media store keeps for a content uri; null when the store does not know
	 * the uri.
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
