/*
 * Collects app analytics (crash reports, custom events, screen timings, device details and
 * positions) and either posts each record at once on a new thread or queues it for a later upload.
 * Records are built as JSON and sent with NetworkUitlity.post when a network is reachable and, for
 * events, when the stored report mode is 0. A failed post or an offline state hands the record to
 * saveInfoToFile, which queues a SaveInfo task on one background HandlerThread. After a backlog is
 * posted successfully, the per-type file whose path comes from CommonUtil is deleted. onResume and
 * onPause share the static start and end fields, so onResume must run first for a duration to be
 * meaningful.
 */
package com.valleren.analysis;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static; the single instance exists so that its constructor starts the background
 * handler thread.
 */
public class LXAnaServer {
	/**
	 * Bound to the looper of the "UmsAgent" HandlerThread; while this is null, saveInfoToFile
	 * drops records and only logs a debug message.
	 */
	private static Handler handler;
	public static boolean mUseLocationService = true;
	public static String start_millis = null;
	/**
	 * Epoch millis taken by onResume; if onPause runs before any onResume, this is still 0 and the
	 * duration equals the whole current epoch time.
	 */
	public static long start = 0;
	public static String end_millis = null;
	public static long end = 0;
	/**
	 * end minus start; for example, a resume at 1000 and a pause at 4500 give 3500 ms.
	 */
	public static long duration = 0;
	/**
	 * Set by the first onResume that yields a non-null id, then reused for the rest of the
	 * process.
	 */
	public static String session_id = null;
	public static String activities = null;
	public static String appkey = "";
	public static String stacktrace = null;
	public static String time = null;
	public static String os_version = null;
	public static String deviceID = null;
	public static String curVersion = null;
	public static String packagename = null;
	public static String sdk_version = null;
	/**
	 * Created eagerly when the class loads, so the handler thread is already running before any
	 * static method queues work.
	 */
	private static LXAnaServer instance = new LXAnaServer();

	public static boolean mUpdateOnlyWifi = true;
	/**
	 * Gates the one-time upload of queued events in onResume; it is cleared after the first online
	 * resume and set again only through setPostFile.
	 */
	private static boolean isPostFile = true;

	/**
	 * 设置位置服务器是否自动获取数据，默认为true
	 *
	 * @param useLocationService true为自动获取，false为不获取
	 */
	public static void setAutoLocation(boolean useLocationService) {
		LXAnaServer.mUseLocationService = useLocationService;
	}

	/**
	 * Do not use
	 */
	private LXAnaServer() {
		// The thread is started before getLooper is called, because a HandlerThread that is not
		// yet alive returns no looper.
		HandlerThread thread = new HandlerThread("UmsAgent");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * instance only becomes null when the static saveEvent is passed null; the next call here then
	 * builds another instance along with another handler thread.
	 */
	public static LXAnaServer getInstance() {
		if (instance == null) {
			instance = new LXAnaServer();
		}
		return instance;
	}

	/**
	 * Replaces the process-wide default handler without keeping the previous one, so an uncaught
	 * exception is only reported, and reportError then ends the process.
	 */
	public static void onError(final Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e("ana", "lxanaServer onError");
				/**
				 * 获取未捕获的异常，生成错误报告
				 */
				final StringWriter writer = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(writer);
				// Renders the full stack trace, including its causes, into the string used as the
				// report message.
				e.printStackTrace(printWriter);
				String stacktrace = writer.toString();
				printWriter.close();
				// Passing true as isEndApp makes reportError kill the process after the upload or
				// the local save.
				reportError(context, stacktrace, true);
			}
		});

	}

	/**
	 * As a side effect, fills the static activity, time, appkey, os and sdk fields, then builds
	 * one record whose "e" field packs comma-separated key:value pairs ending with errormsg and
	 * the trace.
	 */
	public static void reportError(final Context context, String errorMsg,
								   final boolean isEndApp) {
		activities = CommonUtil.getActivityName(context);
		time = CommonUtil.getTime();
		appkey = CommonUtil.getAppKey(context);
		os_version = CommonUtil.getOsVersion(context);
		sdk_version = CommonUtil.getSdkVersion(context);
		final JSONObject errorInfo = new JSONObject();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("appkey:" + CommonUtil.getAppKey(context)).append(",")
					.append("versionName:" + CommonUtil.getVersion(context))
					.append(",").append("activity:" + activities).append(",")
					.append("os_version:" + CommonUtil.getOsVersion(context))
					.append(",")
					.append("deviceid:" + CommonUtil.getDeviceID(context))
					.append(",").append("time:" + time).append(",")
					.append("errormsg:" + errorMsg);
			errorInfo.put("e", sb.toString());
			// "c" holds the capture time in epoch millis.
			errorInfo.put("c", new Date().getTime());
			errorInfo.put("cn", CommonUtil.getActPackageName(context));
			errorInfo.put("cm", CommonUtil.getVersion(context));
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		if (AnaConstants.DebugMode)
			Log.d("onError", errorInfo.toString());
		// Online, the record is merged with the stored error backlog and sent from a new thread;
		// offline, it is queued, and when ending the app the calling thread sleeps 3 s so the
		// handler thread can process the queued record before the kill.
		if (CommonUtil.isNetworkAvailable(context)) {
			// An empty message while online sends nothing and does not end the process, even when
			// isEndApp is true.
			if (!errorMsg.equals("")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String error = (String) FileUtil
									.getFile(CommonUtil.getFileDic(context)
											+ CommonUtil
											.getFileNameByType(AnaConstants.DATA_ERROR));
							JSONArray localErrorArray;

							// A missing or empty backlog starts a fresh array; otherwise the
							// stored text must parse as a JSON array, or the JSONException skips
							// the post and the kill.
							if (StrUtil.isEmpty(error)) {
								localErrorArray = new JSONArray();
							} else {
								localErrorArray = new JSONArray(error);
							}
							// The new record is appended so that one post carries both the older
							// and the new errors.
							localErrorArray.put(errorInfo);
							LXHttpMessage message = NetworkUitlity
									.post(context, AnaConstants.DATA_ERROR,
											localErrorArray.toString());
							Log.d("xdz", message.getMsg());
							// On failure only the new record is queued, because the older ones are
							// still in the backlog file, which is not deleted on this path.
							if (!message.isFlag()) {
								saveInfoToFile(AnaConstants.DATA_ERROR,
										errorInfo, context);
								if (AnaConstants.DebugMode)
									Log.e("error", message.getMsg());
							} else {
								// Success covers the whole backlog, so the error file is removed.
								String tempFimeString = CommonUtil
										.getFileDic(context)
										+ CommonUtil
										.getFileNameByType(AnaConstants.DATA_ERROR);
								File file = new File(tempFimeString);
								if (file.exists()) {
									file.delete();
								}
							}
							if (isEndApp) {
								// Runs on the worker thread after the post returns, so the kill
								// waits for the network round trip.
								Thread.sleep(3000);
								android.os.Process.killProcess(android.os.Process
										.myPid());
								// Reached only if killProcess has not already stopped the process.
								System.exit(10);
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		} else {
			saveInfoToFile(AnaConstants.DATA_ERROR, errorInfo, context);

			if (isEndApp) {
				try {
					Thread.sleep(3000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Process
						.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		}
	}

	/**
	 * Never writes on the caller's thread; SaveInfo tasks run later on the single handler thread,
	 * one after another in the order they were posted.
	 */
	private static void saveInfoToFile(final int dataType,
									   final JSONObject j, final Context context) {
		if (handler != null) {
			handler.post(new SaveInfo(context, j, dataType));
		} else {
			if (AnaConstants.DebugMode) {
				Log.e(CommonUtil.getActivityName(context), "handler--null");
			}
		}
	}

	/**
	 * 自定义事件
	 *
	 * @param context
	 * @param tag
	 */
	public static void onEvent(Context context, String tag) {
		// acc defaults to 1 and label to null.
		onEvent(context, tag, 1);
	}

	/**
	 * 自定义事件
	 *
	 * @param context 上下文
	 * @param tag     事件名称
	 * @param acc     属性值
	 */
	public static void onEvent(Context context, String tag, int acc) {
		onEvent(context, tag, null, acc);
	}

	/**
	 * 自定义事件
	 *
	 * @param context 上下文
	 * @param tag     事件名称
	 * @param label   标签
	 */
	public static void onEvent(Context context, String tag, String label) {
		// Unlike the other short overloads, this one refuses an empty label and records nothing.
		if (label == null || label.length() == 0) {
			if (AnaConstants.DebugMode)
				Log.e("UMSAgent", "label is null or empty in onEvent(4p)");
			return;
		} else {
			onEvent(context, tag, label, 1);
		}
	}

	/**
	 * 自定义事件
	 *
	 * @param context 上下文
	 * @param tag     事件名称
	 * @param label   事件标签
	 * @param acc     属性值
	 */
	public static void onEvent(Context context, String tag, String label,
							   int acc) {
		try {

			String appkey = CommonUtil.getAppKey(context);

			// Checks run in the order appkey, context, tag, acc; any failure returns without
			// recording, and the outer catch keeps thrown errors away from the caller.
			if (appkey == null || appkey.length() == 0) {
				if (AnaConstants.DebugMode)
					Log.e("UMSAgent", "unexpected empty appkey in onEvent(4p)");
				return;
			}
			if (context == null) {
				Log.e("UMSAgent", "unexpected null context in onEvent(4p)");
				return;
			}
			if (tag == null || tag.length() == 0) {
				if (AnaConstants.DebugMode)
					Log.e("UMSAgent", "tag is null or empty in onEvent(4p)");
				return;
			} else {
				// acc must be at least 1; zero or negative counts are dropped.
				if (acc <= 0) {
					if (AnaConstants.DebugMode)
						Log.e("UMSAgent", "Illegal value of acc in onEvent(4p)");
					return;
				}
				// The validated values are handed to an EventThread, so the caller's thread does
				// no recording work.
				new EventThread(context, appkey, tag, label, acc).start();
			}
		} catch (Exception e) {
			if (AnaConstants.DebugMode) {
				Log.e("UMSAgent", "Exception occurred in onEvent()");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the shared instance with the one passed in before delegating to it.
	 */
	public static void saveEvent(LXAnaServer lxAnaServer, Context context,
								 String appkey, String tag, String label, int acc) {
		instance = lxAnaServer;
		instance.saveEvent(context, appkey, tag, label, acc);
	}

	/**
	 * label is written only when it is non-null; a JSON failure drops the whole event.
	 */
	public void saveEvent(final Context context, final String appkey,
						  final String tag, final String label, final int acc) {
		JSONObject event_json = new JSONObject();
		final String time = CommonUtil.getTime();
		try {
			event_json.put("time", time);
			event_json.put("version", CommonUtil.getVersion(context));
			event_json.put("event_identifier", tag);
			event_json.put("appkey", appkey);
			event_json.put("activity", CommonUtil.getActivityName(context));

			if (label != null) {
				event_json.put("label", label);
			}
			event_json.put("acc", acc);

		} catch (JSONException e) {
			if (AnaConstants.DebugMode) {
				Log.i("UmsAgent", "json error in emitCustomLogReport");
				e.printStackTrace();
			}
			return;
		}

		final JSONObject eventContent = event_json;

		// Sending directly needs report mode 0 and a network; the unset mode -1, mode 1, or an
		// offline state all queue the event instead.
		if (getReportPolicyMode(context) == 0
				&& CommonUtil.isNetworkAvailable(context)) {
			try {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The single event is wrapped in a one-element array, the same body shape
						// used by the other DATA_EVENT posts.
						JSONArray eventArray = new JSONArray();
						eventArray.put(eventContent);
						LXHttpMessage message = NetworkUitlity.post(context,
								AnaConstants.DATA_EVENT, eventArray.toString());
						Log.d("xdz", message.getMsg().toString());
						// A failed send is queued; a successful one leaves any event backlog file
						// untouched.
						if (!message.isFlag()) {
							saveInfoToFile(AnaConstants.DATA_EVENT,
									eventContent, context);

							Log.e("error", message.getMsg());
						}
						Log.d("UMSAgent", "errorInfo" + message.getMsg());

					}
				}).start();

			} catch (Exception e) {
				Log.d("UmsAgent", "fail to post eventContent");
			}
		} else {
			saveInfoToFile(AnaConstants.DATA_EVENT, eventContent, context);
		}

	}

	/**
	 * onMainResume，该方法与onMainPause()配对使用，应在应用首页所在Activity的onResume()处调用统计应用启动时长代码块
	 *
	 * @param context
	 */
	public static void onMainResume(Context context) {
		// The main, update and install resume helpers all share one start time, so a pause reports
		// the time since the latest resume of any of them.
		onResume(context);
	}

	/**
	 * 在应用首页Activity的onPause()统计APP启动时长
	 *
	 * @param context 上下文
	 */
	public static void onMainPause(Context context) {
		// Tags the event with module AppStart and an empty event name.
		onPause(context, "AppStart");
	}

	/**
	 * 在更新界面的onResume()中调用
	 *
	 * @param context
	 */
	public static void onUpdateResume(Context context) {
		onResume(context);
	}

	/**
	 * 在更新界面的onPause()中调用
	 *
	 * @param context 上下文
	 */
	public static void onUpdatePause(Context context) {
		onPause(context, "AppUpdate");
	}

	/**
	 * 在安装界面的onResume()中调用
	 *
	 * @param context
	 */
	public static void onInstallResume(Context context) {
		onResume(context);
	}

	/**
	 * 在安装界面的onPause()中调用
	 *
	 * @param context 上下文
	 */
	public static void onInstallPause(Context context) {
		onPause(context, "AppInstall");
	}

	/**
	 * 在activity的onPause()调用
	 *
	 * @param context
	 */
	public static void onPause(Context context) {
		// The empty module name is later replaced with the activity's package name.
		onPause(context, "");
	}

	/**
	 * @param context    上下文
	 * @param moduleName 模块名
	 */
	public static void onPause(Context context, String moduleName) {
		onPause(context, moduleName, "");
	}

	/**
	 * @param context    上下文
	 * @param moduleName 模块名
	 * @param eventName  事件名
	 */
	public static void onPause(Context context, String moduleName,
							   String eventName) {
		if (context == null) {
			Log.e("ana", "onResume param error!");
			return;
		}
		// end_millis and activities are updated here, but the event itself carries only the
		// numeric start, end and duration plus its names and network type.
		LXAnaServer.end_millis = CommonUtil.getTime();
		LXAnaServer.end = System.currentTimeMillis();
		// For example, start 20000 and end 27500 give a duration of 7500.
		LXAnaServer.duration = end - start;
		appkey = CommonUtil.getAppKey(context);
		activities = CommonUtil.getActivityName(context);
		String pactivityname = CommonUtil.getActPackageName(context);
		// 如果模块名为空就自动设置为包名
		if (StrUtil.isEmpty(moduleName)) {
			moduleName = pactivityname;
		}
		final Event event = new Event();
		event.setBeginTime(LXAnaServer.start);
		event.setEndTime(LXAnaServer.end);
		event.setDurationTime(LXAnaServer.duration);
		event.setEventName(eventName);
		event.setModuleName(moduleName);
		event.setNetwork(CommonUtil.getNetConnectType(context));
		if (AnaConstants.DebugMode)
			Log.v("ana", "onPause getReportPolicyMode(context) = "
					+ getReportPolicyMode(context));
		if (AnaConstants.DebugMode)
			Log.d("ana", "eventJson is  = " + event.toJson().toString());
		// Uses the same policy as saveEvent: post only in mode 0 with a network, otherwise queue.
		if (getReportPolicyMode(context) == 0
				&& CommonUtil.isNetworkAvailable(context)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (AnaConstants.DebugMode)
						Log.d("activityInfo", "onPause enter thread");
					JSONArray eventArray = new JSONArray();
					eventArray.put(event.toJson());
					LXHttpMessage message = NetworkUitlity.post(context,
							AnaConstants.DATA_EVENT, eventArray.toString());
					if (AnaConstants.DebugMode)
						Log.d("activityInfo", "onPause enter http");
					if (!message.isFlag()) {
						saveInfoToFile(AnaConstants.DATA_EVENT,
								event.toJson(), context);
						if (AnaConstants.DebugMode)
							Log.e("error", message.getMsg());
					}
				}
			}).start();
		} else {
			saveInfoToFile(AnaConstants.DATA_EVENT, event.toJson(), context);
		}
	}

	/**
	 * Offline, switches the stored policy to batch mode 1, which keeps later events and pauses
	 * queued until setDefaultReportPolicy stores 0 again; online, uploads the event backlog once
	 * per process.
	 */
	public static void onResume(Context context) {
		if (context == null) {
			Log.e("ana", "onResume param error!");
			return;
		}
		if (!CommonUtil.isNetworkAvailable(context)) {
			LXAnaServer.setDefaultReportPolicy(context, 1, 0);
		} else // 上传日志
		{

			Log.v("ana", "onResume LXAnaServer.isPostFile "
					+ LXAnaServer.isPostFile);

			if (LXAnaServer.isPostFile) {

				new Thread(new Runnable() {
					@Override
					public void run() {

						String tempFimeString = CommonUtil.getFileDic(context)
								+ CommonUtil
								.getFileNameByType(AnaConstants.DATA_EVENT);
						String backlog = (String) FileUtil.getFile(tempFimeString);
						Log.v("ana", "GetInfoFromFile thread start!!! fila data = "
								+ backlog);
						// "[]" counts as empty, so a file holding only an empty array is neither
						// posted nor deleted.
						if (StrUtil.isNotEmpty(backlog) && !backlog.equals("[]")) {
							LXHttpMessage measeMessage = NetworkUitlity.post(
									context, AnaConstants.DATA_EVENT, backlog);

							Log.d("ana", measeMessage.getMsg()
									.toString());
							// The file is deleted only after a successful post; after a failure it
							// stays, but this path runs again only once isPostFile is set again.
							if (measeMessage.isFlag()) {
								tempFimeString = CommonUtil.getFileDic(context)
										+ CommonUtil
										.getFileNameByType(AnaConstants.DATA_EVENT);
								Log.v("ana", "GetInfoFromFile tempFieString = "
										+ tempFimeString);
								File file = new File(tempFimeString);
								Log.v("ana", "GetInfoFromFilefile.exists = "
										+ file.exists());
								if (file.exists()) {
									file.delete();
								}
							}
						}
					}
				}).start();

				// Cleared right after the thread starts, not when the upload finishes, so a failed
				// upload is not retried on later resumes.
				LXAnaServer.isPostFile = false;
			}

		}

		LXAnaServer.activities = CommonUtil.getActivityName(context);
		try {
			// session_id keeps its first non-null value for the life of the process.
			if (LXAnaServer.session_id == null) {
				LXAnaServer.session_id = LXAnaServer
						.generateSeesion(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// start is taken last, so the timing excludes the backlog and session work above.
		LXAnaServer.start_millis = CommonUtil.getTime();
		LXAnaServer.start = System.currentTimeMillis();
	}

	/**
	 * The value is stored unchanged in AnaConstants.kContinueSessionMillis.
	 */
	public static void setSessionContinueMillis(long seconds) {

		AnaConstants.kContinueSessionMillis = seconds;
	}

	public static void setDebugMode(boolean value) {
		AnaConstants.DebugMode = value;
	}

	public static void setUpdateOnlyWifi(boolean value) {
		LXAnaServer.mUpdateOnlyWifi = value;
		if (AnaConstants.DebugMode)
			Log.d("mUpdateOnlyWifi value", "" + LXAnaServer.mUpdateOnlyWifi);
	}

	/**
	 * 设置上报模式，0为实时发送，1为批量发送，其他值忽略
	 *
	 * @param context     上下文
	 * @param reportModel 上报模式，0为实时发送，1为批量发送
	 * @param interval    时间间隔
	 */
	public static void setDefaultReportPolicy(Context context,
											  int reportModel, int interval) {
		// interval is only logged and never stored; only modes 0 and 1 are saved, and any other
		// value leaves the stored mode as it was.
		Log.v("ana", "enter setDefaultReportPolicy reportModel = " + reportModel
				+ ",interval=" + interval);

		if (reportModel == 0
				|| reportModel == 1) {
			setReportPolicyMode(context, reportModel);
		}
	}

	/**
	 * Enables UploadReceiver at runtime; DONT_KILL_APP lets the app keep running while the
	 * component state changes.
	 */
	public static void setReceiver(Context context) {
		ComponentName receiver = new ComponentName(context,
				UploadReceiver.class);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Returns -1 when no mode has been saved; saveEvent and onPause treat that like batch mode,
	 * while postPostion treats it like real-time.
	 */
	public static int getReportPolicyMode(Context context) {

		String packageName = context.getPackageName();
		// Each host package gets its own preferences file, named by the setting prefix followed by
		// the package name.
		SharedPreferences settings = context.getSharedPreferences(
				AnaConstants.LX_ANALYSIS_SETTING + packageName,
				Context.MODE_PRIVATE);
		return settings.getInt(AnaConstants.SETTING_SEND_STRATEGY, -1);
	}

	public static void setReportPolicyMode(Context context, int reportPloicyMode) {

		String packageName = context.getPackageName();
		SharedPreferences settings = context.getSharedPreferences(
				AnaConstants.LX_ANALYSIS_SETTING + packageName,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the new mode is on disk when this returns.
		settings.edit()
				.putInt(AnaConstants.SETTING_SEND_STRATEGY, reportPloicyMode)
				.commit();

	}

	/**
	 * Defaults to false until a successful user-info post calls setUserInfoSended.
	 */
	public static boolean isUserInfoSended(Context context) {

		String packageName = context.getPackageName();
		SharedPreferences settings = context.getSharedPreferences(
				AnaConstants.LX_ANALYSIS_SETTING + packageName,
				Context.MODE_PRIVATE);
		return settings.getBoolean(AnaConstants.SETTING_USERINFO_SENDED,
				false);
	}

	public static void setUserInfoSended(Context context) {

		String packageName = context.getPackageName();
		SharedPreferences settings = context.getSharedPreferences(
				AnaConstants.LX_ANALYSIS_SETTING + packageName,
				Context.MODE_PRIVATE);
		settings.edit()
				.putBoolean(AnaConstants.SETTING_USERINFO_SENDED, true).commit();

	}

	/**
	 * Defaults to 0; setDefaultReportPolicy never writes this value.
	 */
	public static int getReportPolicyInterval(Context context) {

		String packageName = context.getPackageName();
		SharedPreferences settings = context.getSharedPreferences(
				AnaConstants.LX_ANALYSIS_SETTING + packageName,
				Context.MODE_PRIVATE);
		return settings.getInt(AnaConstants.DEFAULT_UPLOAD_INTERVAL, 0);

	}

	public static void setReportPolicyInterval(Context context,
											   int reportPloicyInterval) {

		String packageName = context.getPackageName();
		SharedPreferences settings = context.getSharedPreferences(
				AnaConstants.LX_ANALYSIS_SETTING + packageName,
				Context.MODE_PRIVATE);
		settings.edit()
				.putInt(AnaConstants.DEFAULT_UPLOAD_INTERVAL, reportPloicyInterval)
				.commit();

	}

	/**
	 * Builds the id with MD5Utility.md5Appkey over the appkey followed by the current time string,
	 * so two calls with the same time string give the same id; returns null when the appkey is
	 * null.
	 */
	public static String generateSeesion(Context context)
			throws ParseException {
		String strNewDate = null;
		String sessionID = null;
		String appkey = CommonUtil.getAppKey(context);
		if (appkey != null) {
			strNewDate = CommonUtil.getTime();
			sessionID = MD5Utility.md5Appkey(appkey + strNewDate);
		}
		return sessionID;
	}

	/**
	 * Walks data types 1 to 4 in order, posting each non-empty file as it stands and clearing it
	 * on success; an exception on any type stops the loop, so the later types wait for the next
	 * call.
	 */
	public static void uploadLog(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int type = 1;
				while (type < 5) {
					try {
						String strfile = (String) FileUtil.getFile(CommonUtil
								.getFileDic(context)
								+ CommonUtil.getFileNameByType(type));
						if (StrUtil.isNotEmpty(strfile)) {
							LXHttpMessage measeMessage = NetworkUitlity.post(
									context, type, strfile);
							if (measeMessage.isFlag()) {
								FileUtil.delAllFile(CommonUtil
										.getFileDic(context)
										+ CommonUtil.getFileNameByType(type));
							}
						}
						type++;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}

			}
		}).start();
	}

	/**
	 * Once a post succeeds the sent flag is stored, and every later call returns early; failures
	 * leave the flag unset, so the next call tries again.
	 */
	public static void postClientData(final Context context) {
		if (context == null) {
			Log.e("ana", "postClientData param error!");
			return;
		}

		if (isUserInfoSended(context)) {
			return;
		}

		try {
			final UserInfo user = new UserInfo();
			// Address and phone number are sent blank.
			user.setAddress("");
			user.setCanal(CommonUtil.getChennal(context));
			user.setCheckTime(new Date().getTime());
			user.setClientModel(CommonUtil.getVersion(context));
			user.setClientName(CommonUtil.getClientName(context));
			user.setMBrand(CommonUtil.getMobileBrand(context));
			user.setMModel(CommonUtil.getMobileModel(context));
			user.setMNumber("");
			user.setModifyTime(new Date().getTime());
			user.setMResolution(CommonUtil.getResolution(context));
			user.setNetworkOwner(CommonUtil.getNetworkOperatorName(context));
			user.setOModel(CommonUtil.getOsVersion(context));
			user.setOType("Android");
			user.setRegType("原生");
			user.setSdkModel(CommonUtil.getSdkVersion(context));
			if (CommonUtil.isNetworkAvailable(context)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						JSONArray eventArray = new JSONArray();
						eventArray.put(user.toJson());
						LXHttpMessage message = NetworkUitlity.post(context,
								AnaConstants.DATA_USERINFO, eventArray.toString());
						// A failed post queues the record; the flag stays unset, so a later call
						// builds and sends a fresh record.
						if (!message.isFlag()) {
							saveInfoToFile(AnaConstants.DATA_USERINFO,
									user.toJson(), context);
							Log.e("Errorinfo", message.getMsg());
						} else {
							String tempFimeString = CommonUtil
									.getFileDic(context)
									+ CommonUtil
									.getFileNameByType(AnaConstants.DATA_USERINFO);
							File file = new File(tempFimeString);
							if (file.exists()) {
								file.delete();
							}
							// Set only after the server accepts the record and the user-info file
							// is removed.
							LXAnaServer.setUserInfoSended(context);
						}
					}
				}).start();
			} else {
				saveInfoToFile(AnaConstants.DATA_USERINFO, user.toJson(), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires a non-empty address; mode 1 flushes the position backlog and then queues the new
	 * point, while any other mode, including the unset -1, posts the point at once as a lone JSON
	 * object rather than an array.
	 */
	public static void postPostion(final Context context, final double lat,
								   final double lng, final String address) {
		if (context == null || StrUtil.isEmpty(address)) {
			Log.e("ana", "postPosion param error!");
			return;
		}
		final Position p = new Position();
		p.setAddress(address);
		p.setCheckTime(System.currentTimeMillis());
		p.setLat(lat);
		p.setLng(lng);
		if (!CommonUtil.isNetworkAvailable(context)) {
			saveInfoToFile(AnaConstants.DATA_POSITION, p.toJson(), context);
		} else {
			Log.d("ana", "postPostion enter");
			if (getReportPolicyMode(context) == 1) {
				new Thread(new Runnable() {

					@Override
					public void run() {


						String tempFimeString = CommonUtil.getFileDic(context)
								+ CommonUtil
								.getFileNameByType(AnaConstants.DATA_POSITION);
						String backlog = (String) FileUtil.getFile(tempFimeString);
						// As with events, a file holding only "[]" is skipped.
						if (StrUtil.isNotEmpty(backlog) && !backlog.equals("[]")) {
							LXHttpMessage measeMessage = NetworkUitlity.post(
									context, AnaConstants.DATA_POSITION, backlog);

							Log.d("ana", measeMessage.getMsg()
									.toString());
							if (measeMessage.isFlag()) {
								tempFimeString = CommonUtil.getFileDic(context)
										+ CommonUtil
										.getFileNameByType(AnaConstants.DATA_POSITION);
								File file = new File(tempFimeString);
								if (file.exists()) {
									file.delete();
								}
							}
						}

						// Queued even after a successful flush, so in batch mode a new point
						// always waits for a later upload.
						saveInfoToFile(AnaConstants.DATA_POSITION, p.toJson(),
								context);
					}
				}).start();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						LXHttpMessage message = NetworkUitlity.post(context,
								AnaConstants.DATA_POSITION, p.toJson()
										.toString());
						Log.d("ana", message.getMsg().toString());
						if (!message.isFlag()) {
							saveInfoToFile(AnaConstants.DATA_POSITION, p.toJson(),
									context);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Online, reads a location on a worker thread, looks up its address, appends the point to the
	 * stored backlog and posts everything; offline, reads the location on the caller's thread and
	 * queues the point with an empty address.
	 */
	public static void postPostion(final Context context) {
		if (context == null) {
			Log.e("ana", "postPostion param error!");
			return;
		}
		try {
			if (CommonUtil.isNetworkAvailable(context)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						SItude sItude = CommonUtil.getSimpleSItude(context);
						if (sItude == null
								|| StrUtil.isEmpty(sItude.latitude)
								|| StrUtil.isEmpty(sItude.longitude)) {
							Log.e("Errorinfo", "ana getPostion is null");
						} else {
							JSONObject position = new JSONObject();
							try {
								// Keys are "la" for latitude, "ln" for longitude, "a" for address
								// and "c" for the capture time in millis.
								position.put("la",
										Double.parseDouble(sItude.latitude));
								position.put("ln",
										Double.parseDouble(sItude.longitude));
								position.put(
										"a",
										CommonUtil
												.getAddress(
														context,
														Double.parseDouble(sItude.latitude),
														Double.parseDouble(sItude.longitude)));
								position.put("c", System.currentTimeMillis());
							} catch (Exception e) {
								// An unparsable coordinate or a failed address lookup drops this
								// point without queuing it.
								e.printStackTrace();
								return;
							}
							JSONArray eventArray;
							try {
								String backlog = (String) FileUtil.getFile(CommonUtil
										.getFileDic(context)
										+ CommonUtil
										.getFileNameByType(AnaConstants.DATA_POSITION));
								eventArray = StrUtil.isEmpty(backlog) ? new JSONArray()
										: new JSONArray(backlog);
							} catch (JSONException e) {
								e.printStackTrace();
								eventArray = new JSONArray();
							}
							eventArray.put(position);
							LXHttpMessage message = NetworkUitlity.post(context,
									AnaConstants.DATA_POSITION, eventArray
											.toString());
							// On failure only the new point is queued, because the older ones
							// remain in the file.
							if (!message.isFlag()) {
								saveInfoToFile(AnaConstants.DATA_POSITION,
										position, context);
								Log.e("Errorinfo", message.getMsg());
							} else {
								String tempFimeString = CommonUtil
										.getFileDic(context)
										+ CommonUtil
										.getFileNameByType(AnaConstants.DATA_POSITION);
								File file = new File(tempFimeString);
								if (file.exists()) {
									file.delete();
								}
							}

						}
					}
				}).start();
			} else {

				SItude sItude = CommonUtil.getSimpleSItude(context);
				if (sItude == null || StrUtil.isEmpty(sItude.latitude)
						|| StrUtil.isEmpty(sItude.longitude)) {
					Log.e("Errorinfo", "ana getPostion is null");
				} else {
					JSONObject position = new JSONObject();
					position.put("la", Double.parseDouble(sItude.latitude));
					position.put("ln", Double.parseDouble(sItude.longitude));
					// No address lookup is made offline, so the address is left blank.
					position.put("a", "");
					position.put("c", System.currentTimeMillis());
					saveInfoToFile(AnaConstants.DATA_POSITION, position,
							context);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static boolean isPostFile() {
		return isPostFile;
	}

	/**
	 * Lets callers re-arm the backlog upload that onResume performs only once.
	 */
	public static void setPostFile(boolean isPostFile) {
		LXAnaServer.isPostFile = isPostFile;
	}

}
