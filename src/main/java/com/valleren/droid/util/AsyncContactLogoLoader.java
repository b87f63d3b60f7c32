/*
 * Serves contact photos by contact id, first from a map of soft references and otherwise from
 * ContactProvider on a new thread. The result is posted back through a Handler on the calling
 * thread, which must have a Looper.
 */
package com.valleren.droid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.valleren.lxcenter.contact.ContactProvider;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads the photo of a phone contact (by its contact id) off the UI thread, with a
 * soft-reference memory cache.
 */
@SuppressLint("HandlerLeak")
public class AsyncContactLogoLoader {
	private Context mContext;
	private HashMap<Long, SoftReference<Bitmap>> imageCache = new HashMap<Long, SoftReference<Bitmap>>();

	public AsyncContactLogoLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the photo when it is in memory; otherwise returns null and calls callback later on
	 * the caller's Looper thread (with null when the contact has no photo).
	 */
	public Bitmap loadDrawable(final long mID, final ImageView imageView,
			final ContactLogoCallback callback) {
		SoftReference<Bitmap> ref = imageCache.get(mID);
		// A reference whose bitmap the garbage collector has cleared counts as a miss and starts a
		// new load.
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Bitmap bitmap = (Bitmap) message.obj;
				// Only real bitmaps are cached, so a contact with no photo is queried again on
				// every call.
				if (bitmap != null) {
					imageCache.put(mID, new SoftReference<Bitmap>(bitmap));
				}
				callback.imageLoaded(bitmap, imageView, mID);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// The id is passed as decimal text. Any exception leaves bitmap null, and that
					// null still reaches the callback.
					bitmap = ContactProvider.getAPI().getPhoto(mID + "", mContext, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(0, bitmap).sendToTarget();
			}
		}.start();
		return null;
	}

	public interface ContactLogoCallback {
		public void imageLoaded(Bitmap imageBitmap, ImageView imageView, long mID);
	}

	/**
	 * Forgets the logos loaded so far, so they are loaded again.
	 */
	public void clear() {
		// Drops only the cached references; bitmaps already handed to views are not affected.
		imageCache.clear();
	}
}
