/*
 * Holds one process-wide wake lock and keyguard lock in static fields to wake the screen and lift
 * the lock screen. initLock must run first to create the locks and a fresh ReleaseThread.
 * unLockKeyguard acquires both locks and starts that thread, which calls releaseLock after 120
 * seconds. releaseLock does nothing while reply is true, and LockService uses that to keep the
 * screen unlocked until it turns off.
 */
package com.valleren.droid.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class LockManager {
	private static final String TAG = "IMPop_LOCK";
	private static PowerManager.WakeLock wLock = null;
	private static PowerManager powerManager = null;
	private static KeyguardManager.KeyguardLock kLock = null;
	private static KeyguardManager keyguardManager = null;
	private static Thread releaseThread = null;// 线程，用来执行可设置时间后释放所有资源
	private static boolean reply = false;
	
	public static void setReply(boolean bool){
		reply = bool;
	}

	private LockManager() {
	}	

	// 初始化Lock
	public static void initLock(Context context) {
		if (wLock == null || kLock == null) {
			powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), TAG);
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			kLock = keyguardManager.newKeyguardLock(TAG);
		}

		releaseThread = new ReleaseThread(context);
	}

	// 得到当前的锁屏状态
	// 若在锁屏状态，返回TRUE；否则，返回FALSE
	public static boolean getCurKeyguardState() {
		boolean b = keyguardManager.inKeyguardRestrictedInputMode();
		System.out.println("----Current Keygruad State:  " + (b ? "Lock" : "UnLock"));
		return b;
	}
	
	public static void unLockKeyguard() {
		wLock.acquire();
		kLock.disableKeyguard();
		releaseThread.start();
	}

	// 释放锁屏
	public static void releaseLock() {
		if(!reply){
			if (wLock != null) {
				wLock.release();
				wLock = null;
				powerManager = null;
			}
			if (kLock != null) {
				kLock.reenableKeyguard();
				kLock = null;
				keyguardManager = null;
			}
		}
	}
	
	/**
	 * Only drops the references, without releasing the wake lock or re-enabling the keyguard, so
	 * the next initLock builds new ones.
	 */
	public static void releaseUnLock(){
	    	if(wLock != null){
	    		wLock = null;
	    		powerManager = null;	    		
	    	}
	    	if(kLock != null){
	    		kLock = null;
	    		keyguardManager = null;
	    	}
	    }

	private static class ReleaseThread extends Thread {
		/**
		 * Counts the threads ever created, and run compares it after sleeping so that only the
		 * newest thread releases. If a second thread is built during the first one's sleep, the
		 * count goes from 1 to 2 and the first thread skips releaseLock.
		 */
		private static int lockGlobal = 0;
		private int timeout = 120;// 设置释放时间为120秒

		ReleaseThread(Context context) {
			lockGlobal++;
		}

		@Override
		public void run() {
			int lockNum = lockGlobal;
			try {
				Thread.sleep(timeout * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (lockNum == lockGlobal) {
				releaseLock();
			}
		}
	}
}
