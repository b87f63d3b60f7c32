/*
 * Loads a Bitmap for an ImageView in three steps: the in-memory soft-reference cache, then a file
 * under DIRPATH named by the URL-encoded URL, then a download on a pool of five threads. Disk and
 * network bitmaps are scaled to the screen width before use. Results from the download path reach
 * the caller's ImageCallback through a Handler bound to the thread that called loadBitmap, and
 * with SAVE_FLAG they are also written back to DIRPATH as JPEG. imageViews holds the latest URL
 * asked for each view, and worker threads check it so results for a view that has moved on to
 * another URL are skipped.
 */
package com.valleren.droid.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoaderToBitmap {
	private Context mContext;
	/**
	 * Screen width in pixels, read once in the constructor; resizeBitmap scales every bitmap to
	 * exactly this width.
	 */
	private int width;// 最大宽度
	/**
	 * Keyed by image URL; soft references let the system clear bitmaps under memory pressure, so a
	 * present key may still yield null.
	 */
	public HashMap<String, SoftReference<Bitmap>> imageCache;
	public static final int SAVE_FLAG = 1;
	public static final int NOT_SAVE_FLAG = 0;
	public static String DIRPATH = Environment.getExternalStorageDirectory()
			+ "/tixa/pre/image/";

	/**
	 * At most five downloads run at once; further requests wait in the executor's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Weak keys let views be collected; the value is the most recent URL requested for that view.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public AsyncImageLoaderToBitmap(Context context) {
		this.mContext = context;
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		// mkdirs creates DIRPATH and, inside it, an entry named .nomedia as a directory.
		File dirlFile = new File(DIRPATH + ".nomedia");// 生成图库时不显示这个目录的下的图片
		if (!dirlFile.exists()) {
			dirlFile.mkdirs();
		}
		// The context is cast to Activity to read the display size, so any other Context type
		// throws ClassCastException here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		width = dm.widthPixels;

	}

	/**
	 * Returns true when the request is stale, meaning the view has no recorded URL or a different
	 * one.
	 */
	boolean imageViewReused(ImageView imageView, String url) {
		String tag = imageViews.get(imageView);
		if (tag == null || !tag.equals(url)) {
			return true;
		}
		return false;
	}

	private Bitmap resizeBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int bmpWidth = bmp.getWidth();
		int bmpheight = bmp.getHeight();
		Log.v("image", "bmpWidth = " + bmpWidth + ",bmpHeight = " + bmpheight);

		// Float division, so a 540-pixel-wide image on a 1080-pixel screen gives scale 2.0 and a
		// 300-pixel height becomes 600.
		float scale = (float) width / bmpWidth;

		Log.v("image", "scale = " + scale);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); // 长和宽放大缩小的比例
		Log.v("image", "width = " + width + ",scaleHeight = " + scale
				* bmpheight);
		// The same factor is applied to both axes, keeping the aspect ratio; true asks for
		// filtering while scaling.
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpheight, matrix, true);

	}

	public Bitmap loadBitmap(final String imageUrl, final ImageView imageView,
			final int flag, final ImageCallback imageCallback) {
		// An empty URL returns null and never triggers the callback.
		if (StrUtil.isEmpty(imageUrl))
			return null;

		// Recorded before any cache check so that workers started by earlier calls for this view
		// see their URL as stale.
		imageViews.put(imageView, imageUrl);
		synchronized (imageCache) {
		// A key whose soft reference was cleared skips the disk check below and goes straight to
		// the download path.
		if (imageCache.containsKey(imageUrl)) {

			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference != null) {
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;// 如果缓存里面有当前链接对应的图片 那么就从缓存里取出
				}
			}
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Same file name that the save thread in the Handler uses, so a saved image is
				// found here on later calls.
				String fileUrl = DIRPATH + URLEncoder.encode(imageUrl);
				File file = new File(fileUrl);
				if (file.exists()) {
					Bitmap bitmap = resizeBitmap(BitmapFactory
							.decodeFile(fileUrl));
					if (bitmap != null) {
						imageCache.put(imageUrl,
								new SoftReference<Bitmap>(bitmap));
						return bitmap;
					}
				}

			}
		}
		}

		// Created on the calling thread, so that thread needs a Looper; what -1 means failure, 0
		// carries the bitmap in obj and the save flag in arg1.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case -1:
					imageCallback.imageLoaded(null, imageView, imageUrl);
					break;
				case 0:
					int flag = message.arg1;
					final Bitmap loadBitmap = (Bitmap) message.obj;
					synchronized (imageCache) {
						imageCache.put(imageUrl,
								new SoftReference<Bitmap>(loadBitmap));
					}
					imageCallback.imageLoaded(loadBitmap, imageView, imageUrl);
					if (flag == SAVE_FLAG) {
						// JPEG compression and file writing run on their own thread so the
						// Handler's thread is not held up.
						new Thread() {
							public void run() {
								saveImage(loadBitmap,
										URLEncoder.encode(imageUrl));
							};
						}.start();

					}
					break;
				}
			}
		};

		synchronized (imageCache) {

			executorService.submit(new Thread() {
				@Override
				public void run() {
					// Skips the download entirely if the view was rebound to another URL while
					// this task waited in the queue.
					if (!imageViewReused(imageView, imageUrl)) {
						Bitmap loadBitmap = loadImageFromUrl(imageUrl);// 从外网下载图片
						if (loadBitmap == null) {// 下载失败
							handler.sendEmptyMessage(-1);
							return;
						}

						synchronized (imageCache) {
							imageCache.put(imageUrl,
									new SoftReference<Bitmap>(loadBitmap));// 把图片放进缓存
						}
						// Checked again after the download: a stale result stays cached but sends
						// no message, so no callback and no save happen.
						if (!imageViewReused(imageView, imageUrl)) {
							Message message = new Message();
							message.what = 0;

							message.arg1 = flag;
							message.obj = loadBitmap;
							handler.sendMessage(message);
						}
					}
				}
			});

		}
		// Null means the image will arrive later through imageCallback, or not at all if the view
		// was reused.
		return null;
	}

	/**
	 * 通过url地址获得图片
	 * 
	 * @param urlPath
	 * @return
	 */
	public byte[] getImage(String urlPath) throws Exception {
		// Sets a 15-second connect timeout but no read timeout; only status 200 returns data, any
		// other status reached returns null.
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setRequestMethod("GET");
		InputStream inSteam = conn.getInputStream();
		int responseCode = conn.getResponseCode(); // 获得服务器的响应码
		if (responseCode == HttpURLConnection.HTTP_OK) {
			return readStream(inSteam);
		}
		return null;
	}

	/**
	 * 从流中读取数据
	 * 
	 * @param inSteam
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inSteam) throws Exception {
		// Reads 1024-byte chunks until end of stream, holding the whole body in memory, then
		// closes both streams.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSteam.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inSteam.close();
		return outStream.toByteArray();
	}

	public Bitmap loadImageFromUrl(final String imageUrl) {
		try {

			// Any exception, or data that BitmapFactory cannot decode, ends in null because
			// resizeBitmap passes null through.
			byte[] data = getImage(imageUrl);
			if (data != null) {
				return resizeBitmap(BitmapFactory
						.decodeByteArray(data, 0, data.length));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * path is a file name relative to DIRPATH; the bitmap is written as JPEG at quality 100, and
	 * the method returns false on a null bitmap or any exception.
	 */
	public boolean saveImage(Bitmap bitmap, String path) {
		boolean isSaveSuccess = false;

		File file = null;
		if (bitmap != null) {
			try {

				File dirlFile = new File(DIRPATH);
				if (!dirlFile.exists()) {
					dirlFile.mkdirs();
				}
				file = new File(DIRPATH + path);

				FileOutputStream os = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(os);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				isSaveSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isSaveSuccess;
	}

	/**
	 * bitmap is null when the download failed.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView,
				String imageUrl);
	}

}
