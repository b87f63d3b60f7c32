/*
 * A long-running service that keeps an XMPP connection for the signed-in account. onStartCommand
 * reads the account id and, when it is positive, registers XMPPReceiver once and builds a new
 * XmppManager. start() then listens for connectivity and data-connection changes and asks the
 * manager's PersistentConnectionListener to connect, and stop() undoes both. XMPPReceiver lets
 * other code connect, disconnect or check the link by broadcast. Without a positive account id,
 * nothing is registered and no connection is made.
 */
package com.valleren.droid.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.xmpp.ConnectivityReceiver;
import com.valleren.droid.xmpp.PersistentConnectionListener;
import com.valleren.droid.xmpp.PhoneStateChangeListener;
import com.valleren.droid.xmpp.XmppManager;
import com.valleren.lxcenter.LXApplication;

public class NotificationService extends Service
{
	private static final String LOGTAG = "xmpp";

	public static final String ACTION_XMPP_CONNECT = "com.valleren.action.xmpp.connet";

	public static final String ACTION_XMPP_DISCONNECT = "com.valleren.action.xmpp.disconnet";

	public static final String ACTION_CHECK_XMPP = "com.valleren.action.check.xmpp";

	private TelephonyManager telephonyManager;

	private XmppManager xmppManager;

	private long accountId;

	/**
	 * Registered at most once, guarded by xmppReceiverRegistered, and unregistered in onDestroy.
	 */
	private XMPPReceiver xmppReciver = new XMPPReceiver();

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	private boolean connectivityRegistered;

	private boolean xmppReceiverRegistered;

	private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);

	@Override
	public void onCreate()
	{
		Log.d(LOGTAG, "NotificationService onCreate()...");
	}

	private void initXMPP()
	{
		Log.d(LOGTAG, "NotificationService initXMPP()...");
		if (accountId > 0)
		{
			if (xmppManager != null)
				xmppManager.disconnect();
			// Any earlier manager is disconnected first, so the replaced one does not stay
			// connected.
			xmppManager = new XmppManager(this, accountId, LXApplication.getInstance().getApiCode(), "", "lxcenter");
			start();
		}
	}

	@Override
	public void onDestroy()
	{
		Log.d(LOGTAG, "NotificationService onDestroy()...");
		stop();
		if (xmppManager != null)
			xmppManager.disconnect();
		if (xmppReceiverRegistered)
		{
			unregisterReceiver(xmppReciver);
			xmppReceiverRegistered = false;
		}
		// Asks the system to start a new instance as soon as this one is destroyed.
		startService(new Intent(this, NotificationService.class));
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onRebind(Intent intent)
	{
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Returning true makes the system call onRebind when clients bind again. onBind returns
		// null, so no binder is ever handed out.
		return true;
	}

	public XmppManager getXmppManager()
	{
		return xmppManager;
	}

	// 连接服务器
	public void connect()
	{
		Log.d(LOGTAG, "NotificationService connect()...");
		// Relies on onStartCommand or XMPPReceiver having built xmppManager whenever accountId is
		// positive.
		if (accountId > 0)
		{
			Log.d(LOGTAG, " NotificationService connect()... enter");
			((PersistentConnectionListener) xmppManager.getConnectionListener()).connect();
		}
	}

	public void disconnect()
	{
		Log.d(LOGTAG, "NotificationService disconnect()...");
		getXmppManager().disconnect();
	}

	private void registerConnectivityReceiver()
	{
		Log.d(LOGTAG, "NotificationService registerConnectivityReceiver()...");
		// telephonyManager is set in onStartCommand, so this must run after it. The phone listener
		// is re-registered on every call, but the connectivity receiver only once.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		if (!connectivityRegistered)
		{
			registerReceiver(connectivityReceiver, filter);
			connectivityRegistered = true;
		}
	}

	private void unregisterConnectivityReceiver()
	{
		Log.d(LOGTAG, "unregisterConnectivityReceiver()...");
		// It stays null when the service never had a positive account id, so stop() from onDestroy
		// skips the listener.
		if (telephonyManager != null)
		{
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (connectivityReceiver != null && connectivityRegistered)
		{
			unregisterReceiver(connectivityReceiver);
			connectivityRegistered = false;
		}
	}

	private void start()
	{
		Log.d(LOGTAG, "NotificationService start()...");
		registerConnectivityReceiver();
		((PersistentConnectionListener) xmppManager.getConnectionListener()).connect();
	}

	private void stop()
	{
		Log.d(LOGTAG, "NotificationService stop()...");
		unregisterConnectivityReceiver();
		if (xmppManager != null)
			xmppManager.disconnect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// The id is read on every start, so a login after the service is already running takes
		// effect at the next start command.
		accountId = LXApplication.getInstance().getAccountId();
		Log.v(LOGTAG, "NotificationService onStartCommand");
		if (accountId > 0)
		{
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			IntentFilter xmppFilter = new IntentFilter();
			xmppFilter.addAction(ACTION_XMPP_CONNECT);
			xmppFilter.addAction(ACTION_XMPP_DISCONNECT);
			xmppFilter.addAction(ACTION_CHECK_XMPP);
			if (!xmppReceiverRegistered)
			{
				registerReceiver(xmppReciver, xmppFilter);
				xmppReceiverRegistered = true;
			}
			initXMPP();
			// START_STICKY asks the system to recreate the service after it is killed. The
			// no-account path returns the default mode instead.
			return START_STICKY;
		}
		else
		{
			Log.v(LOGTAG, "NotificationService 无法启动XMPP连接，原因：账户ID为空");
			return super.onStartCommand(intent, flags, startId);
		}
	}

	private class XMPPReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null || !StrUtil.isNotEmpty(intent.getAction()))
				return;
			FileUtil.writeStringToFileByTime("xmppLog.txt", "XMPPReceiver onReceive !!! action = " + intent.getAction() + ",accountId=" + accountId);
			// The id is fetched again here, so a broadcast after login works even when the service
			// started without an account.
			if (accountId <= 0)
			{
				accountId = LXApplication.getInstance().getAccountId();
			}
			if (accountId > 0)
			{
				if (ACTION_XMPP_CONNECT.equals(intent.getAction()))
				{
					if (accountId > 0)
					{
						if (xmppManager != null)
							xmppManager.disconnect();
						xmppManager = new XmppManager(NotificationService.this, accountId, LXApplication.getInstance().getApiCode(), "", "lxcenter");
						start();
					}
				}
				else if (ACTION_XMPP_DISCONNECT.equals(intent.getAction()))
				{
					xmppManager.disconnect();
					stop();
				}
				else if (ACTION_CHECK_XMPP.equals(intent.getAction()))
				{
					// A show value above 0 only reports the state with a toast and does not
					// reconnect. A show of 0 reconnects when the link is down, either through
					// start() on the existing manager or through initXMPP when there is none.
					int show = intent.getIntExtra("show", 0);
					Log.v(LOGTAG, "NotificationService  ACTION_CHECK_XMPP");
					if (xmppManager == null || !xmppManager.isConnected())
					{
						Log.v(LOGTAG, "NotificationService  ACTION_CHECK_XMPP UNconnect！！！");
						if (show > 0)
							Toast.makeText(context, "XMPP已断开连接！！！", Toast.LENGTH_SHORT).show();
						else
						{
							FileUtil.writeStringToFileByTime("xmppLog.txt", "XMPP已断开连接！！！尝试重新连接");
							Log.v(LOGTAG, "NotificationService receive check try to connet toXMPP");
							if (xmppManager != null)
							{
								FileUtil.writeStringToFileByTime("xmppLog.txt", "xmppManager对象为空，尝试重新连接");
								start();
							}
							else
							{
								initXMPP();
								FileUtil.writeStringToFileByTime("xmppLog.txt", "xmppManager对象不为空，尝试重新连接");
							}

						}
					}
					else
					{
						Log.v(LOGTAG, "NotificationService  ACTION_CHECK_XMPP connect！！！");
						FileUtil.writeStringToFileByTime("xmppLog.txt", "XMPP连接正常！！！");
						if (show > 0)
							Toast.makeText(context, "XMPP连接正常！！！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
