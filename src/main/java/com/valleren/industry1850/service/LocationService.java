/*
 * Runs as a background service that fetches a target location and then watches the device position
 * until it comes within 10 km of that target, at which point it posts a tap-to-open notification.
 * onCreate asks the server for the target at once, and a Timer repeats the request every ten
 * minutes until one succeeds. A successful reply stores appInfo and sends a handler message, and
 * the handler starts the location client, whose fixes are compared with appInfo through
 * getDistance. onDestroy cancels the timer, drops pending handler messages and stops the client.
 */
package com.valleren.industry1850.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.Preloading;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.AppInfo;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 后台定位服务
 * 
 */
public class LocationService extends Service {
	private Context context;
	private LocationClient mLocClient;
	private AppInfo appInfo;
	private IndustryApplication application;
	private Timer timer;
	private TimerTask task;
	private HttpApi api;
	private boolean isEnterIn = false;// 指标进入以内
	/**
	 * Last computed distance in kilometres between the device and the target.
	 */
	private double distance;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private boolean isRequestSuc = false;// 标记是否请求成功，如果成功则停止十分钟发起一次的请求

	@Override
	public void onCreate() {
		context = this;
		application = IndustryApplication.getInstance();
		api = new HttpApi(application.getAppID());
		// 处理程序后台推送通知的服务和处理方法
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		getAppInfo();
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				if (!isRequestSuc)// 假如没请求成功则继续请求，10分钟一次
					getAppInfo();
				else
					timer.cancel();
			}

		};
		// The first retry runs after 60 s and then every 10 minutes; once isRequestSuc is true,
		// the next tick cancels the timer instead of requesting.
		timer.schedule(task, 60 * 1000, 10 * 60 * 1000);
		super.onCreate();
	}

	/**
	 * handler消息处理
	 */
	private Handler handler = new Handler() {

		// Runs on the thread that created the service, so the location client is only built after
		// getAppInfo has stored appInfo.
		@Override
		public void handleMessage(Message msg) {
			startLocate();
		}

	};

	/**
	 * 获得appInfo指标信息
	 */
	private void getAppInfo() {
		// Skips the request once a target is stored, so timer ticks after a success do nothing.
		if (appInfo == null) {
			api.getAppInfo(new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					T.shortT(context, "未知错误:" + e.getMessage());
				}

				@Override
				public void onError(TixaException e) {
					L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				}

				@Override
				public void onComplete(String response) {
					try {
						if (StrUtil.isHttpException(response))
							return;
						JSONObject obj = new JSONObject(response);
						String data = "";
						if (obj.has("clientAPPInfo"))
							data = obj.optString("clientAPPInfo");
						// A reply without clientAPPInfo leaves data empty, so the parse below
						// throws, the catch logs it, and isRequestSuc stays false for the next
						// retry.
						if (!data.equals("none")) {
							JSONObject json = new JSONObject(data);
							appInfo = new AppInfo(json);
							handler.sendEmptyMessage(1);
							isRequestSuc = true;
						}
					} catch (Exception e) {
						L.e(e.toString());
					}

				}
			});
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (timer != null)
			timer.cancel();
		// Removes a queued start message so startLocate cannot run after the service is gone.
		handler.removeCallbacksAndMessages(null);
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 开始定位
	 */
	private void startLocate() {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// appInfo is non-null here because startLocate is only reached after it was
					// set.
					distance = getDistance(location.getLongitude(),
							location.getLatitude(), appInfo.getLongitude(),
							appInfo.getLatitude());
					// The threshold is in kilometres, matching getDistance; once set, the flag
					// stays true for later fixes.
					if (distance < 10) {
						isEnterIn = true;
					}
					if (isEnterIn) {
						builder = new NotificationCompat.Builder(context);
						Intent intent = new Intent(context, Preloading.class);
						PendingIntent pi = PendingIntent.getActivity(context, 0,
								intent, 0);
						builder.setTicker(appInfo.getMessagePush())
								// 第一次提示消息的时候显示在通知栏上
								.setSmallIcon(R.drawable.load)
								.setContentTitle("范围提醒：")
								// 下拉显示的大标题内容1
								.setContentText(appInfo.getMessagePush())
								// 下拉显示的小内容2
								.setContentIntent(pi). // 点击跳转
								setAutoCancel(true).setDefaults(1)
								.setWhen(System.currentTimeMillis());
						// Fixed id 1 replaces any earlier range notification instead of stacking,
						// and stopping the client ends further fixes.
						notificationManager.notify(1, builder.build());
						if (mLocClient != null)
							mLocClient.stop();
					}
					System.out.println("location");
				}

			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 20 s until the client is stopped.
		option.setScanSpan(20 * 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	/**
	 * 求两个经纬度之间的距离（公里）
	 */
	public static double getDistance(double lng1, double lat1, double lng2,
			double lat2) {
		// Spherical law of cosines with a mean radius in kilometres; e.g. points at the same
		// longitude with latitudes 0° and 1° give acos(cos 1°) = 0.017453 rad, times 6371.004 ≈
		// 111.19 km.
		double EARTH_RADIUS = 6371.004;
		return EARTH_RADIUS * Math.acos(Math.sin(rad(lat1)) * Math.sin(rad(lat2))
				+ Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.cos(rad(lng1 - lng2)));
	}

	/**
	 * Degrees to radians, e.g. 180 becomes π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
}
