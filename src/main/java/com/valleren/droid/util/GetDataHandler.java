/*
 * Fetches an object from a local file path or, failing that, by HTTP GET, on a new thread per
 * call. The caller's RequestListener parses the response text in onResolveData, and onGetSuccess
 * then receives either the cached object or that parsed result.
 */
package com.valleren.droid.util;

import android.content.Context;

public class GetDataHandler {
	public static void getData(final Context context, final String fileAbsolutePath, final String url, final RequestListener listener) {
		// flag 0 selects the getFromCloud path.
		getData(context, fileAbsolutePath, url, listener, 0);
	}

	public static void getData(final Context context, final String fileAbsolutePath, final String url, final RequestListener listener, final int flag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if(StrUtil.isEmpty(fileAbsolutePath)) {
						// flag 0 uses doGetNoGZip; any other value uses doGet.
						if(flag == 0) {
							getFromCloud(context, url, listener);
						} else {
							getFromCloud2(context, url, listener);
						}
						return;
					}
					// A null read, like an empty path, falls through to the network.
					Object result = FileUtil.getFile(fileAbsolutePath);
					if(result != null) {
						listener.onGetSuccess(result);
					} else {
						if(flag == 0) {
							getFromCloud(context, url, listener);
						} else {
							getFromCloud2(context, url, listener);
						}
					}
				} catch (Exception e) {
					// Any exception, including one thrown by a listener callback, ends in onError.
					listener.onError(e);
				}
			}
		}).start();
	}

	private static void getFromCloud(Context context, String url, RequestListener listener) {
		String result = HttpUtil.doGetNoGZip(url, context, 1);
		if(StrUtil.isHttpException(result)) {
			listener.onGetFailed(result);
		} else {
			Object o = listener.onResolveData(result);
			listener.onGetSuccess(o);
		}
	}

	public static void saveDataToLocal(Object data, String fileDir, String fileName) {
		try {
			// Exceptions are printed and swallowed, so the caller cannot tell whether the save
			// succeeded.
			FileUtil.saveFile(fileDir, fileName, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void getFromCloud2(Context context, String url, RequestListener listener) {
		String result = HttpUtil.doGet(url, context);
		if(StrUtil.isHttpException(result)) {
			listener.onGetFailed(result);
		} else {
			Object o = listener.onResolveData(result);
			listener.onGetSuccess(o);
		}
	}

	public static interface RequestListener {
		public Object onResolveData(String htmlData);

		public void onGetSuccess(Object data);

		public void onGetFailed(String errorData);

		public void onError(Exception ex);
	}
}
