/*
 * Runs on each periodic alarm broadcast and keeps the background services alive. It first asks
 * listeners to check the XMPP connection. Then, under a partial wake lock, it reads the
 * running-service list and restarts CoreService or NotificationService when either is missing and
 * an account is logged in. When NotificationService is not restarted, it sends the
 * connection-check broadcast a second time instead. It then appends both results to a time-stamped
 * log file.
 */
package com.valleren.droid.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.lxcenter.LXCenterApp;

import java.util.List;

public class AlarmServiceReceiver extends BroadcastReceiver{
	private final String tag = "alarm";
	 @Override
	public void onReceive(Context context, Intent intent) {
		// 这里可以进行你想要进行的定时操作，最好不要太耗时间
		 
		 LoggerUtil.log(tag, "AlarmServiceReceiver  onReceive ");
		 Intent mintent = new Intent("com.valleren.action.check.xmpp");
		 context.sendBroadcast(mintent);
		 PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		 // The partial wake lock keeps the CPU on while doWakeUp runs synchronously on this
		 // thread; it is released as soon as doWakeUp returns.
		 PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		 wakelock.acquire();
		  
		 doWakeUp(context);
		 
		 wakelock.release();
		 
	}
	 
	private void doWakeUp(Context context){		
 
		ActivityManager systemService = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are returned, so a target service that falls outside that
		// list reads as not started and gets a startService call.
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = systemService.getRunningServices(30);
		/**
		 * 防止Corservice被杀
		 */
		boolean isCoreServiceStarted = serviceIsStart(runningServiceInfos,"com.valleren.droid.service.CoreService");
		LoggerUtil.log(tag,"AlarmServiceReceiver check CoreService isStart = " + isCoreServiceStarted);
		// An account ID above zero is the sign that a user is logged in; with no account, nothing
		// is restarted.
		if(!isCoreServiceStarted && LXCenterApp.getInstance().getAccountId() > 0l){
			Intent intent = new Intent(context, CoreService.class);
			context.startService(intent);
		}
		/**
		 * 防止xmpp被杀
		 */
		boolean isNotificationServiceStarted = serviceIsStart(runningServiceInfos,"com.valleren.droid.service.NotificationService");
		LoggerUtil.log(tag,"AlarmServiceReceiver check NotificationService isStart = " + isNotificationServiceStarted);
	 
	 
		if(!isNotificationServiceStarted && LXCenterApp.getInstance().getAccountId() > 0l){
			Intent intent = new Intent(context, NotificationService.class);
			context.startService(intent);
		}else{//如果进程存活，就检测connection
			Intent mintent = new Intent("com.valleren.action.check.xmpp");
			context.sendBroadcast(mintent);
		} 
		
		FileUtil.writeStringToFileByTime("xmppLog.txt", "wakeUp xmppp!!!  isStart="+isCoreServiceStarted+",isStart2="+isNotificationServiceStarted);
	}
	
	private boolean serviceIsStart(List<ActivityManager.RunningServiceInfo> runningServiceInfos, String servicename){
	    boolean isStart = false;
	    // Compares full class names one by one and stops at the first match; an empty list yields
	    // false.
	    for(int i=0;i<runningServiceInfos.size();i++){
	    	ActivityManager.RunningServiceInfo runningServiceInfo = runningServiceInfos.get(i);
	       if(servicename.equals(runningServiceInfo.service.getClassName())){
	    	isStart = true;
	        break;
	       }
	    }
	           
	     return isStart;

	}
}
