/*
 * Keeps a sticky background service that loads the signed-in account's cloud contacts into the
 * local contact cache and logs in again when a token timeout is broadcast. Work moves through
 * broadcasts: onCreate either calls LocalCache.fill (no domain) or broadcasts the cloud check
 * directly. CacheReceiver computes sort keys for local contacts and then broadcasts the cloud
 * check. CloudCheckReceiver reads a saved contact file or fetches the list from the server, stores
 * it and posts message 6, which announces the end of cloud loading and starts NotificationService.
 * The receivers share accountId, dominID and loginIng with the service.
 */
package com.valleren.droid.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valleren.config.Constants;
import com.valleren.droid.auth.AccessTokenKeeper;
import com.valleren.droid.auth.AuthUser;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.LoggerUtil;
import com.valleren.framework.util.PinyinUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.config.ConfigManager;
import com.valleren.lxcenter.contact.CloudParse;
import com.valleren.lxcenter.contact.ContactDBHandler;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.login.LoginHandler;
import com.valleren.lxcenter.model.LXContactEntity;
import com.valleren.lxcenter.note.NoteHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreService extends Service {

	private Context context;
	/**
	 * Zero or less means no signed-in account; it is read in onCreate and read again by
	 * ProfileReceiver and CloudCheckReceiver before they use it.
	 */
	private long accountId = 0;
	/**
	 * Set only in onCreate; zero or less selects the personal path (plain JSON array response,
	 * concern and cloud tag broadcasts), a positive value selects the domain path (object with a
	 * "member" array).
	 */
	private long dominID = 0;
	/**
	 * Posted to with a single accountId parameter by ProfileReceiver when no saved profile file
	 * exists.
	 */
	private final String profileUrl = Constants.webDomain
			+ "account/getMTProfile.jsp";
	private boolean checkIng = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this;

		accountId = LXCenterApp.getInstance().getAccountId();
		dominID = LXCenterApp.getInstance().getDomainID();
		Log.v("app", "service onCreate!!!!  dominID = " + dominID);

		// mhandler is created before the receivers are registered, so MessageProcessReceiver
		// already has a handler when its first broadcast arrives.
		initAlarmManger();
		mhandler = new MessageHandler(context);
		registerReceiver();

		// The cloud check broadcast here reaches cloudReceiver, which registerReceiver has just
		// registered.
		if (dominID <= 0) {
			LocalCache.getInstance().fill();
		} else {
			sendBroadcast(new Intent("com.valleren.action.check.cloud"));
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		// The action carries the domain ID as a suffix, and only senders holding
		// Constants.BROADCAST_PERMISSION can deliver to this receiver.
		filter.addAction("com.valleren.message.receiver_"
				+ LXCenterApp.getInstance().getDomainID());
		registerReceiver(messageProcess, filter, Constants.BROADCAST_PERMISSION, null);

		registerReceiver(cloudReceiver, new IntentFilter(
				"com.valleren.action.check.cloud"));

		registerReceiver(cacheReceiver, new IntentFilter(
				"com.valleren.action.cache.init.end"));

		// The domain ID suffix is also used here, so domain-specific messages reach only the
		// matching receiver.
		registerReceiver(
				notificationReceiver,
				new IntentFilter("com.valleren.action.receive.xmpp.message_"
						+ LXCenterApp.getInstance().getDomainID()));

		registerReceiver(profileReceiver, new IntentFilter(
				"com.valleren.action.update.my.profile"));

		registerReceiver(activityReceiver, new IntentFilter(
				"com.valleren.action.token.timeout"));
	}

	@Override
	public void onDestroy() {
		LoggerUtil.log("service", "onDestroy");
		if (accountId > 0) {
			if (cloudReceiver != null)
				unregisterReceiver(cloudReceiver);
			if (cacheReceiver != null)
				unregisterReceiver(cacheReceiver);
			if (notificationReceiver != null)
				unregisterReceiver(notificationReceiver);
			if (messageProcess != null)
				unregisterReceiver(messageProcess);
			if (profileReceiver != null)
				unregisterReceiver(profileReceiver);
			if (activityReceiver != null)
				unregisterReceiver(activityReceiver);
		}
		// After teardown the service starts itself again, so a stop is followed by a fresh
		// onCreate and a new registration of every receiver.
		Intent intent = new Intent(context, CoreService.class);
		startService(intent);
		super.onDestroy();
	}

	/**
	 * Created in a field initializer on the main thread, so messages posted from network callbacks
	 * and worker threads are handled on the main thread. Message 6 means cloud loading ended, and
	 * arg1 1 marks a user-started load that should show a toast. Message 10 starts an automatic
	 * refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:// cloud contacts loaded
				
				Intent intent  =new Intent("com.valleren.action.cloud.init.end");
				if(msg.arg1 == 1){
					intent.putExtra("isShowToast", true);
				}
				sendBroadcast(intent);
				// Only personal accounts start concern loading and cloud tag sync; the sync time
				// is stored before the start broadcast is sent.
				if ((LXCenterApp.getInstance()).getDomainID() <= 0) {
					sendBroadcast(new Intent(
							"com.valleren.action.concern.init.start"));
					intent = new Intent(
							"com.valleren.action.asyn.cloudtag.start");
					
					ConfigManager.setCloudTagUpdateTime(context, System
								.currentTimeMillis());
					
					if(msg.arg1 == 1){
						intent.putExtra("isUpdate", true);
					}
					sendBroadcast(intent);
				}
				((LXCenterApp) getApplication()).setInitOver(true);
				startService(new Intent(CoreService.this, NotificationService.class));
				break;
			case 10:// background refresh of cloud contacts
				LoggerUtil.log("xn", "bg update !!!");
				intent = new Intent("com.valleren.action.check.cloud");
				intent.putExtra("isAuto", true);
				sendBroadcast(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/************************************** service receiver ******************************************/

	private MsgBroadCastReceiver notificationReceiver = new MsgBroadCastReceiver(
			handler);
	private CloudCheckReceiver cloudReceiver = new CloudCheckReceiver();
	private CacheReceiver cacheReceiver = new CacheReceiver();
	private BroadcastReceiver profileReceiver = new ProfileReceiver();
	private MessageProcessReceiver messageProcess = new MessageProcessReceiver();// 消息队列监控
	private ActivityReceiver activityReceiver = new ActivityReceiver();

	/**
	 * Called directly by MessageProcessReceiver instead of being posted, so each message runs
	 * synchronously inside onReceive.
	 */
	private MessageHandler mhandler;

	class MessageProcessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("message", "MessageProcessReceiver onReceive ");
			if (intent != null) {
				Log.v("message",
						"MessageProcessReceiver onReceive action = "
								+ intent.getAction());
				String tempAppKey = intent
						.getStringExtra("appKey");
				Log.v("message", "onReceive tempAppKey =  " + tempAppKey);
				// The int "type" extra becomes Message.what and the serializable "obj" extra
				// becomes Message.obj; a missing type yields 0.
				if (!StrUtil.isEmpty(tempAppKey)
						&& "lxcenter".equals(tempAppKey)) {// 过滤其他应用的消息
					/*----------------------------------- 消息处理start -------------------------------------*/
					Serializable obj = intent
							.getSerializableExtra("obj");
					int type = intent.getIntExtra("type",
							0);
					Message message = new Message();
					message.obj = obj;
					message.what = type;
					mhandler.handleMessage(message);
					/*----------------------------------- 消息处理end -------------------------------------*/
				}
			}
		}
	}

	class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.valleren.action.token.timeout")) {
				Log.v("auth", "ActivityReceiver reciever!!!!");
				// loginIng stops overlapping re-logins while one is running. It is set before the
				// database query and cleared in each callback and when no single current row
				// exists.
				if (loginIng)
					return;

				Log.v("auth", "ActivityReceiver enter!!!!");
				loginIng = true;

				Cursor c = LoginHandler.queryLoginDb(context, "current =1 ",
						null);
				// Exactly one row with current = 1 must exist; zero or several rows clear the flag
				// and do nothing.
				if (c != null && c.getCount() == 1) {
					c.moveToPosition(0);
					final String userName = c.getString(c
							.getColumnIndex("username"));
					final String passWord = c.getString(c
							.getColumnIndex("password"));
					final int authType = c.getInt(c
							.getColumnIndex("authType"));

					Log.v("auth", "ActivityReceiver userName = " + userName
							+ ",authType="
							+ authType);

					// The two third-party auth types log in again with the uid kept by
					// AccessTokenKeeper, and authType 0 uses the stored username and password.
					if (authType == AuthUser.Sinaweibo
							|| authType == AuthUser.Qq) {
						LoginHandler.authLogin(AccessTokenKeeper.readUid(
								context, authType), authType,
								new RequestListener() {
									@Override
									public void onError(LXHTTPException exception) {
										loginIng = false;
									}

									@Override
									public void onComplete(final String result) {
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											int s = jsonObject.optInt("s");
											// s of -1 or -2 ends the attempt. s of 1 stores mtName
											// as the nickname with an empty password. Any other
											// value only clears the flag.
											if (s == -1
													|| s == -2) {
												loginIng = false;
												return;
											} else if (s == 1) {
												String nickName = jsonObject
														.optString("mtName");
												LoginHandler.loginDB(context,
														nickName, "", result,
														authType);
												Log.v("auth",
														"ActivityReceiver auth over !!!!!");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										loginIng = false;
									}
								});
					} else if (authType == 0) {
						LoginHandler.login(context, userName, passWord,
								new RequestListener() {
									@Override
									public void onError(LXHTTPException exception) {
										loginIng = false;
									}

									@Override
									public void onComplete(String result) {
										if (LoginHandler
												.isLoginSuccess(result)) {
											LoginHandler.loginDB(context,
													userName, passWord, result,
													authType);
											Log.v("auth",
													"ActivityReceiver normal over !!!!!");
										}
										loginIng = false;
									}
								});
					}
				} else {
					loginIng = false;
				}
			}
		}
	}

	/**
	 * Shared by the login callbacks above, which clear it when they finish.
	 */
	private boolean loginIng = false;

	private class ProfileReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			try {
				if (HttpUtil.isConnectInternet(CoreService.this)) {
					LXCenterApp app = (LXCenterApp) getApplication();
					accountId = app.getAccountId();
					// For example, accountId 42 gives the path files/42/mtProfile.tx under the
					// app's private files directory.
					String path = getFilesDir().getPath() + "/" + accountId
							+ "/mtProfile.tx";
					File f = new File(path);
					if (f.exists()) {
						LoggerUtil.log("service", "init profile is exsists");
						if (!StrUtil.isNotEmpty(app.getmMobile())) {
							new Thread(new Runnable() {
								@Override
								public void run() {

								}
							}).start();
						}
					} else {
						new Thread() {
							@Override
							public void run() {
								try {
									// accountId is read again when the thread runs, so a value
									// changed in the meantime is the one posted.
									if (accountId > 0) {
										ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
										NameValuePair accountIdPair = new BasicNameValuePair(
												"accountId", accountId + "");
										params.add(accountIdPair);
										String result = HttpUtil.doPost(
												context, profileUrl, params);

										// Error results detected by StrUtil.isHttpException skip
										// parsing and saving. Otherwise the parsed entities are
										// merged into an empty list, which is then written to the
										// profile file.
										if (!StrUtil.isHttpException(result)) {
											ArrayList<LXContactEntity> profileEntities = new ArrayList<LXContactEntity>();
											JSONObject jsonObject = new JSONObject(
													result);
											profileEntities = CloudParse
													.combolContactEntityList(
															CloudParse
																	.progressData(
																			context,
																			jsonObject,
																			true),
															profileEntities);
											handler.sendEmptyMessage(1);

											FileUtil.saveFile(getFilesDir()
													.getPath() + "/" + accountId + "/",
													"mtProfile.tx",
													profileEntities);
										}
									}
								} catch (Exception e) {
									// Failures on the worker thread are reported through
									// UserUtil.sendCrashInfo2Mail instead of being thrown.
									UserUtil.sendCrashInfo2Mail(e);
								}
							}
						}.start();
					}
				}
			} catch (Exception e) {
				UserUtil.sendCrashInfo2Mail(e);
			}
		}

	};

	private class CloudCheckReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			Log.v("cache", "CloudCheckReceiver start !!!");
			accountId = LXCenterApp.getInstance().getAccountId();
			if (accountId <= 0)
				return;

			final boolean isUpdate = intent.getBooleanExtra("isUpdate", false);
			// isAuto defaults to true, so only a sender that passes isAuto=false gets arg1 1 and a
			// toast.
			final boolean isAuto = intent.getBooleanExtra("isAuto", true);

			if (!isUpdate) {
				// Unless isUpdate is set, a non-empty saved list (for example
				// files/42/cloudContact.tx) fills the cache and posts message 6 with arg1 0, with
				// no network request.
				String contactPath = getFilesDir().getPath() + "/" + accountId
						+ "/";
				ArrayList<Contact> list = (ArrayList<Contact>) FileUtil.getFile(contactPath
						+ "cloudContact.tx");

				if (list != null && list.size() > 0) {
					ContactDBHandler.initAllContactCahce(list, context,
							accountId, false);
					Message message = new Message();
					message.what = 6;
					message.arg1 = 0;
					handler.sendMessage(message);
					LoggerUtil.log("cache", "init cloudCache end!!!");
					return;
				}
			}

			LoggerUtil.log("cache", "init cloudCache thread start1!!!");
			NoteHandler.getCloudList(context, accountId, dominID,
					new RequestListener() {
						@Override
						public void onError(LXHTTPException exception) {
							// Even on a network error message 6 is posted, so init still finishes
							// and NotificationService still starts.
							Message message = new Message();
							message.what = 6;
							if (!isAuto) {
								message.arg1 = 1;
							} else {
								message.arg1 = 0;
							}

							handler.sendMessage(message);

						}

						@Override
						public void onComplete(String result) {
							try {
								// The response format depends on the domain: a JSON array for
								// personal accounts, an object holding "member" for domain
								// accounts.
								if (dominID <= 0) {
									JSONArray array = new JSONArray(result);
									if (array.length() > 0) {
										ArrayList<Contact> mList = ContactDBHandler
												.initCloudCache(context,
														accountId, array);
										ContactDBHandler.initAllContactCahce(
												mList, context, accountId,
												false);
										ContactDBHandler.saveCloudContactList(
												context, accountId, mList);
										// 当前通讯录数据必须存起来
										Message message = new Message();
										message.what = 6;
										if (!isAuto) {
											message.arg1 = 1;
										} else {
											message.arg1 = 0;
										}
										handler.sendMessage(message);
									} else {
										// sendEmptyMessage leaves arg1 at 0, so an empty result
										// never shows a toast.
										handler.sendEmptyMessage(6);
									}
								} else {
									JSONObject object = new JSONObject(result);
									if (object.has("member")) {
										JSONArray array = object
												.optJSONArray("member");
										if (array != null && array.length() > 0) {
											ArrayList<Contact> mList = new ArrayList<Contact>();
											for (int i = 0; i < array.length(); i++) {

												JSONObject jsonObject = array
														.optJSONObject(i);

												// Entries without memberAccid and the signed-in
												// account itself are left out; each kept member
												// becomes a type 1 contact.
												if (jsonObject.has("memberAccid") && jsonObject
														.optLong("memberAccid") != (LXCenterApp
														.getInstance())
														.getAccountId()) {
													Contact contact = new Contact();
													contact.setType(1);
													contact.setcName(jsonObject
															.optString("memberName"));
													contact.setcSortKey(PinyinUtil.getSortKey(jsonObject
															.optString("memberName")));
													// charAt(0) throws on an empty sort key, and the
													// catch leaves top char and first-letter fields
													// unset for that member without dropping it.
													try {
														contact.setcTopChar(PinyinUtil
																.getSortKey(
																		jsonObject
																				.optString("memberName"))
																.toUpperCase()
																.charAt(0));
														contact.setcFalph(PinyinUtil
																.getFA(PinyinUtil
																		.getSortKey(
																				jsonObject
																						.optString("memberName"))
																		.toUpperCase()));
													} catch (Exception e) {
													}
													contact.setcAccountId(jsonObject
															.optLong("memberAccid"));
													contact.setcLogo(UserUtil.formatLogo(jsonObject
															.optString("memberLogo")));
													mList.add(contact);
												}
											}

											// The list is sorted before it is cached and saved, so
											// the stored file keeps the sorted order.
											mList = ContactDBHandler
													.sortList(mList);
											ContactDBHandler
													.initAllContactCahce(mList,
															context, accountId,
															false);
											ContactDBHandler
													.saveCloudContactList(
															context, accountId,
															mList);

											Message message = new Message();
											message.what = 6;
											if (!isAuto) {
												message.arg1 = 1;
											} else {
												message.arg1 = 0;
											}
											handler.sendMessage(message);
										} else
											handler.sendEmptyMessage(6);
									}
								}
							} catch (Exception e) {
								// A JSON parse failure still posts message 6 with arg1 0, so
								// waiting screens are released.
								e.printStackTrace();
								handler.sendEmptyMessage(6);
							}

						}
					});
		}
	}

	private class CacheReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("cache", "CacheReceiver start !!!");
			// Sort keys for every local contact are computed on a worker thread. The closing
			// broadcast makes cloud loading start only after local keys are set.
			new Thread(new Runnable() {
				public void run() {
					long s = System.currentTimeMillis();
					if (LocalCache.getInstance().getAllCache() != null
							&& LocalCache.getInstance().getAllCache().size() > 0) {
						Log.v("cache",
								"CacheReceiver init localContacet pinyin size = "
										+ LocalCache.getInstance()
												.getAllCache().size());
					}

					// Each contact with a non-empty name gets its sort key and first-letter value
					// and is put back into LocalCache; contacts without a name are left as they
					// are.
					for (long key : LocalCache.getInstance().getAllCache()
							.keySet()) {
						Contact contact = LocalCache.getInstance()
								.getAllCache().get(key);
						if (contact != null&&StrUtil.isNotEmpty(contact.getmName())) {
							String name = PinyinUtil.getSortKey(contact
									.getmName());
							// The top char is set here only below SDK level 8; an empty
							// upper-cased key falls back to '#'.
							if (AndroidUtil.getSDKVersionNumber() < 8) {
								if(StrUtil.isNotEmpty(name.toUpperCase())){
									contact.setmTopChar(name.toUpperCase()
											.charAt(0));
								}else{
									contact.setmTopChar('#');
								}
								
							}
							contact.setmSortKey(name);
							contact.setmFalph(PinyinUtil.getFA(name));
							LocalCache.getInstance().put(contact);
						}
					}

					
					LoggerUtil.log("cache", "receive phoneCache pinin cost "
							+ (System.currentTimeMillis() - s));
					sendBroadcast(new Intent("com.valleren.action.check.cloud"));
				}
			}).start();

		}
	}

	private void initAlarmManger() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(
				"com.valleren.action.alarm"), 0);
		// RTC_WAKEUP wakes the device; the first alarm fires 15 × 60 × 1000 = 900000 ms after now
		// and then repeats at the same interval.
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 15 * 60 * 1000,
				15 * 60 * 1000, pi);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the start
		// intent is not read.
		return START_STICKY;
	}
}
