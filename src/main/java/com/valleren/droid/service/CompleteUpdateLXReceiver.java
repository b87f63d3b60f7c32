/*
 * On any broadcast it receives, deletes lxcenter.apk from the root of external storage, doing the
 * file work on a new thread rather than in onReceive itself; when the file is absent, nothing
 * happens.
 */
package com.valleren.droid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CompleteUpdateLXReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 删除sdcard上的lxcenter.apk
		Log.i("update", "del path:"
				+ Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/lxcenter.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				File f = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/lxcenter.apk");
				if (f.exists()) {
					f.delete();
				}
			}
		}).start();

	}

}
