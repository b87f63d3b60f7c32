/*
 * Uploads only when the device has a connected network; otherwise the broadcast is ignored and the
 * queued data waits for the next one.
 */
package com.valleren.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Uploads the queued analytics data when it is woken up (LXAnaServer.setReceiver enables it)
 * and a network is there.
 */
public class UploadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (CommonUtil.isNetworkAvailable(context)) {
			LXAnaServer.uploadLog(context);
		}
	}
}
