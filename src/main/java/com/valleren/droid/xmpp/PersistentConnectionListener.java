/*
 * Keeps the XMPP connection alive by reconnecting after it drops with an error.
 * connectionClosedOnError disconnects and calls connect, which starts at most one daemon thread at
 * a time. That thread waits a growing delay and then calls XmppManager.connect, repeating while a
 * connection exists but is not connected or not authenticated. After more than 50 attempts with
 * the network up, the thread instead asks the web server for a backup XMPP host, saves it, and
 * ends. The HTTP callback then posts RECONNECT, and the handler calls connect to start a new
 * thread whose counter begins at zero.
 */
package com.valleren.droid.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valleren.config.Constants;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.HttpUtil;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;

import java.util.Random;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.json.JSONObject;

/**
 * XMPPConnection断开监听,重连机制
 */
public class PersistentConnectionListener implements ConnectionListener {

	private static final String LOGTAG = "TIXA_DROID";
	private final XmppManager xmppManager;
	private Thread reconnectionThread;

	/**
	 * Fixed per listener at a value from 5 to 15 seconds, this base scales every reconnect delay.
	 */
	private int randomBase = new Random().nextInt(11) + 5;

	// 连接次数超过50次时切换xmppUrl
	private static final int MXA_START_CHANGE_XMPPURL = 50;

	/**
	 * Endpoint that is queried for a backup XMPP host once the attempt limit is passed.
	 */
	private final String URL_GET_XMPPURL = Constants.webDomain
			+ "account/getBackXmppServer.jsp";

	/**
	 * Created without a Looper argument, so handleMessage runs on the thread whose Looper was
	 * current when this listener was built. It restarts reconnection after a host lookup.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECONNECT:
				// 获取新的xmppUrl，重连
				connect();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	private final int RECONNECT = 1001;


	/**
	 * 构造函数
	 *
	 * @param xmppManager
	 */
	public PersistentConnectionListener(final XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}


	/**
	 * 是否需要重连：连接存在，并且没有连接或者没有验证
	 *
	 * @return
	 */
	private boolean isReconnectionAllowed() {
		// Returns false when the connection is null, which ends the reconnection loop. It also
		// returns false for a connection that is connected and authenticated.
		return xmppManager.getConnection() != null
				&& (!xmppManager.getConnection().isConnected() || !xmppManager
						.getConnection().isAuthenticated());
	}


	/**
	 * 是否需要切换xmppServer
	 *
	 * @return
	 */
	private boolean isNeedChangeXmppUrl(int attempts) {
		/*
		 * 1、有网的情况
		 * 2、连接xmpp大于某个次数
		 */

		if (xmppManager.getContext() != null
				&& HttpUtil.isConnectInternet(xmppManager.getContext())
				&& attempts > MXA_START_CHANGE_XMPPURL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 连接服务器，逻辑是这样的 1：根据连接的次数设定下次重连的睡眠时间 2：睡眠时要注意用户已经退出系统 3：连接次数超过50次的时候，需要重新获取xmppUrl
	 */
	public synchronized void connect() {
		// connectInit runs on every call, even when a reconnection thread is already running.
		xmppManager.connectInit();

		Log.d(LOGTAG, " connect() ...");
		FileUtil.writeStringToFileByTime("xmppLog.txt", "进入xmpp重连方法   this.isReconnectionAllowed() "
				+ isReconnectionAllowed());

		// The isAlive check stops a second caller from starting a parallel reconnection thread
		// while one is still running.
		if (isReconnectionAllowed()
				&& (reconnectionThread == null || !reconnectionThread.isAlive())) {
			Log.d(LOGTAG, " connect() 1 ...");

			reconnectionThread = new Thread() {

				// Counted per thread, so a thread started after a host switch begins again at
				// zero.
				private int attempts = 0;

				// 自增并得到重连延迟
				private int timeDelay() {

					// With randomBase 10, attempts 1 to 7 wait 10 seconds, attempts 8 to 13 wait
					// 60 seconds, and from attempt 14 on each waits 300 seconds.
					attempts++;
					if (attempts > 13) {
						return randomBase * 6 * 5;
					} else if (attempts > 7) {
						return randomBase * 6;
					} else {
						return randomBase;
					}

				}

				@Override
				public void run() {

					// 如果用户已经登陆并且XMPPConnection没有连接,则开始重连
					while (isReconnectionAllowed()) {
						// 在尝试重连前延迟一段时间
						int timeDelay = timeDelay();
						// Sleeping one second at a time lets the wait end early if the connection
						// is restored or removed meanwhile.
						while (isReconnectionAllowed() && timeDelay > 0) {
							try {
								Thread.sleep(1000);
								timeDelay--;
								// 减一后要重新判断是否符合重连条件，所以放在while中
								notifyAttemptToReconnectIn(timeDelay);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
								// An interrupt skips the decrement, so that second is waited
								// again, and a failure is reported.
								notifyReconnectionFailed(e1);
							}
						}
						FileUtil.writeStringToFileByTime("xmppLog.txt",
								"进入xmpp重连方法   PersistentConnectionListener.this.isReconnectionAllowed() "
										+ PersistentConnectionListener.this
												.isReconnectionAllowed());

						// 再判断一次,如果用户退出了,不用再连了
						if (isReconnectionAllowed()) {
							try {
								// 走到这里有可能是正常的连接失败，或者其他的一些情况也会走到这（网络断开等等）
								boolean needChangeXmppUrl = isNeedChangeXmppUrl(attempts);
								Log.d(LOGTAG, "needChangeXmppUrl = "
										+ needChangeXmppUrl + ",attempts="
										+ attempts);
								if (!needChangeXmppUrl) {
									FileUtil.writeStringToFileByTime("xmppLog.txt",
											 "开始调用XMPP的connect方法");
									// An exception from connect is printed and the loop goes on,
									// so a failed attempt just leads to the next delay.
									xmppManager.connect();
								} else {
									// Returning ends this thread instead of retrying the old host.
									// The handler restarts reconnection once the lookup finishes.
									Log.d(LOGTAG,
											"连接多次后依然没连上，重新获取服务器xmppUrl");
									getXmppUrlFromServer(xmppManager
											.getContext());
									// 获取xmppUrl后由handler重新启动重连
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			};

			reconnectionThread.setName("Smack Reconnection Manager");
			reconnectionThread.setDaemon(true);
			reconnectionThread.start();
		}
	}

	private void getXmppUrlFromServer(final Context context) {
		LXParameters params = new LXParameters();
		params.add("accountId", xmppManager.getAccountId());
		params.add("apiCode", xmppManager.getApiCode());

		// Both callbacks post RECONNECT, so reconnection resumes whether or not the lookup
		// succeeds.
		HttpUtil.request(URL_GET_XMPPURL, params, "", new RequestListener() {
			
			@Override
			public void onError(LXHTTPException e) {
				Log.d("TIXA_DROID", "切换xmppUrl net error!!!");

				// 由于网络等原因没能获取，继续重连
				handler.obtainMessage(RECONNECT).sendToTarget();
			}
			
			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A missing xmppServerUrl key does not throw, because optString supplies a
					// default. A JSON parse failure skips the save but still posts RECONNECT.
					String serverUrl = json.optString("xmppServerUrl");
					XmppConfig.saveXmppHostInfo(context,
							xmppManager.getAccountId(), serverUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				handler.obtainMessage(RECONNECT).sendToTarget();

			}
		});
	}

	// 通知重连失败
	protected void notifyReconnectionFailed(Exception e) {
		// Both notify methods pass the event to the logging callbacks only while reconnection is
		// still wanted.
		if (isReconnectionAllowed()) {
			reconnectionFailed(e);
		}
	}

	protected void notifyAttemptToReconnectIn(int delay) {
		if (isReconnectionAllowed()) {
			reconnectingIn(delay);
		}
	}

	boolean done = false;

	@Override
	public void connectionClosed() {
		Log.d(LOGTAG, "connectionClosed()");
		// A normal close only logs and records the close. It does not start reconnection.
		done = true;
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.d(LOGTAG, "connectionClosedOnError()...");
		done = false;
		if (e instanceof XMPPException) {
			XMPPException xmppEx = (XMPPException) e;
			StreamError error = xmppEx.getStreamError();
			if (error != null) {
				String reason = error.getCode();
				// A conflict stream error returns here, with no disconnect and no reconnect.
				if ("conflict".equals(reason)) {
					return;
				}
			}
		}

		// Disconnecting first leaves the connection not connected, so the reconnection check below
		// can pass.
		if (xmppManager.getConnection() != null
				&& xmppManager.getConnection().isConnected()) {
			xmppManager.getConnection().disconnect();
		}

		if (isReconnectionAllowed()) {
			connect();
		}

	}

	@Override
	public void reconnectingIn(int seconds) {
		// These ConnectionListener callbacks only log.
		Log.d(LOGTAG, "reconnectingIn( " + seconds + ")...");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d(LOGTAG, "reconnectionFailed()...");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(LOGTAG, "reconnectionSuccessful()...");
	}
}
