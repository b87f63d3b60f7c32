/*
 * Handles account login and logout against the server, the local login-record provider and the app
 * singleton. login and authLogin only send requests, and the result string reaches the caller's
 * RequestListener. The caller then passes that string to loginDB, which saves it as the single
 * current login record and installs the AccountInfo and MessageCounter. logout undoes this state:
 * it clears notifications, caches, stored tokens and preferences, marks no record current, and
 * stops NotificationService.
 */
package com.valleren.lxcenter.login;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.valleren.config.Constants;
import com.valleren.droid.auth.AccessTokenKeeper;
import com.valleren.droid.service.NotificationService;
import com.valleren.droid.util.MD5FileUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.AccountInfo;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.db.LoginInfoColum;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler {
	/**
	 * The login GET goes to Constants.webDomain followed by the account/login.jsp path.
	 */
	public static final String URL_LOGIN = Constants.webDomain
			+ "account/login.jsp";

	/**
	 * 登陆
	 * @param context
	 * @param userName
	 * @param userPass
	 * @param imgCode
	 * @param listener
	 */
	public static void login(final Context context, final String userName,
			final String userPass, final String imgCode,
			final RequestListener listener) {
		LXParameters params = new LXParameters();
		params.add("username", userName);
		String pass;
		try {
			// The password is sent as the output of MD5FileUtil.getMD5String; if that call throws,
			// userPass is sent unchanged.
			pass = MD5FileUtil.getMD5String(userPass);
			params.add("password", pass);
		} catch (Exception e) {
			e.printStackTrace();
			params.add("password", userPass);
		}
		params.add("random", imgCode);
		// clientType and branch are always 1, and domainID comes from the app singleton.
		params.add("clientType", 1);
		params.add("domainID", LXCenterApp.getInstance().getDomainID());
		params.add("branch", 1);
		LXAPI.doGet(URL_LOGIN, params, listener);

	}

	public static void login(final Context context, final String userName,
			final String userPass, final RequestListener listener) {
		// The overload sends an empty string as the random (image code) parameter.
		login(context, userName, userPass, "", listener);
	}

	public static int updateLoginDb(Context context, ContentValues values,
			String where, String[] params) {
		return context.getContentResolver().update(LoginInfoColum.CONTENT_URI,
				values, where, params);
	}

	public static Cursor queryLoginDb(Context context, String where,
			String[] params) {
		return context.getContentResolver().query(LoginInfoColum.CONTENT_URI,
				null, where, params, null);
	}

	public static long addLoginDb(Context context, ContentValues values) {
		Uri uri = context.getContentResolver().insert(
				LoginInfoColum.CONTENT_URI, values);
		// Returns the row id taken from the last segment of the URI that the provider gives back.
		return ContentUris.parseId(uri);
	}

	/**
	 * Returns -2 if result is not a JSON object, otherwise 1; userPass is stored exactly as the
	 * caller gives it.
	 */
	public static int loginDB(Context context, String userName, String userPass,
			String result, int authType) {
		JSONObject json;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return -2;
		}
		ContentValues params = new ContentValues(1);
		// 此过程及后续代码，保证了：根据登陆用户名和密码，最后处理结果是，保存一条登陆记录（覆盖上一次）。
		params.put("current", 0);
		// 将所有登陆信息置为非当前
		updateLoginDb(context, params, "current =1 ", null);
		Cursor c = null;
		// 查询已经登陆过用户
		c = queryLoginDb(context, "username=? ", new String[] { userName });

		params = new ContentValues();
		params.put("username", userName);
		params.put("password", userPass);
		params.put("autologin", 1);
		params.put("savepass", 1);
		params.put("info", json.toString());
		params.put("current", 1);
		params.put("authType", authType);
		// With no row for this username, a new row is inserted; otherwise every row with that
		// username is overwritten with these values.
		if (c.getCount() == 0) {// 如果用户登陆记录为0，则插入此次的登陆记录
			addLoginDb(context, params);
		} else {// 更新此次登陆记录
			updateLoginDb(context, params, "username=? ",
					new String[] { userName });
		}

		// AccountInfo and MessageCounter are built from the same JSON and placed on the app
		// singleton, where other code reads the logged-in account.
		AccountInfo info = new AccountInfo(context, json);
		MessageCounter counter = MessageCounter.getInstance(context,
				info.getAccountId(), true);
		LXCenterApp.getInstance().setMessageCounter(counter);
		LXCenterApp.getInstance().setAccountInfo(info);
		return 1;
	}

	/**
	 * 第三方登录
	 * 
	 * @param oauthId
	 * @param oauthType
	 * @param listener
	 */
	public static void authLogin(String oauthId, int oauthType,
			RequestListener listener) {
		LXParameters params = new LXParameters();
		params.add("oauthId", oauthId);
		params.add("oauthType", oauthType);
		LXAPI.doPost(Constants.OAUTHLOGURL, params, listener);
	}

	/**
	 * Any text except empty, "-1", "-2", "-3" and "-4" counts as success, so "-5" or "{...}"
	 * returns true.
	 */
	public static boolean isLoginSuccess(String result) {
		return !StrUtil.isEmpty(result) && !result.equals("-1")
				&& !result.equals("-2") && !result.equals("-3")
				&& !result.equals("-4");
	}

	public static void logout(Activity activity) {
		// 取消所有通知
		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		LXCenterApp appcontext = LXCenterApp.getInstance();
		// 清楚登陆信息
		appcontext.getAccountInfo().clearLoginInfo();
		// 清楚未读消息
		MessageCounter counter = MessageCounter.getInstance(activity, -1l, true);
		appcontext.setMessageCounter(counter);
		appcontext.setInitOver(false);
		// 断开长链接
		activity.sendBroadcast(new Intent("com.valleren.action.xmpp.disconnet"));
		// 清除缓存内容
		LocalCache.getInstance().getAllCache().clear();
		LocalCache.getInstance().getAllRelation().clear();
		// 重新填充缓存内容
		new Thread() {
			public void run() {
				LocalCache.getInstance().fill();
			};
		}.start();

		// 更新登录状态
		ContentValues params = new ContentValues(1);
		// Repeats the reset at the start of loginDB, so after logout no login record is marked
		// current.
		params.put("current", 0);
		activity.getContentResolver().update(LoginInfoColum.CONTENT_URI,
				params, "current = 1", null);
		// 清空第三方登陆凭证
		AccessTokenKeeper.clearAccessToken(activity);

		// 清除记录的云图标记数据
		SharedPreferences sp = activity.getSharedPreferences(
				"com.valleren.droid.ref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// commit writes the removals synchronously before the finish broadcasts go out.
		editor.remove("cloudinfo");
		editor.remove("spaceinfo");
		editor.commit();
		activity.sendBroadcast(new Intent("com.valleren.action.finish.note"));
		activity.sendBroadcast(new Intent("com.valleren.action.finish.cloud"));
		activity.sendBroadcast(new Intent("com.valleren.action.finish.industry"));

		// 停止服务
		activity.stopService(new Intent(activity, NotificationService.class));
	}

}
