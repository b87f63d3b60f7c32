/*
 * Loads a drawable for an image id through three tiers: an in-memory map of soft references, then
 * a JPEG under a per-account folder on external storage, then a background download from the URL.
 * A downloaded image goes to the UI side through a Handler. There it is stored in the map, passed
 * to the caller's IMImageCallback and written to disk on another thread, so the next call finds it
 * locally. The map and the folder are both keyed by "<imId>.jpg".
 */
package com.valleren.droid.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class IMAsyncImageLoader {

	public String DIRPATH = "";
	private long toAccountId;

	public IMAsyncImageLoader(long toAccountId) {
		this.toAccountId = toAccountId;
		// The folder is fixed per instance as the external storage root plus /tixa/pre/ plus the
		// account id. It is created here if absent, so saveImage can write into it later.
		DIRPATH = Environment.getExternalStorageDirectory() + "/tixa/pre/"+ toAccountId + "/";
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		File dir = new File(DIRPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// 需要循环利用 key_value方式
	public HashMap<String, SoftReference<Drawable>> imageCache;

	public Drawable loadDrawable(final String imageUrl, final long imId, final ImageView imageView, final IMImageCallback imageCallback) {
		// The presence test and the lookup both use "<imId>.jpg", the key under which the disk and
		// network paths store the drawable.
		if (imageCache.containsKey(imId + ".jpg")) {
			SoftReference<Drawable> softReference = imageCache.get(imId + ".jpg");
			// The key can be present while its referent has been collected. In that case the disk
			// check in the else branch is skipped and control goes straight to the download below.
			if (softReference != null) {
				Drawable d = softReference.get();
				if (d != null)
					return d;
			}
		} else {
			// Disk is read only while external storage is mounted; a file that fails to decode
			// falls through to the download.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String filesrc = DIRPATH + imId + ".jpg";
				File file = new File(filesrc);
				if (file.exists()) {
					Drawable drawable = Drawable.createFromPath(filesrc);
					if (drawable != null) {
						imageCache.put(imId + ".jpg", new SoftReference<Drawable>(drawable));
						return drawable;
					}
				}
			}
		}

		// new Handler() binds to the Looper of the thread calling loadDrawable. The cache write
		// and the callback therefore run on that thread, so the caller must be on a Looper thread
		// such as the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:
					final Drawable dAdd = (Drawable) message.obj;
					imageCache.put(imId + ".jpg", new SoftReference<Drawable>(dAdd));
					imageCallback.imageLoaded(dAdd, imageView, imId + ".jpg");
					new Thread() {
						@Override
						public void run() {
							saveImage(dAdd, imId + ".jpg");
						}
					}.start();
					break;
				// On failure the callback receives null and the original URL as its third
				// argument, whereas success passes the cache key.
				case -1:
					imageCallback.imageLoaded(null, imageView, imageUrl);
					break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				if (null == drawable) {
					handler.sendEmptyMessage(-1);
					return;
				}
				Message message = new Message();
				message.what = 0;
				message.obj = drawable;
				handler.sendMessage(message);
			}
		}.start();
		// null means the image is pending; the result arrives later through imageCallback.
		return null;
	}

	public Drawable loadImageFromUrl(String url) {
		Drawable d = null;
		try {
			if (StrUtil.isEmpty(url)) {
				return null;
			}
			URL imageUrl = new URL(url);
			InputStream in = (InputStream) imageUrl.getContent();
			if (in != null) {
				d = Drawable.createFromStream(in, "src");
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		return d;
	}

	/**
	 * Re-encodes as JPEG at quality 80. A drawable that is not a BitmapDrawable throws inside the
	 * try, so the result is false.
	 */
	public boolean saveImage(final Drawable drawable, String fileName) {
		boolean result = false;
		try {
			if (drawable != null) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

				File file = new File(DIRPATH + fileName);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public interface IMImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}
