/*
 * Loads images by URL for ImageViews through three tiers: a map of soft references, a file under
 * DIRPATH named by the URL-encoded address, and a download on a pool of five threads. A
 * synchronized weak map remembers the latest URL requested for each view, so work for a view that
 * has since been given another URL is dropped. Results come back through a Handler on the caller's
 * thread. That Handler also fills the memory map and, with SAVE_FLAG, starts a thread that writes
 * the image to the file tier.
 */
package com.valleren.droid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads remote images as Drawables for ImageViews: from a soft-reference memory cache, then from
 * the file DIRPATH + URL-encoded URL, then from the network. With flag SAVE_FLAG a downloaded
 * image is also written to that file. Same scheme as AsyncZoomImageLoader.
 */
@SuppressLint("HandlerLeak")
public class AsyncImageLoader {
	public HashMap<String, SoftReference<Drawable>> imageCache;
	public static final int SAVE_FLAG = 1;
	public static final int NOT_SAVE_FLAG = 0;
	public static String DIRPATH = Environment.getExternalStorageDirectory()
			+ "/tixa/pre/image/";

	/**
	 * At most five downloads run at once; further requests wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		// mkdirs also creates DIRPATH and its parent directories, so the file tier has a directory
		// from the first instance on.
		File dirlFile = new File(DIRPATH + ".nomedia");// 生成图库时不显示这个目录的下的图片
		if (!dirlFile.exists()) {
			dirlFile.mkdirs();
		}
	}

	public AsyncImageLoader(Context context) {
		this();
	}

	/**
	 * True when the view has since been asked for another URL.
	 */
	boolean imageViewReused(ImageView imageView, String url) {
		String tag = imageViews.get(imageView);
		// A null entry, for example after the view has been collected from the weak map, also
		// counts as reused. If a view was asked for A and then B, it maps to B, so the task for A
		// stops.
		return tag == null || !tag.equals(url);
	}

	/**
	 * Returns the drawable on a memory or file hit. Otherwise returns null and calls
	 * imageCallback later on the caller's Looper thread (with null when the download failed).
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final int flag, final ImageCallback imageCallback) {
		if (StrUtil.isEmpty(imageUrl))
			return null;

		// Recorded before any cache check, so a cache hit also supersedes a pending download for
		// the same view.
		imageViews.put(imageView, imageUrl);
		// When the key is present but its drawable was collected, the file check is skipped and
		// the request goes to the network.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null) {
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The encoded URL serves as the file name, with a slash becoming %2F, so each URL maps
			// to one flat file in DIRPATH.
			String fileUrl = DIRPATH + URLEncoder.encode(imageUrl);
			if (new File(fileUrl).exists()) {
				Drawable drawable = Drawable.createFromPath(fileUrl);
				if (drawable != null) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					return drawable;
				}
			}
		}

		// Created on the calling thread, which must have a Looper; cache writes and callbacks
		// therefore happen on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case -1:
					imageCallback.imageLoaded(null, imageView, imageUrl);
					break;
				case 0:
					final Drawable loadDrawable = (Drawable) message.obj;
					imageCache.put(imageUrl, new SoftReference<Drawable>(loadDrawable));
					imageCallback.imageLoaded(loadDrawable, imageView, imageUrl);
					if (message.arg1 == SAVE_FLAG) {
						new Thread() {
							public void run() {
								saveImage(loadDrawable, URLEncoder.encode(imageUrl));
							};
						}.start();
					}
					break;
				}
			}
		};

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Checked before and after the download. A view reused in the meantime gets no
				// callback at all, while a failed download reports null even if the view has moved
				// on.
				if (imageViewReused(imageView, imageUrl)) {
					return;
				}
				Drawable loadDrawable = loadImageFromUrl(imageUrl);
				if (loadDrawable == null) {
					handler.sendEmptyMessage(-1);
					return;
				}
				if (!imageViewReused(imageView, imageUrl)) {
					Message message = handler.obtainMessage(0, loadDrawable);
					message.arg1 = flag;
					handler.sendMessage(message);
				}
			}
		});
		return null;
	}

	/**
	 * Downloads and decodes an image; null on an empty URL or any failure.
	 */
	public Drawable loadImageFromUrl(String imageUrl) {
		if (StrUtil.isEmpty(imageUrl))
			return null;
		Drawable drawable = null;
		try {
			InputStream is = new URL(imageUrl).openStream();
			drawable = Drawable.createFromStream(is, "src");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Writes a BitmapDrawable as JPEG to DIRPATH + path.
	 */
	public boolean saveImage(Drawable drawable, String path) {
		// Only bitmap-backed drawables can be written; any other drawable returns false and leaves
		// no file.
		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		try {
			File dirlFile = new File(DIRPATH);
			if (!dirlFile.exists()) {
				dirlFile.mkdirs();
			}
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(new File(DIRPATH + path)));
			// Always saved as JPEG at quality 100, whatever the source format, so any transparency
			// is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Decodes an image file saved by this loader; null when it cannot be read.
	 */
	public static Bitmap getLocalImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 图片加载完成后的回调
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView,
				String imageUrl);
	}
}
