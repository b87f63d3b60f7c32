/*
 * Turns publish-progress broadcasts into a single status-bar notification. sendNotifiByType packs
 * type, subType and status into a broadcast carrying the action that onReceive checks for.
 * onReceive then clears the current entry and reposts it with text for the sending, success or
 * failure state. The Notification object lives in a field, is built on first use and is reused
 * afterwards. Success notices disappear after DIURANCE milliseconds, and failure notices open the
 * draft box screen when tapped.
 */
package com.valleren.droid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.valleren.config.MessageType;
import com.valleren.config.ShoutChannelType;
import com.valleren.industry1850.R;

/**
 * 接收并处理发布结果的广播
 * 
 * @param status
 *            -1为失败 -2为网络异常 -3为服务器返回异常 0为正在发送 1为成功
 * @param type
 *            消息类型
 * @param subType
 *            子分类(喊话频道)
 */
public class LXNotificaionReceiver extends BroadcastReceiver
{
	public static final int STATUS_FAIL = -1;

	// 请求接口结果(请求异常-1、网络异常-2、服务器返回状态异常-3)
	public static final int STATUS_SENDING = 0;

	public static final int STATUS_OK = 1;

	public static final int STATUS_NET_ERROR = -2;

	public static final int STATUS_SERVICE_ERROR = -3;

	/**
	 * Every notification this receiver posts uses this one id, so cancel(NID) and notify(NID)
	 * always act on the same status-bar entry.
	 */
	public static final int NID = 19;

	private Notification notification;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null && intent.getAction().equals("com.valleren.action.send"))
		{
			Log.v("send", "onReceive");
			final int type = intent.getIntExtra("type", 0);
			int subType = intent.getIntExtra("subType", 0);

			final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The old entry is removed before any branch runs, so a status outside the handled
			// values, for example 5, leaves no notification at all.
			nm.cancel(NID);

			Intent target = new Intent("com.valleren.action.send");
			target.putExtra("type", type);
			target.putExtra("subType", subType);
			if (intent.hasExtra("status"))
			{
				target.putExtra("status", intent.getIntExtra("status", STATUS_OK));
			}

			// Only the first broadcast handled by this instance creates the Notification and sets
			// the flags on target. Later broadcasts keep the original icon and time and change
			// only the text and the tap action.
			if (notification == null)
			{
				// icon:点亮后的图标，ticker:一般是在发生Notification的时候在状态栏显示的文字
				String title = getNotifiTitle(type, subType);
				notification = new Notification(R.drawable.timeline_card_small_button_icon_ok, title + "发送中,请稍候...", System.currentTimeMillis());
				target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 消除活动的堆叠，关闭其他的Activity. 保证当activity已经开启时的key的调用ROOT
				target.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				notification.flags = Notification.FLAG_AUTO_CANCEL;
			}

			// A broadcast without a status extra is treated as success.
			final int status = intent.getIntExtra("status", STATUS_OK);

			Log.v("send", "status = " + status);

			String title = "发布" + getNotifiTitle(type, subType);
			if (status == STATUS_OK)
			{
				// 成功
				String content = "发送成功";
				notification.tickerText = getNotifiTitle(type, subType) + "发送成功";
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, content, contentIntent);
				nm.notify(NID, notification);
				// The Handler is bound to the looper of the thread running onReceive. After 3000
				// ms, cancel(NID) removes whatever is posted under NID at that moment, including a
				// newer status.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						nm.cancel(NID);
					}
				}, DIURANCE);
			}
			else if (status == STATUS_SENDING)
			{
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, getNotifiTitle(type, subType) + "发送中" + "...", contentIntent);
				nm.notify(NID, notification);
			}
			else if (status == STATUS_FAIL || status == STATUS_NET_ERROR || status == STATUS_SERVICE_ERROR)
			{
				String labStatus = "";
				if (status == STATUS_FAIL)
				{
					labStatus = "发送失败,请求参数异常";
				}
				else if (status == STATUS_NET_ERROR)
				{
					labStatus = "发送失败，1内容已存入草稿箱。";
				}
				else if (status == STATUS_SERVICE_ERROR)
				{
					labStatus = "发送失败,服务器返回参数异常";
				}

				notification.tickerText = labStatus;

				// 将草稿箱设置为点击结果
				target.setClassName(context, "com.valleren.lx.activity.DraftBoxActivity");
				// Replaces the type copied from the broadcast with 2 for the draft box screen.
				target.putExtra("type", 2);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, labStatus, contentIntent);
				nm.notify(NID, notification);
			}
		}
	}

	private static final int DIURANCE = 3 * 1000;

	/**
	 * Type 4 takes its title from the shout channel named by subType. Every other type uses the
	 * name MessageType gives for type and ignores subType.
	 */
	public static String getNotifiTitle(int type, int subType)
	{
		return type == 4 ? ShoutChannelType.getChennalName(subType) : MessageType.getAppName(type);
	}

	public static void sendNotifiByType(Context context, int type, int subType, int status)
	{

		Intent intent = new Intent("com.valleren.action.send");
		intent.putExtra("status", status);
		intent.putExtra("subType", subType);
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}
}
