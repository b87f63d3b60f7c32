/*
 * Listens to the phone's mobile data state and asks the notification service to connect as soon as
 * data becomes available.
 */
package com.valleren.droid.xmpp;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valleren.droid.service.NotificationService;

/**
 * Reconnects XMPP when the mobile data connection comes up.
 */
public class PhoneStateChangeListener extends PhoneStateListener {
	private static final String LOGTAG = "PhoneStateChangeListener";
	private NotificationService notificationService;

	public PhoneStateChangeListener(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		Log.d(LOGTAG, "data connection state: " + state);
		// Every other state is only logged; losing mobile data does not disconnect from here.
		if (state == TelephonyManager.DATA_CONNECTED) {
			notificationService.connect();
		}
	}
}
