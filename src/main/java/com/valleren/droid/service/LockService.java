/*
 * Keeps LockManager's unlocked state alive until the screen turns off. Starting the service sets
 * reply, so LockManager.releaseLock is ignored. A screen-off receiver then clears reply, releases
 * the locks and stops the service.
 */
package com.valleren.droid.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class LockService extends Service {
    private static final String TAG = "LXSMS_LOCK";
    
    PowerOffReceiver powerOffReceiver = null;
    
    private class PowerOffReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("1:unregisterReceiver 2:releaseLock");
			
			unregisterReceiver(powerOffReceiver);			
		    // reply must be cleared first, because releaseLock returns without doing anything
		    // while it is true.
		    LockManager.setReply(false);
			LockManager.releaseLock();
			stopSelf();			
		}
    	
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.d(TAG, "Start LockService!");
    	LockManager.setReply(true);
    	powerOffReceiver = new PowerOffReceiver();  
    	IntentFilter pof = new IntentFilter();
    	pof.addAction(Intent.ACTION_SCREEN_OFF);
    	Log.d(TAG, "registerPowerOffReceiver!");
    	registerReceiver(powerOffReceiver, pof);
		return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
    	return null;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	System.out.println("Destory LockService!");
    }
}
