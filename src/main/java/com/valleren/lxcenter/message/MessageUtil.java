/*
 * Turns Notification and Invite records into row text and decides whether a row shows a status
 * line or a pair of answer buttons. For rows still awaiting an answer, it binds both buttons so
 * that a click shows a progress dialog, sends an HTTP GET on a new thread, updates the record and
 * posts the outcome to the shared handler. The handler then dismisses the dialog, shows a toast
 * and calls the listener given to the constructor. Notification rows use message codes 0 and
 * EXPIRED, and Invite rows use 3 and -3. The handler is created with the no-argument Handler
 * constructor, so the object must be built on a thread with a Looper, normally the UI thread.
 */
package com.valleren.lxcenter.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.HttpUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Invite;
import com.valleren.lx.model.Notification;

public class MessageUtil {

	/**
	 * IGNOR, UNDO, DONE and EXPIRED serve both as a notification's responstate values and as
	 * handler message codes. A successful notification reply is posted with code 0, which is UNDO.
	 */
	public final static int IGNOR = -1;

	public final static int UNDO = 0;

	public final static int DONE = 1;

	public final static int EXPIRED = -2;

	/**
	 * The four office types select, in the same order, the four organization endpoints below.
	 * getCanResponse also treats rows of these types as answerable.
	 */
	private final static long OFFICE_TYPE_1 = 1310020;

	private final static long OFFICE_TYPE_2 = 1310022;

	private final static long OFFICE_TYPE_3 = 1310023;

	private final static long OFFICE_TYPE_4 = 1310024;

	private final static String RESPONSEHTTP = Constants.webDomain + "message/responseNotification.jsp";

	private final static String INVITEHTTP = Constants.webDomain + "invite/receiveInvite.jsp";

	private final static String OFFICERESPONSEHTTP_1 = Constants.webDomain + "organization/dealApply.jsp";

	private final static String OFFICERESPONSEHTTP_2 = Constants.webDomain + "organization/addMember.jsp";

	private final static String OFFICERESPONSEHTTP_3 = Constants.webDomain + "organization/sendApply.jsp";

	private final static String OFFICERESPONSEHTTP_4 = Constants.webDomain + "organization/friend/dealFriendApply.jsp";

	/**
	 * accountId is placed in every request URL; apiCode is placed only in requests to INVITEHTTP.
	 */
	private long accountId;

	private String apiCode;

	private Context context;

	/**
	 * Shared by all clicks: each click replaces it with a new dialog, and the handler dismisses
	 * whichever dialog it holds when a result arrives.
	 */
	private LXProgressDialog pd;

	private onCallBackListner onCallBackListener;

	private onInviteCallBackListner onInviteCallBackListner;

	/**
	 * Notification mode: the invite listener stays null, so the handler's invite cases reach no
	 * callback.
	 */
	public MessageUtil(Context context, long accountId, String apiCode, onCallBackListner onCallBackListner) {
		this.context = context;
		this.accountId = accountId;
		this.apiCode = apiCode;
		this.onCallBackListener = onCallBackListner;
	}

	/**
	 * Invite mode: the notification listener stays null, so the handler's notification cases reach
	 * no callback.
	 */
	public MessageUtil(Context context, long accountId, String apiCode, onInviteCallBackListner onInviteCallBackListner) {
		this.context = context;
		this.accountId = accountId;
		this.apiCode = apiCode;
		this.onInviteCallBackListner = onInviteCallBackListner;
	}

	/**
	 * 根据类型返回描述
	 * 
	 * @return
	 */
	public String getInviteDes(Invite i) {
		if (i == null)
			return "";
		// Any inviteType other than 1 is worded as an invite to this user, and 1 as an invite this
		// user sent. Space ids 5 and 6 have fixed names, other positive ids use the space name,
		// and zero or negative ids mean an authorization request. For example, inviteType 0 with
		// spaceId 6 gives "邀请你加入 "行业"".
		if (i.getInviteType() != 1) {
			return i.getSpaceId() == 5 ? "邀请你加入 \"云端号簿\"" : i.getSpaceId() == 6 ? "邀请你加入 \"行业\"" : i.getSpaceId() > 0 ? "邀请你加入 \"" + i.getSpaceName() + "\"" : "请求授权";
		} else
			return i.getSpaceId() == 5 ? "邀请对方加入 \"云端号簿\"" : i.getSpaceId() == 6 ? "邀请对方加入 \"行业\"" : i.getSpaceId() > 0 ? "邀请对方加入 \"" + i.getSpaceName() + "\""
					: "请求对方授权";
	}

	public String getInviteContent(Invite i) {
		if (i == null)
			return "";
		// Content equal to the space name is hidden, since getInviteDes already shows that name.
		if (StrUtil.isNotEmpty(i.getContent()) && !i.getContent().equals(i.getSpaceName())) {

			return "邀请内容: " + i.getContent();

		} else {
			return "";
		}
	}

	/**
	 * 根据状态返回描述
	 * 
	 * @param state
	 * @return
	 */
	public String getInviteStatus(int state) {
		String text = "";
		// Only 1, -1 and 0 have text; any other state yields an empty string.
		switch (state) {
		case 1:
			text = "已同意";
			break;
		case -1:
			text = "已拒绝";
			break;
		case 0:
			text = "已送达";
			break;
		}
		return text;
	}

	/**
	 * 根据类型和状态返回描述
	 * 
	 * @param type
	 * @param responstate
	 * @return
	 */
	public String getResponseText(long type, int responstate) {
		String text = "";
		// The text depends only on responstate: IGNOR and DONE have wording, while UNDO, EXPIRED
		// and other values give an empty string.
		switch (responstate) {
		case IGNOR:
			text = "您忽略了对方请求";
			break;
		case DONE:
			text = "您同意了对方请求";
			break;
		}
		return text;
	}

	/**
	 * 状态是否可以回应
	 * 
	 * @return
	 */
	public boolean getCanResponse(Notification notification) {
		// The argument must not be null, because its getters are called at once;
		// formatResponseView checks for null before calling.
		boolean flag = false;
		if (notification.isCanResponse() == 1) {
			flag = true;
		} else if (notification.isCanResponse() == 99) {
			flag = true;
		} else if ((notification.getTotleType() == 6301L || notification.getTotleType() == 6302L)
				&& (notification.getType() == OFFICE_TYPE_1 || notification.getType() == OFFICE_TYPE_2 || notification.getType() == OFFICE_TYPE_3 || notification.getType() == OFFICE_TYPE_4)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 根据各种状态来设定控件显示
	 * 
	 * @param statusLayout
	 * @param ll
	 * @param n
	 */
	public void formatResponseView(LinearLayout statusLayout, LinearLayout ll, Notification n) {
		// statusLayout holds the result text and ll holds the two buttons; at most one of them is
		// made visible.
		if (n == null || !getCanResponse(n)) {
			statusLayout.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		} else if (n.getResponstate() == DONE) {// 同意邀请
			statusLayout.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
			TextView responseDesView = (TextView) statusLayout.findViewById(R.id.responseDesView);
			responseDesView.setText(getResponseText(n.getType(), n.getResponstate()));

		} else if (n.getResponstate() == IGNOR) {// 拒绝邀请
			statusLayout.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
			TextView responseDesView = (TextView) statusLayout.findViewById(R.id.responseDesView);
			responseDesView.setText(getResponseText(n.getType(), n.getResponstate()));

		} else if (n.getResponstate() == EXPIRED) {// 超时
			statusLayout.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
			TextView responseDesView = (TextView) statusLayout.findViewById(R.id.responseDesView);
			responseDesView.setText(getResponseText(n.getType(), n.getResponstate()));

		} else if (n.getResponstate() == EXPIRED) {

			statusLayout.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			Button button1 = (Button) ll.findViewById(R.id.button1);
			Button button2 = (Button) ll.findViewById(R.id.button2);
			getButtonClickLisentner(n, button1, button2);

		} else {// 等待回应和待验证是要显示按钮
			statusLayout.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			Button button1 = (Button) ll.findViewById(R.id.button1);
			Button button2 = (Button) ll.findViewById(R.id.button2);
			// 两个按钮的监听事件
			getButtonClickLisentner(n, button1, button2);

		}
	}

	public String getNotifiContent(Notification n) {
		if (n == null)
			return "";
		String ss = n.getContent();
		// Only type 2000000 gets the extend_1 value appended as a download line.
		if (n.getType() == 2000000L) {// 显示下载地址
			ss += "\n" + "下载地址:" + n.getExtend_1();
		}
		return ss;
	}

	/**
	 * 消息发送回执状态
	 * 
	 * @param statusLayout
	 * @param ll
	 * @param i
	 */
	public void formatInviteView(LinearLayout statusLayout, LinearLayout ll, Invite i) {
		if (i == null) {
			statusLayout.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		} else if (i.getStatus() == -1) {// 拒绝
			statusLayout.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
			TextView responseDesView = (TextView) statusLayout.findViewById(R.id.responseDesView);
			responseDesView.setText(getInviteStatus(i.getStatus()));

		} else if (i.getStatus() == 1) {// 同意
			statusLayout.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
			TextView responseDesView = (TextView) statusLayout.findViewById(R.id.responseDesView);
			responseDesView.setText(getInviteStatus(i.getStatus()));

		} else if (i.getInviteType() == 1) {
			statusLayout.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
			TextView responseDesView = (TextView) statusLayout.findViewById(R.id.responseDesView);
			responseDesView.setText(getInviteStatus(i.getStatus()));

		} else { // 等待回应和已送达都要显示按钮
			statusLayout.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			Button button1 = (Button) ll.findViewById(R.id.button1);
			Button button2 = (Button) ll.findViewById(R.id.button2);
			// 两个按钮的监听事件
			getButtonClickLisentner(i, button1, button2);

		}
	}

	/**
	 * Calls onPrepare, then binds button1 to accept and button2 to ignore. setOnClickListener
	 * replaces earlier listeners, so a recycled row's buttons act on the latest notification
	 * passed in.
	 */
	private void getButtonClickLisentner(final Notification notification, final Button b1, final Button b2) {
		if (onCallBackListener != null) {
			onCallBackListener.onPrepare(notification);
		}
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = new LXProgressDialog(context, "正在处理");
				pd.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This accept path sends the message id as the invite id. Any reply that
						// is not an HTTP exception counts as success, whereas the other paths also
						// require a positive number.
						if (notification.getType() == 1310001L && notification.isCanResponse() == 99) {// 通过
							String url = INVITEHTTP + "?accountId=" + accountId + "&inviteIDs=" + notification.getMessageId() + "&apiCode=" + apiCode;
							String ss = HttpUtil.doGet(url);
							if (StrUtil.isHttpException(ss)) {
								handler.sendEmptyMessage(EXPIRED);
							} else {
								notification.setResponstate(DONE);
								Message message = new Message();
								message.what = 0;
								message.obj = notification;
								handler.sendMessage(message);
							}
						} else if (notification.getTotleType() == 6301L || notification.getTotleType() == 6302L) {

							// If the type matches none of the four office types, ss stays empty
							// and no request is sent. The empty reply then ends in EXPIRED, either
							// through isHttpException or because parseReply returns -1.
							String ss = "";
							Log.v("MESSAGE", "getButtonClickLisentner organizationId = " + notification.getExtend_3());
							
							if (notification.getType() == OFFICE_TYPE_1) {
								String inviteUrl = OFFICERESPONSEHTTP_1 + "?oppAccountId=" + accountId + "&accountId=" + notification.getsAccountID() + "&inviteAid=" + notification.getInviteAid()
										+ "&organizationId=" + notification.getExtend_3() + "&status=" + 1;
								ss = HttpUtil.doGet(inviteUrl);
							} else if (notification.getType() == OFFICE_TYPE_2) {
								String inviteUrl = OFFICERESPONSEHTTP_2 + "?accountId=" + accountId + "&organizationId=" + notification.getExtend_3() + "&inviteAid=" + notification.getsAccountID()
										+ "&oppAccountId=" + notification.getsAccountID() + "&status=" + 1;
								ss = HttpUtil.doGet(inviteUrl);
							} else if (notification.getType() == OFFICE_TYPE_3) {
								String inviteUrl = OFFICERESPONSEHTTP_3 + "?accountId=" + accountId + "&showAccountId=" + notification.getsAccountID() + "&inviteAid=" + notification.getsAccountID()
										+ "&organizationId=" + notification.getExtend_3() + "&status=" + 1;
								ss = HttpUtil.doGet(inviteUrl);
							} else if (notification.getType() == OFFICE_TYPE_4) {
								String inviteUrl = OFFICERESPONSEHTTP_4 + "?accountId=" + accountId + "&showAccountId=" + notification.getsAccountID() + "&organizationId="
										+ notification.getExtend_3() + "&status=" + 1;
								ss = HttpUtil.doGet(inviteUrl);
							}
							// A non-numeric, negative or zero reply means failure, and a positive
							// one means success.
							if (StrUtil.isHttpException(ss)) {
								handler.sendEmptyMessage(EXPIRED);
							} else if (parseReply(ss) < 0) {
								handler.sendEmptyMessage(EXPIRED);
							} else {
								// This parse cannot throw, since parseReply already parsed the
								// same string without error.
								if (Long.parseLong(ss) > 0) {
									// 只修改为已经添加
									notification.setResponstate(DONE);
									Message message = new Message();
									message.what = 0;
									message.obj = notification;
									handler.sendMessage(message);
									// Only accepting an organization request sends this broadcast;
									// ignoring one does not.
									Intent in = new Intent();
									in.setAction("com.valleren.action.update.officelist");
									context.sendBroadcast(in);
								} else {
									handler.sendEmptyMessage(EXPIRED);
								}
							}
						}
						// 其他邀请
						else {
							// Types outside the earlier branches use the generic endpoint, with
							// status 1 for accept here and -1 for ignore in button2.
							String url = RESPONSEHTTP + "?accountId=" + accountId + "&senderId=" + notification.getsAccountID() + "&type=" + notification.getType() + "&messageId="
									+ notification.getMessageId() + "&status=" + 1;
							String ss = HttpUtil.doGet(url);
							if (StrUtil.isHttpException(ss)) {
								handler.sendEmptyMessage(EXPIRED);
							} else if (parseReply(ss) < 0) {
								handler.sendEmptyMessage(EXPIRED);
							} else {
								if (Long.parseLong(ss) > 0) {
									// 只修改为已经添加
									notification.setResponstate(DONE);
									Message message = new Message();
									message.what = 0;
									message.obj = notification;
									handler.sendMessage(message);
								} else {
									handler.sendEmptyMessage(EXPIRED);
								}
							}
						}
					}
				}).start();
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = new LXProgressDialog(context, "正在处理");
				pd.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Ignoring this kind of invite sends no request: the state is set to IGNOR
						// locally and reported as a success.
						if (notification.getType() == 1310001L && notification.isCanResponse() == 99) {// 忽略
							notification.setResponstate(IGNOR);
							Message message = new Message();
							message.what = 0;
							message.obj = notification;
							handler.sendMessage(message);
							return;
						} else if (notification.getTotleType() == 6301L || notification.getTotleType() == 6302L) {
							String ss = "";
							// Ignore requests carry status -1 and fewer parameters than the
							// matching accept requests; a positive reply sets IGNOR.
							if (notification.getType() == OFFICE_TYPE_1) {
								String inviteUrl = OFFICERESPONSEHTTP_1 + "?oppAccountId=" + accountId + "&accountId=" + notification.getsAccountID() + "&organizationId="
										+ notification.getExtend_3() + "&status=" + -1;
								ss = HttpUtil.doGet(inviteUrl);
							} else if (notification.getType() == OFFICE_TYPE_2) {
								String inviteUrl = OFFICERESPONSEHTTP_2 + "?accountId=" + accountId + "&organizationId=" + notification.getExtend_3() + "&status=" + -1;
								ss = HttpUtil.doGet(inviteUrl);
							} else if (notification.getType() == OFFICE_TYPE_3) {
								String inviteUrl = OFFICERESPONSEHTTP_3 + "?accountId=" + accountId + "&showAccountId=" + notification.getsAccountID() + "&organizationId="
										+ notification.getExtend_3() + "&status=" + -1;
								ss = HttpUtil.doGet(inviteUrl);
							} else if (notification.getType() == OFFICE_TYPE_4) {
								String inviteUrl = OFFICERESPONSEHTTP_4 + "?accountId=" + accountId + "&showAccountId=" + notification.getsAccountID() + "&organizationId="
										+ notification.getExtend_3() + "&status=" + -1;
								ss = HttpUtil.doGet(inviteUrl);
							}
							if (StrUtil.isHttpException(ss)) {
								handler.sendEmptyMessage(EXPIRED);
							} else if (parseReply(ss) < 0) {
								handler.sendEmptyMessage(EXPIRED);
							} else {
								if (Long.parseLong(ss) > 0) {
									notification.setResponstate(IGNOR);
									Message message = new Message();
									message.what = 0;
									message.obj = notification;
									handler.sendMessage(message);
								} else {
									handler.sendEmptyMessage(EXPIRED);
								}
							}
						} else {// 其他邀请

							String url = RESPONSEHTTP + "?accountId=" + accountId + "&senderId=" + notification.getsAccountID() + "&type=" + notification.getType() + "&messageId="
									+ notification.getMessageId() + "&status=" + -1;
							String ss = HttpUtil.doGet(url);
							if (StrUtil.isHttpException(ss)) {
								handler.sendEmptyMessage(EXPIRED);
							} else if (parseReply(ss) < 0) {
								handler.sendEmptyMessage(EXPIRED);
							} else {
								if (Long.parseLong(ss) > 0) {
									notification.setResponstate(IGNOR);
									Message message = new Message();
									message.what = 0;
									message.obj = notification;
									handler.sendMessage(message);
								} else {
									handler.sendEmptyMessage(EXPIRED);
								}
							}
						}
					}
				}).start();

			}
		});
	}

	/**
	 * Same flow as the notification version, but results use codes 3 and -3 and reach the invite
	 * listener.
	 */
	private void getButtonClickLisentner(final Invite invite, final Button b1, final Button b2) {
		if (onInviteCallBackListner != null) {
			onInviteCallBackListner.onPrepare(invite);
		}
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = new LXProgressDialog(context, "正在处理");
				pd.show();
				new Thread(new Runnable() {
					@Override
					public void run() {

						// Any reply that is not an HTTP exception is taken as success, and the
						// invite status is then set to match the status sent.
						String url = INVITEHTTP + "?accountId=" + accountId + "&inviteIDs=" + invite.getId() + "&apiCode=" + apiCode + "&status=" + 1;
						String ss = HttpUtil.doGet(url);
						if (StrUtil.isHttpException(ss)) {
							// Sent as an empty message, so the handler receives a null obj for
							// this failure.
							handler.sendEmptyMessage(-3);
						} else {
							invite.setStatus(1);
							Message message = new Message();
							message.what = 3;
							message.obj = invite;
							handler.sendMessage(message);
						}

					}
				}).start();
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = new LXProgressDialog(context, "正在处理");
				pd.show();
				new Thread(new Runnable() {

					@Override
					public void run() {

						String url = INVITEHTTP + "?accountId=" + accountId + "&inviteIDs=" + invite.getId() + "&apiCode=" + apiCode + "&status=" + -1;
						String ss = HttpUtil.doGet(url);
						if (StrUtil.isHttpException(ss)) {
							handler.sendEmptyMessage(-3);
						} else {
							invite.setStatus(-1);
							Message message = new Message();
							message.what = 3;
							message.obj = invite;
							handler.sendMessage(message);
						}

					}
				}).start();

			}
		});
	}

	/**
	 * Gives the numeric reply, or -1 when it cannot be parsed, which includes null input since
	 * Long.parseLong throws NumberFormatException for null. For example, "12" gives 12 and "ok"
	 * gives -1; a reply such as "-5" is also below zero, and callers treat it as a failure.
	 */
	private static long parseReply(String ss) {
		try {
			return Long.parseLong(ss);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Runs on the Looper thread that built this object, so dialogs, toasts and callbacks all
	 * happen there and not on the worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes whatever the outcome.
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case EXPIRED:
				// Failures are posted with sendEmptyMessage, so obj is null here and onErrorBack
				// receives null.
				Notification notification = (Notification) msg.obj;
				Toast.makeText(context, "处理失败", 3000).show();
				if (onCallBackListener != null) {
					onCallBackListener.onErrorBack(notification);
				}
				break;
			// Notification successes are posted with what = 0, which is the value of UNDO.
			case UNDO:
				Notification handledNotification = (Notification) msg.obj;
				Toast.makeText(context, "处理成功", 3000).show();
				if (onCallBackListener != null) {
					onCallBackListener.onSuccessBack(handledNotification);
				}
				break;
			case -3:
				Invite invite = (Invite) msg.obj;
				Toast.makeText(context, "处理失败", 3000).show();
				if (onInviteCallBackListner != null) {
					onInviteCallBackListner.onErrorBack(invite);
				}
				break;
			case 3:
				Invite handledInvite = (Invite) msg.obj;
				Toast.makeText(context, "处理成功", 3000).show();
				if (onInviteCallBackListner != null) {
					onInviteCallBackListner.onSuccessBack(handledInvite);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * onPrepare is called when the buttons are bound, before any click; onErrorBack and
	 * onSuccessBack are called from the handler.
	 */
	public interface onCallBackListner {
		public void onPrepare(Notification n);

		public void onErrorBack(Notification n);

		public void onSuccessBack(Notification n);
	}

	/**
	 * The same callback contract as onCallBackListner, applied to Invite rows and their codes 3
	 * and -3.
	 */
	public interface onInviteCallBackListner {
		public void onPrepare(Invite i);

		public void onErrorBack(Invite i);

		public void onSuccessBack(Invite i);
	}
}
