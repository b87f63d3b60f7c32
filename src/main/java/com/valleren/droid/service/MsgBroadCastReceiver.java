/*
 * Turns message-count broadcasts into notifications and counter updates. onReceive reads the type,
 * count, content and latestTime extras. Shout, IM and client-update types post a notification
 * under id 101, whose tap opens the conversation screen or the URI in content. The permeate types
 * store the count in the app's MessageCounter and rebroadcast a clear or receive action. IM and
 * update notices play sound or vibration only after enough time has passed, muted groups get no IM
 * notice, and any exception ends the broadcast after its stack trace is printed.
 */
package com.valleren.droid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.valleren.config.Constants;
import com.valleren.config.MessageType;
import com.valleren.industry1850.R;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.message.IMConversationAct;

public class MsgBroadCastReceiver extends BroadcastReceiver {

	long accountId;

	/**
	 * The Handler argument is neither stored nor used.
	 */
	MsgBroadCastReceiver(Handler mHandler) {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			accountId = LXCenterApp.getInstance().getAccountId();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int type = intent.getIntExtra("type", -1);
			long latestTime = intent.getLongExtra("latestTime", 0);
			// A broadcast without a type extra gets -1 and is ignored.
			if (type >= 0) {
				int count = intent.getIntExtra("count", 0);
				String content = intent.getStringExtra("content");
				// NEWFEED and type 14 produce nothing. Types not matched below, such as NEWNOTIFI,
				// NEWSYSCHANE and unknown values, build a notification here but never post it.
				if (type != MessageType.NEWFEED && type != 14) {
					String mTitle = context.getString(R.string.app_name);
					String wuNotifiContent;

					int wuNotifiCount = LXCenterApp.getInstance().getMessageCounter().getNotifiCountBySysType(3L);

					// With more than one pending item the text states the total, so 3 gives
					// 您有3条新消息. Otherwise the text is content, or the formatted count when content
					// is null or empty.
					if (wuNotifiCount > 1) {
						wuNotifiContent = "您有" + wuNotifiCount + "条新消息";
					} else {
						if (null == content || content.equals("")) {
							wuNotifiContent = String.format(context.getString(R.string.notifi_noti_content), count);
						} else {
							wuNotifiContent = content;
						}
					}
					String tickerText = context.getString(R.string.notifi_noti_receive);
					Notification notification = new Notification(R.drawable.logo, tickerText, System.currentTimeMillis());

					// The incoming intent itself becomes the tap target, so its extras reach the
					// opened screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 消除活动的堆叠，关闭其他的Activity. 保证当activity已经开启时的key的调用ROOT
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					if (type != MessageType.NEWFEED && type != 14) {
						if (type == MessageType.NEWSHOUT) {
							intent.setClass(context, IMConversationAct.class);
							intent.putExtra("type", MessageType.NEWSHOUT);

							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

							notification.setLatestEventInfo(context, mTitle, wuNotifiContent, contentIntent);
							// All notices use id 101, so a newer one replaces the older.
							notificationManager.notify(101, notification);
						} else if (type != MessageType.NEWNOTIFI) {
							if (type == MessageType.NEWIM) {
								long gid = intent.getLongExtra("imGroupId", 0);
								Log.v("message", "MsgBroadCastReceiver imGroupId = " + gid);
								// 需判断当前是否为锁屏解锁或者是空闲解锁
								// 如空闲解锁需要比对click或者touch最后一次的时间差大于5秒才进行提示

								if (latestTime == 0 || (latestTime - LXCenterApp.getInstance().getLatestNotifTime()) > 5000) {
									// 声音与震动
									SharedPreferences preferences = context.getSharedPreferences(Constants.msgSettingPre, Context.MODE_PRIVATE);
									// Both settings on gives DEFAULT_ALL. In the else branch at
									// most one setting is on, so key_msgSetting2 alone gives
									// sound, key_msgSetting3 alone gives vibration, and neither
									// leaves the notice silent. A latestTime of 0 skips the time
									// check. With a stored time of 10000 and a latestTime of
									// 14000, the gap of 4000 is under 5000, so no sound is chosen.
									if (preferences.getBoolean(Constants.key_msgSetting3, true) && preferences.getBoolean(Constants.key_msgSetting2, true)) {
										notification.defaults = Notification.DEFAULT_ALL;
									} else {

										if (preferences.getBoolean(Constants.key_msgSetting2, true)) {
											notification.defaults = Notification.DEFAULT_SOUND;
										}

										if (preferences.getBoolean(Constants.key_msgSetting3, true)) {
											notification.defaults = Notification.DEFAULT_VIBRATE;
										}
									}

									// Only a noisy notice moves the stored time, so quiet notices
									// keep being measured from the last noisy one.
									LXCenterApp.getInstance().setLatestNotifTime(latestTime);
								}

								intent.setClass(context, IMConversationAct.class);
								intent.putExtra("type", MessageType.NEWIM);

								PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

								notification.setLatestEventInfo(context, mTitle, wuNotifiContent, contentIntent);

								SharedPreferences preferences = context.getSharedPreferences(Constants.msgSettingPre, Context.MODE_PRIVATE);
								boolean isGroupOpen = preferences.getBoolean(Constants.key_msgSetting1, true);
								// With key_msgSetting1 off, IM notices are never posted.
								if (isGroupOpen) {
									SharedPreferences mPreferences = context.getSharedPreferences("set_group_message_ring", Context.MODE_PRIVATE);
									String mutedGroupIds = mPreferences.getString("set_group_message_ring", "");
									// Commas on both sides force an exact match within the comma
									// list. With muted ids 12,345 the search string is ,12,345, so
									// group 345 (,345,) is muted but group 34 (,34,) is not.
									String wrappedGroupId = "," + gid + ",";
									String wrappedMutedGroupIds = "," + mutedGroupIds + ",";
									Log.v("message", "MsgBroadCastReceiver str12=" + wrappedGroupId);
									Log.v("message", "MsgBroadCastReceiver str13=" + wrappedMutedGroupIds);
									if (!wrappedMutedGroupIds.contains(wrappedGroupId)) {
										Log.v("message", "MsgBroadCastReceiver createImNotifi success!!!!");
										notificationManager.notify(101, notification);
									}
								}
							} else if (type != MessageType.NEWSYSCHANE) {
								if (type == MessageType.NEWPERMEATE) {
									MessageCounter messageCounter = LXCenterApp.getInstance().getMessageCounter();
									messageCounter.setPermeateCount(count);
									LXCenterApp.getInstance().setMessageCounter(messageCounter);
									// The stored counter already holds the new value when
									// listeners get the clear action for a count at or below zero,
									// or the receive action otherwise.
									if (count <= 0) {
										context.sendBroadcast(new Intent("com.valleren.message.clear.permeate"));
									} else {
										context.sendBroadcast(new Intent("com.valleren.message.receive.permeate"));
									}
								} else if (type == MessageType.NEWQUPERMEATE) {
									Log.v("message", "receiver MessageType.NEWQUPERMEATE count = " + count);
									MessageCounter messageCounter = LXCenterApp.getInstance().getMessageCounter();
									messageCounter.setQuPermeateCount(count);
									LXCenterApp.getInstance().setMessageCounter(messageCounter);
									if (count <= 0) {
										context.sendBroadcast(new Intent("com.valleren.message.clear.qupermeate"));
									} else {
										context.sendBroadcast(new Intent("com.valleren.message.receive.qupermeate"));
									}
								} else if (type == MessageType.NEWUPDATECLIENT) {
									Log.v("message", "receiver MessageType.NEWUPDATECLIENT " );
									// 需判断当前是否为锁屏解锁或者是空闲解锁
									// 如空闲解锁需要比对click或者touch最后一次的时间差大于2秒才进行提示

									if (latestTime == 0 || (latestTime - LXCenterApp.getInstance().getLatestNotifTime()) > 2000) {
										// 声音与震动
										SharedPreferences preferences = context.getSharedPreferences(Constants.msgSettingPre, Context.MODE_PRIVATE);
										// Sound and vibration are chosen as for IM, but the time
										// check uses a 2000 ms gap.
										if (preferences.getBoolean(Constants.key_msgSetting3, true) && preferences.getBoolean(Constants.key_msgSetting2, true)) {
											notification.defaults = Notification.DEFAULT_ALL;
										} else {

											if (preferences.getBoolean(Constants.key_msgSetting2, true)) {
												notification.defaults = Notification.DEFAULT_SOUND;
											}

											if (preferences.getBoolean(Constants.key_msgSetting3, true)) {
												notification.defaults = Notification.DEFAULT_VIBRATE;
											}
										}

										LXCenterApp.getInstance().setLatestNotifTime(latestTime);
									}

									// Tapping the update notice views the content extra as a URI
									// instead of opening an app screen.
									Intent mintent = new Intent(Intent.ACTION_VIEW);
									mintent.setData(Uri.parse(content));
									Log.v("message", "receiver MessageType.NEWUPDATECLIENT content = " + content);
									PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);

									notification.setLatestEventInfo(context, mTitle, wuNotifiContent, contentIntent);
									notificationManager.notify(101, notification);
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
