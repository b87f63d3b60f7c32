package com.valleren.framework.widget.zoomImageView;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * @ClassName: SDK16
 * @Description: 仅在 API 16 及以上可用的 View 调用
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	/**
	 * Callers must check the running API level first, because View.postOnAnimation exists only
	 * from API 16 (Jelly Bean).
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
