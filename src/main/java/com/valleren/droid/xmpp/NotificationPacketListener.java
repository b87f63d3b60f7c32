/*
 * Handles each incoming notification packet in two steps. First it acknowledges the packet to the
 * sender with an empty result IQ. Then, for each known IQ subtype whose child XML contains the
 * expected namespace, it broadcasts an Intent limited to the app's own package. The Intent's
 * action is built from the LXApplication domain ID, and it carries the packet, a MessageType code
 * and the app key. The XmppManager supplies the connection, the Android Context and the app key.
 */
package com.valleren.droid.xmpp;

import android.content.Intent;

import com.valleren.config.MessageType;
import com.valleren.lxcenter.LXApplication;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class NotificationPacketListener implements PacketListener {

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet notification) {
		// The acknowledgement carries no payload, so this anonymous IQ returns an empty child
		// element.
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				return "";
			}
		};
		iq.setType(IQ.Type.RESULT);
		// Swapping to and from and reusing the packet ID lets the sender match this result to its
		// request. It is sent for every packet, including one that no branch below handles.
		iq.setTo(notification.getFrom());
		iq.setFrom(notification.getTo());
		iq.setPacketID(notification.getPacketID());
		xmppManager.getConnection().sendPacket(iq);

		// Each branch checks both the parsed class and the namespace in the child XML. A packet of
		// the right class but with another namespace is acknowledged but not broadcast.
		if (notification instanceof NewFeedIQ) {
			NewFeedIQ newFeedIQ = (NewFeedIQ) notification;
			if (newFeedIQ.getChildElementXML().contains("tixasns:iq:newfeed")) {
				Intent intent = null;
				// This action appends the domain ID twice, for example
				// "com.valleren.message.receiver_7_7" for domain 7, while the later branches
				// append it once. A receiver must register for this exact string.
				intent = new Intent(
						"com.valleren.message.receiver_"
								+ LXApplication.getInstance().getDomainID()
								+ "_"
								+ LXApplication.getInstance().getDomainID());
				intent.putExtra("obj", newFeedIQ);
				intent.putExtra("type", MessageType.NEWFEED);
				// setPackage limits delivery to receivers inside this app's own package.
				intent.setPackage(xmppManager.getContext().getPackageName());
				intent.putExtra("appKey", xmppManager.getAppKey());
				xmppManager.getContext().sendBroadcast(intent);
			}
		}

		if (notification instanceof NewMessageIQ) {
			NewMessageIQ newMessageIQ = (NewMessageIQ) notification;
			if (newMessageIQ.getChildElementXML().contains(
					"tixasns:iq:newmessage")) {
				Intent intent = null;
				intent = new Intent("com.valleren.message.receiver_"
						+ LXApplication.getInstance().getDomainID());
				intent.putExtra("obj", newMessageIQ);
				intent.putExtra("type", MessageType.NEWONCEMESSAGE);
				intent.setPackage(xmppManager.getContext().getPackageName());
				intent.putExtra("appKey", xmppManager.getAppKey());
				xmppManager.getContext().sendBroadcast(intent);
			}
		}

		if (notification instanceof NewNotificationIQ) {
			NewNotificationIQ newNotificationIQ = (NewNotificationIQ) notification;
			if (newNotificationIQ.getChildElementXML().contains(
					"tixasns:iq:newnotification")) {
				Intent intent = null;
				intent = new Intent("com.valleren.message.receiver_"
						+ LXApplication.getInstance().getDomainID());
				intent.putExtra("obj", newNotificationIQ);
				intent.putExtra("type", MessageType.NEWNOTIFI);
				intent.setPackage(xmppManager.getContext().getPackageName());
				intent.putExtra("appKey", xmppManager.getAppKey());
				// Only this branch catches a failure from sendBroadcast. Such an exception is
				// printed and the checks that follow still run.
				try {
					xmppManager.getContext().sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (notification instanceof NewShoutIQ) {
			NewShoutIQ newShoutIQ = (NewShoutIQ) notification;
			if (newShoutIQ.getChildElementXML().contains("tixasns:iq:shout")) {
				Intent intent = null;
				intent = new Intent("com.valleren.message.receiver_"
						+ LXApplication.getInstance().getDomainID());
				intent.putExtra("obj", newShoutIQ);
				intent.putExtra("type", MessageType.NEWSHOUT);
				intent.setPackage(xmppManager.getContext().getPackageName());
				intent.putExtra("appKey", xmppManager.getAppKey());
				xmppManager.getContext().sendBroadcast(intent);
			}
		}

		// 获取系统消息通知
		if (notification instanceof NewSyschangeIQ) {
			NewSyschangeIQ newSyschangeIQ = (NewSyschangeIQ) notification;
			if (newSyschangeIQ.getChildElementXML().contains(
					"tixasns:iq:syschange")) {
				Intent intent = null;
				intent = new Intent("com.valleren.message.receiver_"
						+ LXApplication.getInstance().getDomainID());
				intent.putExtra("obj", newSyschangeIQ);
				intent.putExtra("type", MessageType.NEWSYSCHANE);
				intent.setPackage(xmppManager.getContext().getPackageName());
				intent.putExtra("appKey", xmppManager.getAppKey());
				xmppManager.getContext().sendBroadcast(intent);
			}
		}

		if (notification instanceof NewIMIQ) {
			NewIMIQ newIMIQ = (NewIMIQ) notification;
			if (newIMIQ.getChildElementXML().contains("tixasns:iq:im")) {
				Intent intent = null;
				intent = new Intent("com.valleren.message.receiver_"
						+ LXApplication.getInstance().getDomainID());
				intent.putExtra("obj", newIMIQ);
				intent.putExtra("type", MessageType.NEWIM);
				intent.setPackage(xmppManager.getContext().getPackageName());
				intent.putExtra("appKey", xmppManager.getAppKey());
				xmppManager.getContext().sendBroadcast(intent);
			}
		}
	}
}
