/*
 * Owns one XMPP connection for one account. It builds the connection lazily from the per-account
 * host and port kept by XmppConfig. It then connects, registers IQ providers for the
 * "notification" element under five namespaces, attaches the connection listener, logs in, and
 * installs a packet listener that sees every packet. Both listeners are created once in the
 * constructor and reused across connects. connect and connectInit are synchronized on this
 * instance, while terminatePersistentConnection does its work on a new thread without that lock.
 * Each step and failure of connect is logged and appended to xmppLog.txt through FileUtil.
 */
package com.valleren.droid.xmpp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.valleren.droid.service.NotificationService;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.FileUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * XmppManager 管理XMPP网络连接的声明周期
 */
public class XmppManager {

	private static final String LOGTAG = "TIXA_DROID";

	private static final String XMPP_RESOURCE_NAME = "AndroidpnClient";

	private Context context;

	private XMPPConnection connection;
	private long accountId;
	private String username;
	private String password;
	private String apiCode;
	private Handler handler;
	private Thread reconnection;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Thread getReconnection() {
		return reconnection;
	}

	public void setReconnection(Thread reconnection) {
		this.reconnection = reconnection;
	}

	private String appKey;
	private ConnectionListener connectionListener;
	private PacketListener notificationPacketListener;


	private static final boolean debug = true;

	/**
	 * The username joins the account id, an underscore, the device unique id and "v1.0". For
	 * example, account 42 with unique id abc gives "42_abcv1.0".
	 */
	public XmppManager(NotificationService context,long accountId,String apiCode,String password,String appKey) {
		this.context = context;
		String tempId = AndroidUtil.getUniqueId((Context)context);
		Log.v("test","xmpp did  = " + tempId + "v1.0-lxhelp,accountId = " + accountId);
		this.accountId = accountId;
		this.apiCode = apiCode;
		this.appKey = appKey;
		this.username = accountId + "_" + tempId + "v1.0";
		this.password = password;

		// Both listeners receive this manager, which gives them access to its connection and
		// fields.
		connectionListener = new PersistentConnectionListener(this);
		notificationPacketListener = new NotificationPacketListener(this);

	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getApiCode() {
		return apiCode;
	}

	public void setApiCode(String apiCode) {
		this.apiCode = apiCode;
	}

	public Context getContext() {
		return this.context;
	}
	public void disconnect() {
		if (debug) {
			Log.d(LOGTAG, "disconnect()...");
		}
		this.terminatePersistentConnection();
	}


	/**
	 * Returns at once, and the disconnect happens on a background thread. The packet listener is
	 * removed before disconnecting so it receives nothing more. isConnected also requires
	 * authentication, so a connection that is open but not logged in is left as it is.
	 */
	public void terminatePersistentConnection() {
		if (debug) {
			Log.d(LOGTAG, "terminatePersistentConnection isConnected()..."
					+ isConnected());
		}
		Runnable runnable = new Runnable() {
			public void run() {
				if (isConnected()) {
					if (debug) {
						Log.d(LOGTAG,
								"terminatePersistentConnection()... run()");
					}
					getConnection().removePacketListener(
							getNotificationPacketListener());
					getConnection().disconnect();
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public PacketListener getNotificationPacketListener() {
		return notificationPacketListener;
	}

	/**
	 * isConnected and isAuthenticated apply exactly the same three checks.
	 */
	public boolean isConnected() {
		return connection != null && connection.isConnected()
				&& connection.isAuthenticated();
	}

	public boolean isAuthenticated() {
		return connection != null && connection.isConnected()
				&& connection.isAuthenticated();
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Builds the connection only while the field is null. Later calls, including calls after a
	 * disconnect, keep the existing object, so a host or port saved afterwards in XmppConfig is
	 * only picked up by a new manager.
	 */
	public synchronized void connectInit() {
		if (connection == null) {
			String xmppHost = XmppConfig.getXmppHostUrl(context, accountId);
			int xmppPort = XmppConfig.getXmppHostPort(context, accountId);
			Log.v(LOGTAG, "xmppHost=" + xmppHost + ",xmppPort=" + xmppPort);
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					xmppHost, xmppPort);
			// debug is a constant true, so the Smack debugger is always enabled here.
			if(debug) connConfig.setDebuggerEnabled(true);
			connection = new XMPPConnection(connConfig);
			setConnection(connection);
		}
	}

	public synchronized void connect() {
		FileUtil.writeStringToFileByTime("xmppLog.txt", "进入XMPP的connect方法");
		Log.d(LOGTAG, "startConnect start connet !!!!");
		this.connectInit();
		
		FileUtil.writeStringToFileByTime("xmppLog.txt","xmpp是否是连接状态 ： " + isConnected());
		// This uses the connection's own isConnected rather than this class's method. An open but
		// unauthenticated connection therefore skips connecting and goes straight to the login
		// step.
		if (!connection.isConnected()) {

			try {
				// On failure the method returns before registering providers, the connection
				// listener or the login. A later call to connect tries again with the same
				// connection object.
				connection.connect();
				Log.i(LOGTAG, "XMPP connected successfully");
				// Providers are registered in the process-wide ProviderManager singleton, keyed by
				// element name and namespace. All five share the element "notification" and differ
				// only in namespace.
				ProviderManager providerManager = ProviderManager.getInstance();
				providerManager.addIQProvider("notification",
						"tixasns:iq:newnotification", new NewNotificationIQProvider());
				providerManager.addIQProvider("notification",
						"tixasns:iq:shout", new ShoutIQProvider());
				providerManager.addIQProvider("notification",
						"tixasns:iq:im", new NewIMIQProvider());
				providerManager.addIQProvider("notification",
						"tixasns:iq:newmessage", new NewMessageIQProvider());
				providerManager.addIQProvider("notification",
						"tixasns:iq:syschange", new NewSyschangeIQProvider());
				connection.addConnectionListener(this.getConnectionListener());
				
			} catch (Exception e) {
				Log.e(LOGTAG, "startConnect XMPP connection failed", e);
				FileUtil.writeStringToFileByTime("xmppLog.txt","xmpp连接状态异常退出 ： " + e.getMessage());
				return;
			}

		} else {
			Log.i(LOGTAG, "startConnect XMPP connected already!!!");
		}
		
		FileUtil.writeStringToFileByTime("xmppLog.txt","xmpp是否是认证状态(1) ： " + isAuthenticated());
		// Logs in with the fixed resource name. If login throws, the method returns without
		// attaching the packet listener.
		if (!isAuthenticated()) {

			try {
				getConnection().login(username, password, XMPP_RESOURCE_NAME);
			} catch (Exception e) {
				Log.e(LOGTAG, " XMPP Authenticate failed", e);
				FileUtil.writeStringToFileByTime("xmppLog.txt","xmpp认证状态异常退出(1) ：" + e.getMessage());
				return;
			}
			Log.d(LOGTAG, "startConnect start Login!!! username ="+ username + ",XmppManager.this = "+ XmppManager.this);
			FileUtil.writeStringToFileByTime("xmppLog.txt","xmpp认证状态(2)");
			try {
				// accept every packet
				PacketFilter packetFilter = new PacketFilter() {
					@Override
					public boolean accept(Packet packet) {
						return true;
					}
				};
				PacketListener packetListener = getNotificationPacketListener();
				connection.addPacketListener(packetListener, packetFilter);
				
				
				Log.i(LOGTAG, "xmpp Login success");
				FileUtil.writeStringToFileByTime("xmppLog.txt", "XMPP已连接成功");
			} catch (Exception e) {
				Log.e(LOGTAG,
						"startConnect Failed to login to xmpp server. Caused by: "
								+ e.getMessage());
				FileUtil.writeStringToFileByTime("xmppLog.txt","xmpp认证状态异常退出(2) ：" + e.getMessage());
			}
			// This line is written whether or not attaching the listener succeeded.
			FileUtil.writeStringToFileByTime("xmppLog.txt","XMPP连接结束");
		}
	}
}
