/*
 * Stores and reads one XMPP server host and port per account in a SharedPreferences file whose
 * name is the prefix XMPP_CONFIG_ plus the account id. The string overload parses a URI and passes
 * its host and port to the four-argument overload, which writes both keys together. The readers
 * fall back to the default host and port constants when nothing has been saved for that account.
 */
package com.valleren.droid.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.valleren.analysis.StrUtil;

public class XmppConfig {
	public static final String DEFAUTLXMPPHOST_NEW="203.0.113.10";
	public static final int DEFAUTLXMPPPORT_NEW =5222 ;

	public static void saveXmppHostInfo(Context context, long accountId,
			String hostInfo) {
		Log.v("xmpp", "saveXmppHostInfo accountId = " + accountId
				+ ",hostInfo = " + hostInfo);
		if (!StrUtil.isEmpty(hostInfo)) {
			try {
				Uri tempUrl = Uri.parse(hostInfo);
				int port = tempUrl.getPort();
				String host = tempUrl.getHost();
				Log.v("xmpp", "saveXmppHostInfo accountId = " + accountId + ",port=" + port + ",hostUrl=" + host);
				saveXmppHostInfo(context, accountId, host, port);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void saveXmppHostInfo(Context context, long accountId,
			String hostUrl, int port) {
		Log.v("xmpp", "saveXmppHostInfo accountId = " + accountId
				+ ",hostUrl = " + hostUrl + ",port=" + port);
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"XMPP_CONFIG_" + accountId, Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("XMPP_HOST", hostUrl);
		editor.putInt("XMPP_PORT", port);
		// commit writes synchronously, and its boolean success result is ignored.
		editor.commit();
	}

	public static String getXmppHostUrl(Context context, long accountId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"XMPP_CONFIG_" + accountId, Context.MODE_APPEND);
		Log.v("xmpp",
				"getXmppHostUrl  XMPP_HOST = "
						+ sharedPreferences.getString("XMPP_HOST",
								DEFAUTLXMPPHOST_NEW));
		// The default is returned only when this account's file has no XMPP_HOST key.
		return sharedPreferences.getString("XMPP_HOST",
				DEFAUTLXMPPHOST_NEW);

	}

	public static int getXmppHostPort(Context context, long accountId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"XMPP_CONFIG_" + accountId, Context.MODE_APPEND);
		Log.v("xmpp", "getXmppHostUrl  XMPP_PORT = "
				+ sharedPreferences.getInt("XMPP_PORT", DEFAUTLXMPPPORT_NEW));
		return sharedPreferences.getInt("XMPP_PORT", DEFAUTLXMPPPORT_NEW);

	}

}
