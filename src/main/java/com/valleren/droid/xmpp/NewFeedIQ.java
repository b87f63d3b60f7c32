package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

import java.io.Serializable;

/**
 * A new feed in a user space. Sent as &lt;notification xmlns="tixasns:iq:newfeed"&gt; with
 * accountId, userSpaceId children; it travels in broadcast intents, hence Serializable.
 */
public class NewFeedIQ extends IQ implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String ELEMENT_NAME = "notification";
	public static final String NAMESPACE = "tixasns:iq:newfeed";
	private String accountId;
	private String userSpaceId;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE)
				.append("\">");
		if (accountId != null) {
			buf.append("<accountId>").append(StringUtils.escapeForXML(accountId)).append("</accountId>");
		}
		if (userSpaceId != null) {
			buf.append("<userSpaceId>").append(StringUtils.escapeForXML(userSpaceId)).append("</userSpaceId>");
		}
		buf.append("</").append(ELEMENT_NAME).append(">");
		return buf.toString();
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserSpaceId() {
		return userSpaceId;
	}

	public void setUserSpaceId(String userSpaceId) {
		this.userSpaceId = userSpaceId;
	}
}
