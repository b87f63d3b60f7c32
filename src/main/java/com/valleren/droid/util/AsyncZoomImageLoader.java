/*
 * Loads Drawables for ImageZoomView, using the same three steps as AsyncImageLoaderToBitmap: a
 * soft-reference cache, a URL-encoded file under DIRPATH, then a download on a five-thread pool.
 * Images are not resized here. DIRPATH and the file naming are identical to the bitmap loader, so
 * a file saved by either is found by both. imageViews again holds each view's latest URL so stale
 * downloads are skipped, and results reach ImageCallback through a Handler on the calling thread.
 */
package com.valleren.droid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valleren.droid.view.ImageZoomView;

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

@SuppressLint("HandlerLeak")
public class AsyncZoomImageLoader {
	private Context mContext;
	public HashMap<String, SoftReference<Drawable>> imageCache;
	public static final int SAVE_FLAG = 1;
	public static final int NOT_SAVE_FLAG = 0;
	/**
	 * Same path as the bitmap loader's DIRPATH.
	 */
	public static String DIRPATH = Environment.getExternalStorageDirectory() + "/tixa/pre/image/";

	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Needs no Context, unlike the bitmap loader, because no screen size is read here.
	 */
	public AsyncZoomImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		File dirlFile = new File(DIRPATH + ".nomedia");//生成图库时不显示这个目录的下的图片
		if (!dirlFile.exists()) {
			dirlFile.mkdirs();
		}	
	}

	public AsyncZoomImageLoader(Context context) {
		this.mContext = context;
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		File dirlFile = new File(DIRPATH + ".nomedia");//生成图库时不显示这个目录的下的图片
		if (!dirlFile.exists()) {
			dirlFile.mkdirs();
		}		
		
	}

	/**
	 * Field initializers run before either constructor body, so this map exists by the time
	 * loadDrawable is called.
	 */
	private Map<ImageZoomView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageZoomView, String>());

	// 判断该ImageView中的Url是否被改变
	boolean imageViewReused(ImageZoomView imageView, String url) {
		String tag = imageViews.get(imageView);
		if (tag == null || !tag.equals(url)) {
			return true;
		}
		return false;
	}

	public Drawable loadDrawable(final String imageUrl, final ImageZoomView imageView,
			final int flag, final ImageCallback imageCallback) {
		if (StrUtil.isEmpty(imageUrl))
			return null;

		imageViews.put(imageView, imageUrl);
		// The key check and the read below take the lock separately, so the later null checks also
		// cover a soft reference already cleared.
		boolean cached;
		synchronized (imageCache) {
			cached = imageCache.containsKey(imageUrl);
		}
		if (cached) {

			SoftReference<Drawable> softReference;
			synchronized (imageCache) {
				softReference = imageCache.get(imageUrl);
			}
			if (softReference != null) {
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;// 如果缓存里面有当前链接对应的图片 那么就从缓存里取出
				}
			}
		}else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String fileUrl = DIRPATH+URLEncoder.encode(imageUrl);
				File file = new File(fileUrl);
				if(file.exists()){
					// Decoded at its natural size; no scaling to screen width here.
					Drawable drawable = Drawable.createFromPath(fileUrl);
					if(drawable != null){
						synchronized (imageCache) {
							imageCache.put(imageUrl,
									new SoftReference<Drawable>(drawable));
						}
						return drawable;
					}
				}
				
			}
		}

		// Created on the calling thread, which therefore needs a Looper; what -1 reports failure
		// with a null drawable, 0 carries it in obj.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case -1:
					Log.v("test", "url777777");
					imageCallback.imageLoaded(null, imageView, imageUrl);
					break;
				case 0:
					int flag = message.arg1;
					final Drawable loadDrawable = (Drawable) message.obj;
					Log.v("test", "url55555");
					synchronized (imageCache) {
						imageCache.put(imageUrl,
								new SoftReference<Drawable>(loadDrawable));
					}
					imageCallback.imageLoaded(loadDrawable, imageView, imageUrl);

					if (flag == SAVE_FLAG) {
						Log.v("test", "url66666");
						new Thread() {
							public void run() {
								saveImage(loadDrawable,
										URLEncoder.encode(imageUrl));
							};
						}.start();

					}
					break;
				}
			}
		};

		synchronized (imageCache) {
			// The Thread is used only as a Runnable; the pool runs its run method.
			executorService.submit(new Thread() {
				@Override
				public void run() {
					// Skips the download if the view was rebound while the task waited.
					if (!imageViewReused(imageView, imageUrl)) {
						Drawable loadDrawable = loadImageFromUrl(imageUrl);// 从外网下载图片
						if (loadDrawable == null) {// 下载失败
							Log.v("test", "url333333");
							handler.sendEmptyMessage(-1);
							return;
						}

						synchronized (imageCache) {
							imageCache.put(imageUrl,
									new SoftReference<Drawable>(loadDrawable));// 把图片放进缓存
						}
						// A stale result stays cached, but no callback or save happens.
						if (!imageViewReused(imageView, imageUrl)) {
							Message message = new Message();
							message.what = 0;

							message.arg1 = flag;
							message.obj = loadDrawable;
							Log.v("test", "url4444444");
							handler.sendMessage(message);
						}
					}
				}
			});

		}
		return null;
	}

	/**
	 * getContent is cast to InputStream; a different content type throws, and that exception, like
	 * any other, is caught and yields null.
	 */
	public Drawable loadImageFromUrl(String imageUrl) {
		if (StrUtil.isEmpty(imageUrl))
			return null;

		Drawable drawable = null;
		try {
			Log.v("test", "url=" + imageUrl);
			URL u = new URL(imageUrl);
			InputStream is = (InputStream) u.getContent();
			if (is != null) {
				drawable = Drawable.createFromStream(is, "src");
				is.close();
				Log.v("test", "url111111");
			}
		} catch (Exception e) {
			Log.v("test", "url2222222");
		}
		return drawable;

	}

	/**
	 * Only BitmapDrawable can be saved; any other Drawable throws ClassCastException, which is
	 * caught and returns false.
	 */
	public boolean saveImage(Drawable drawable, String path) {
		boolean isSaveSuccess = false;

		File file = null;
		if (drawable != null) {
			try {

				File dirlFile = new File(DIRPATH);
				if (!dirlFile.exists()) {
					dirlFile.mkdirs();
				}

				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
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

	// 图片加载完成后的回调
	public interface ImageCallback {
		/**
		 * drawable is null when the download failed.
		 */
		public void imageLoaded(Drawable drawable, ImageZoomView imageView,
				String imageUrl);
	}

}
