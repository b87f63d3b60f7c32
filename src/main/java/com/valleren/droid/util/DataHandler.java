/*
 * Loads account data first from a per-account local file and then by HTTP POST, reporting each
 * stage to a RequestListener. Each call runs on a new thread, so every listener method is invoked
 * on that background thread, not the caller's.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.util.Log;

import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.LXParameters;

public class DataHandler {
	private final static String TAG = "DataHandler";

	public static void getData(final Context context, final long accountId,
			final String fileName, final String url,
			final LXParameters params, final boolean isGetNew,
			final boolean needLocal, final RequestListener listener) {
		// Defaults isUpdate to true, so a local hit is still followed by a network request.
		getData(context, accountId, fileName, url, params, isGetNew, true,
				needLocal, listener);
	}

	public static void getData(final Context context, final long accountId,
			final String fileName, final String url,
			final LXParameters params, final boolean isGetNew,
			final boolean isUpdate, final boolean needLocal,
			final RequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.v(TAG, "getData fileName = " + fileName + ",url=" + url
						+ ",isGetNew=" + isGetNew + ",isUpdate=" + isUpdate
						+ ",needLocal=" + needLocal);
				if (StrUtil.isNotEmpty(fileName) && needLocal) {
					Object result = FileUtil.getFileByAccountId(context,
							fileName, accountId);
					if (result != null) {
						listener.onLocalSuccess(result);
						// Example: needLocal true, cached file found, isUpdate false gives only
						// onLocalSuccess; with isUpdate true the POST follows and onGetOk or
						// onGetFailed is called as well.
						if (!isUpdate)
							return;
					} else
						listener.onLocalFail(null);
				} else {
					Log.e("error", "DataHandler getData fileName is null");
				}
				Log.v(TAG, "getData getLoal finish");
				// An empty url ends the call after the local step with no network callback.
				if (StrUtil.isEmpty(url)) {
					Log.e("error", "DataHandler getData url is null");
					return;
				}

				try {
					String result = HttpUtil.doPostForLX(url, params);
					// The returned string is checked for an HTTP error to choose between
					// onGetFailed and onGetOk; a thrown LXHTTPException also ends in onGetFailed
					// with its message.
					if (StrUtil.isHttpException(result)) {
						listener.onGetFailed(isGetNew, result);
					} else {
						listener.onGetOk(isGetNew, result);
					}
				} catch (LXHTTPException e) {
					e.printStackTrace();
					listener.onGetFailed(isGetNew, e.getMessage());
				}
			}
		}).start();
	}

	public static interface RequestListener {
		public void onLocalSuccess(Object result); // 本地获取到了数据。

		public void onLocalFail(String result);

		public void onGetOk(boolean isGetNew, String str);

		public void onGetFailed(boolean isGetNew, String errorMsg);
	}
}
