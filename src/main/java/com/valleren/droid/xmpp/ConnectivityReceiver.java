/*
 * Turns each connectivity broadcast into a connect or a disconnect call on the notification
 * service. The decision is based on the active network at the time of the broadcast, not on the
 * intent's contents.
 */
package com.valleren.droid.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valleren.droid.service.NotificationService;

/**
 * Follows network changes for the XMPP connection: connects when a network comes up and
 * disconnects when none is left.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String LOGTAG = "ConnectivityReceiver";
	private NotificationService notificationService;

	public ConnectivityReceiver(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which takes the disconnect branch below.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.d(LOGTAG, "network connected: " + networkInfo.getTypeName());
			// Called again on every broadcast that finds a network, including repeats while
			// already connected.
			notificationService.connect();
		} else {
			Log.d(LOGTAG, "network unavailable");
			notificationService.disconnect();
		}
	}
}
