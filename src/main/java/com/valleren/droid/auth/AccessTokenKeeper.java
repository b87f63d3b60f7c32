/*
 * Persists per-platform login data in one private SharedPreferences file, selected by a platform
 * code from AuthUser (Sinaweibo, Qq, QQweibo, Renren). Each platform owns four keys: token, expiry
 * time, uid and user name. keepAccessToken writes token and expiry, while uid and name each need
 * their own call, so saving a full login takes three separate commits. Reads return the stored
 * value or a default, and the clear methods differ in scope: one platform's four keys, every
 * platform's token and expiry, or the whole file.
 */
package com.valleren.droid.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 将各平台的授权信息保存到SharedPreferences中，或从中读取、清除。
 */
public class AccessTokenKeeper {
	/**
	 * Every method opens this same file, so the key prefixes below are what keep the platforms
	 * apart.
	 */
	private static final String PREFERENCES_NAME = "LianxiOAuth";
	
	/**  sina weibo */
	private static final String SINA_TOKEN = "sina_token";
	private static final String SINA_EXPIRESTIME = "sina_expiresTime";
	private static final String SINA_UID = "sina_uid";
	private static final String SINA_USERNAME="sina_name";
	
	/** qq weibo */
	private static final String QQWEIBO_TOKEN = "qqweibo_token";
	private static final String QQWEIBO_EXPIRESTIME = "qqweibo_expiresTime";
	private static final String QQWEIBO_UID = "qqweibo_uid";
	private static final String QQWEIBO_USERNAME="qqweibo_name";
	
	/**  qq */
	private static final String QQ_TOKEN = "qq_token";
	private static final String QQ_EXPIRESTIME = "qq_expiresTime";
	private static final String QQ_UID = "qq_uid";
	private static final String QQ_USERNAME="qq_name";
	
	/** 人人 */
	private static final String RENREN_TOKEN = "renren_token";
	private static final String RENREN_EXPIRESTIME = "renren_expiresTime";
	private static final String RENREN_UID = "renren_uid";
	private static final String RENREN_USERNAME="renren_name";

	/**
	 * 保存access token，到SharedPreferences中。
	 *
	 * @param context Activity 上下文环境
	 * @param token Oauth2AccessToken接口
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token,int OAuth) {
		// Only token and expiry are stored here; the token must be non-null when the code matches
		// a platform, since its getters are called directly.
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// The code is compared with == against the AuthUser constants in turn; any other value
		// skips every branch, so nothing is written but commit still runs on an empty edit.
		if (OAuth==AuthUser.Sinaweibo) {
			editor.putString(SINA_TOKEN, token.getToken());
			editor.putLong(SINA_EXPIRESTIME, token.getExpiresTime());
		}
		else if (OAuth==AuthUser.Qq) {
			editor.putString(QQ_TOKEN, token.getToken());
			editor.putLong(QQ_EXPIRESTIME, token.getExpiresTime());
		}
		else if (OAuth==AuthUser.Renren) {
			editor.putString(RENREN_TOKEN, token.getToken());
			editor.putLong(RENREN_EXPIRESTIME, token.getExpiresTime());
		}
		else if (OAuth==AuthUser.QQweibo) {
			editor.putString(QQWEIBO_TOKEN, token.getToken());
			editor.putLong(QQWEIBO_EXPIRESTIME, token.getExpiresTime());
		}
		// commit writes synchronously and replaces any earlier value under the same key, so saving
		// again for a platform overwrites its previous token.
		editor.commit();
	}
	
	/**
	 * Stores the uid alone, in its own commit, leaving token, expiry and name as they were.
	 */
	public static void keepAuthUID(Context context,String uid,int OAuth) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		if (OAuth==AuthUser.Sinaweibo) {
			editor.putString(SINA_UID, uid);
		}
		else if (OAuth==AuthUser.Qq) {
			editor.putString(QQ_UID, uid);
		}
		else if (OAuth==AuthUser.Renren) {
			editor.putString(RENREN_UID, uid);
		}
		else if (OAuth==AuthUser.QQweibo) {
			editor.putString(QQWEIBO_UID, uid);
		}
		editor.commit();
		
	}
	/**
	 * Same pattern as keepAuthUID for the name key; readUserName returns it later.
	 */
	public static void keepAuthUserName(Context context,String userName,int OAuth) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		if (OAuth==AuthUser.Sinaweibo) {
			editor.putString(SINA_USERNAME, userName);
		}
		else if (OAuth==AuthUser.Qq) {
			editor.putString(QQ_USERNAME, userName);
		}
		else if (OAuth==AuthUser.Renren) {
			editor.putString(RENREN_USERNAME, userName);
		}
		else if (OAuth==AuthUser.QQweibo) {
			editor.putString(QQWEIBO_USERNAME, userName);
		}
		editor.commit();
		
	}
	
	
	/**
	 * 清空指定平台的授权数据
	 * 
	 * @param context
	 */
	public static void clearAccessData(Context context,int OAuth) {
		// Removes all four keys of the chosen platform, so a later readAccessToken for it yields
		// an empty token with expiry 0; other platforms are untouched.
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		if (OAuth==AuthUser.Sinaweibo) {
			editor.remove(SINA_TOKEN);
			editor.remove(SINA_EXPIRESTIME);
			editor.remove(SINA_UID);
			editor.remove(SINA_USERNAME);
		}
		else if (OAuth==AuthUser.Qq) {
			editor.remove(QQ_TOKEN);
			editor.remove(QQ_EXPIRESTIME);
			editor.remove(QQ_UID);
			editor.remove(QQ_USERNAME);
		}
		else if (OAuth==AuthUser.Renren) {
			editor.remove(RENREN_TOKEN);
			editor.remove(RENREN_EXPIRESTIME);
			editor.remove(RENREN_UID);
			editor.remove(RENREN_USERNAME);
		}
		else if (OAuth==AuthUser.QQweibo) {
			editor.remove(QQWEIBO_TOKEN);
			editor.remove(QQWEIBO_EXPIRESTIME);
			editor.remove(QQWEIBO_UID);
			editor.remove(QQWEIBO_USERNAME);
		}

		editor.commit();
	}

	/**
	 * Drops token and expiry for all four platforms at once but keeps every uid and user name,
	 * unlike clearAccessData.
	 */
	public static void clearAccessToken(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.remove(SINA_TOKEN);
		editor.remove(QQ_TOKEN);
		editor.remove(RENREN_TOKEN);
		editor.remove(QQWEIBO_TOKEN);
		editor.remove(SINA_EXPIRESTIME);
		editor.remove(QQ_EXPIRESTIME);
		editor.remove(RENREN_EXPIRESTIME);
		editor.remove(QQWEIBO_EXPIRESTIME);
		editor.commit();
	}
	
	/**
	 * Removes every key in the file, not only the sixteen declared in this class.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 从SharedPreferences中读取Oauth2AccessToken。
	 *
	 * @param context Activity 上下文环境
	 * @return Oauth2AccessToken实例
	 */
	public static Oauth2AccessToken readAccessToken(Context context,int OAuth) {
		// A fresh object is returned, never null; for an unknown platform code no setter is
		// called, so it keeps whatever defaults Oauth2AccessToken has.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		
		if (OAuth==AuthUser.Sinaweibo) {
			// Missing keys read as an empty string and 0, so a platform never saved, or cleared,
			// gives an empty token with expiry 0.
			token.setToken(pref.getString(SINA_TOKEN, ""));
			token.setExpiresTime(pref.getLong(SINA_EXPIRESTIME, 0));
		}
		else if (OAuth==AuthUser.Qq) {
			token.setToken(pref.getString(QQ_TOKEN, ""));
			token.setExpiresTime(pref.getLong(QQ_EXPIRESTIME, 0));
		}
		else if (OAuth==AuthUser.Renren) {
			token.setToken(pref.getString(RENREN_TOKEN, ""));
			token.setExpiresTime(pref.getLong(RENREN_EXPIRESTIME, 0));
		}
		else if (OAuth==AuthUser.QQweibo) {
			token.setToken(pref.getString(QQWEIBO_TOKEN, ""));
			token.setExpiresTime(pref.getLong(QQWEIBO_EXPIRESTIME, 0));
		}
		return token;
	}

	/**
	 * Returns the stored uid, or an empty string when the key is absent or the code matches none
	 * of the four platforms.
	 */
	public static String readUid(Context context,int OAuth) {
		String UID="";
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		if (OAuth==AuthUser.Sinaweibo) {
			UID = pref.getString(SINA_UID, "");
		}
		else if (OAuth==AuthUser.Qq) {
			UID = pref.getString(QQ_UID, "");
		}
		else if (OAuth==AuthUser.Renren) {
			UID = pref.getString(RENREN_UID, "");
		}
		else if (OAuth==AuthUser.QQweibo) {
			UID = pref.getString(QQWEIBO_UID, "");
		}
		return UID;
	}
	/**
	 * Mirrors readUid for the name key, with the same empty-string default.
	 */
	public static String readUserName(Context context,int OAuth) {
		String UserName="";
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		if (OAuth==AuthUser.Sinaweibo) {
			UserName = pref.getString(SINA_USERNAME, "");
		}
		else if (OAuth==AuthUser.Qq) {
			UserName = pref.getString(QQ_USERNAME, "");
		}
		else if (OAuth==AuthUser.Renren) {
			UserName = pref.getString(RENREN_USERNAME, "");
		}
		else if (OAuth==AuthUser.QQweibo) {
			UserName = pref.getString(QQWEIBO_USERNAME, "");
		}
		return UserName;
	}
	
}
