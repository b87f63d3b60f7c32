/*
 * Polls the server for the member's messages, stores new ones in the local database, and announces
 * them through broadcasts and a status-bar notification. onCreate registers a receiver, prepares a
 * reusable Notification, and starts an hourly repeating alarm; for enterprise members without the
 * local welcome entry, it also queues one in myData. Each start command and each alarm broadcast
 * posts run, which fetches messages. The network callback passes the parsed list or a failure code
 * to the handler, which merges it with anything queued and calls dealData. myData is the shared
 * queue, filled in onCreate or by the handler and cleared after each flush.
 */
package com.valleren.industry1850.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.MainActivity;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.db.MessageManager;
import com.valleren.industry1850.model.EnterpriseUser;
import com.valleren.industry1850.model.MemberUser;
import com.valleren.industry1850.model.Message;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息
 * 
 * 
 */
public class PollingService extends Service {
	public static final String ACTION_START = "action_start";
	public static final String ACTION_STOP = "action_stop";
	public static final int TYPE_DEFAULT = 0;
	private NotificationManager mManager;
	/**
	 * Messages waiting to be stored; null or empty when nothing is pending.
	 */
	private ArrayList<Message> myData;
	private Notification mNotification;
	private Context context;
	private IndustryApplication application;
	private CancleReceiver recevier;
	private MessageManager manager;
	private HttpApi api;
	private EnterpriseUser user;// 判断用户是否是企业用户，不是默认关注一条消息
	private MemberUser member;
	private boolean isHasDefaultMessage = false;// 是否拥有消息的标志位
	private boolean isEnterUser = false;// 是否企业用户的标志位
	private String memberId;// 用户标识
	private String enterpriseID;
	// 设置任务标签
	Runnable run = null;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.obj is null for the 1002 failure code, so the cast only carries a list for 1001.
			ArrayList<Message> list = (ArrayList<Message>) msg.obj;
			switch (msg.what) {
			case 1001:
				if (myData != null && myData.size() > 0) {
					// Appends the fetched list to anything still queued, such as the welcome
					// message from onCreate, so both are stored together.
					myData.addAll(list);
				} else {
					myData = list;
				}
				if (null != myData && myData.size() > 0) {
					dealData(myData);
					// Cleared only after dealData returns, because launchNotification reads this
					// field while building the notification.
					myData = null;
				}
				break;
			default:
				// A failed poll still flushes a queued welcome message.
				if (myData != null && myData.size() > 0) {
					dealData(myData);
					myData = null;
				}
				break;
			}
		}
	};

	/**
	 * 对消息集合进行处理
	 * */
	private void dealData(ArrayList<Message> myData) {
		try {
			// Each message is inserted before the count is raised; an exception stops the rest of
			// the batch, including the broadcasts and the notification.
			for (Message m : myData) {
				manager.insertMessage(m);
			}
			// Raises the application's unread counter by the batch size, e.g. 3 already counted
			// plus 2 new gives 5.
			application.setMessageCount(application.getMessageCount()
					+ myData.size());
			sendBroadcast(new Intent("com.valleren.action.changeMessageAction"));
			sendBroadcast(new Intent("com.valleren.action.newmessageAction"));
			launchNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		application = IndustryApplication.getInstance();
		api = new HttpApi(application.getAppID());
		memberId = "" + application.getMemberID();
		member = application.getMemberUser();
		user = member.getUser();
		if (user == null) {
			user = new EnterpriseUser();
		}
		// Type 1 marks an enterprise member; user was replaced by an empty object above, so a
		// missing user does not block this.
		if (member.getTypeID() == 1 && null != user) {
			isEnterUser = true;
		}
		registerIntentReceivers();// 取消通知的广播
		initNotifiManager();// 推送消息的体的初始化
		initAlarmManger();// 定时器初始化
		manager = new MessageManager(this);
		L.e("------------------isEnterUser-----------------" + isEnterUser);
		if (isEnterUser) {
			// Asks the database whether the welcome entry exists, so it is only queued when the
			// database reports none.
			isHasDefaultMessage = manager.getDefaultMessage();
			L.e("------------------isHasDefaultMessage-----------------"
					+ isHasDefaultMessage);
			if (!isHasDefaultMessage) {
				Message message = new Message();
				message.setTitle("温馨提示");
                String urlWeb = "http://b2c.vendor.example/imember/index.jsp";
				message.setContent("您已通过审核，成功升级企业账户。" + "企业账户管理后台请登录 " + urlWeb);
				message.setId(-1L);
				message.setReadStatus(0);
				if (null == myData) {
					myData = new ArrayList<Message>();
				}
				myData.add(message);
			}
		}
		// Wrapped in a Runnable so start commands and alarm broadcasts can both post the same poll
		// to the handler.
		run = new Runnable() {

			@Override
			public void run() {
				checkNotificationFromServer();
			}
		};
	}

	/**
	 * 
	 * 
	 * 拿取服务器数据
	 * */
	private void checkNotificationFromServer() {
		api.getMessage(memberId, new RequestListener() {

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(TixaException e) {

			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<Message> data = new ArrayList<Message>();
					JSONObject obj = new JSONObject(response);
					// Any reply with a data array, even an empty one, is sent as 1001; a missing
					// key or a parse failure sends 1002 so queued messages are still flushed.
					if (obj.has("data")) {
						JSONArray array = obj.optJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							Message mess = new Message(array.optJSONObject(i));
							data.add(mess);
						}
						android.os.Message msg = new android.os.Message();
						msg.what = 1001;
						msg.obj = data;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1002);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1002);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化推送消息的通知属性
	 */
	private void initNotifiManager() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.logo;
		mNotification.tickerText = "新推送消息";
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * 显示通知栏通知
	 */
	private void launchNotification() {
		// 如果用户处于消息列表页面,就不会显示通知
		if (!application.isInMessage()) {
			mNotification.when = System.currentTimeMillis();
			PendingIntent pd = null;
			Intent intent =null;
			String contentTitle = "新推送消息";
			String contentText = "";
			// The single-message case shows that message's text; otherwise the text reports the
			// application's unread count, e.g. a count of 5 gives a text saying 5 unread messages.
			if (application.getMessageCount() == 0 && myData.size() == 1) {
				intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.putExtra("CHECK_MESSAGE_TAB", 1);
				pd = PendingIntent.getActivity(this, 0, intent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				String content = myData.get(0).getContent();
				// Text over 30 characters keeps its first 27 plus an ellipsis, e.g. 40 characters
				// become 27 plus the ellipsis.
				if (content.length() > 30) {
					content = content.substring(0, 27) + "……";
				}
				contentText = content;
			} else {
				intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.putExtra("CHECK_MESSAGE_TAB", 1);
				pd = PendingIntent.getActivity(this, 0, intent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				contentText = "您有 " + application.getMessageCount() + "条未读消息";
			}
			
			mNotification.setLatestEventInfo(this, contentTitle, contentText, pd);
			// Fixed id 0 replaces the previous message notification; CancleReceiver cancels the
			// same id.
			mManager.notify(0, mNotification);
		}
	}

	/**
	 * 初始化定时器
	 */
	private void initAlarmManger() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent i = new Intent("com.valleren.industry1850.action.alarm");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				PollingService.this, 0, i, 0);
		// SystemClock.elapsedRealtime()自系统启动到现在的总时长
		long timeNow = SystemClock.elapsedRealtime();
		// Fires at once and then every 3,600,000 ms (one hour), waking the device; the broadcast
		// reaches CancleReceiver only while it is registered.
		AlarmManager manger = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 开启定时器
		manger.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeNow,
				1 * 60 * 60 * 1000, pendingIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		L.e("-------------------onStartCommand---------------");
		// Each start command triggers one immediate poll on the handler's thread.
		handler.post(run);
		return super.onStartCommand(intent, flag, startId);
	}

	@Override
	public void onDestroy() {
		L.e("-------------------onDestroy---------------");
		// After this, alarm broadcasts no longer reach this service's receiver.
		unregisterIntentReceivers();// 取消消息通知的广播
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 注册广播
	 */
	private void registerIntentReceivers() {
		recevier = new CancleReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.noticancelAction");
		filter.addAction("com.valleren.industry1850.action.alarm");
		registerReceiver(recevier, filter);
	}

	/**
	 * 取消广播
	 */
	private void unregisterIntentReceivers() {
		try {
			// Exceptions, such as unregistering a receiver that was never registered, are ignored.
			unregisterReceiver(recevier);
		} catch (Exception e) {
		}
	}

	class CancleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than the cancel action triggers a new poll; with this filter, that
			// is the alarm action.
			if (intent.getAction().equals("com.valleren.action.noticancelAction")) {
				try {
					mManager.cancel(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// the hourly alarm: poll again
				handler.post(run);
			}
		}
	}
}
