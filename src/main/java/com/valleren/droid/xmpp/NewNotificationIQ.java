package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

import java.io.Serializable;

/**
 * A new notification (card exchange, invitation, ...) pushed to this account. Sent as &lt;notification xmlns="tixasns:iq:newnotification"&gt; with
 * accountId, json children; it travels in broadcast intents, hence Serializable.
 */
public class NewNotificationIQ extends IQ implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String ELEMENT_NAME = "notification";
	public static final String NAMESPACE = "tixasns:iq:newnotification";
	private String accountId;
	private String json;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE)
				.append("\">");
		if (accountId != null) {
			buf.append("<accountId>").append(StringUtils.escapeForXML(accountId)).append("</accountId>");
		}
		if (json != null) {
			buf.append("<json>").append(StringUtils.escapeForXML(json)).append("</json>");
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

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
