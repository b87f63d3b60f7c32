package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

import java.io.Serializable;

/**
 * System changes: json is an array (client update, delivery receipts, group changes, ...). Sent as &lt;notification xmlns="tixasns:iq:syschange"&gt; with
 * json children; it travels in broadcast intents, hence Serializable.
 */
public class NewSyschangeIQ extends IQ implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String ELEMENT_NAME = "notification";
	public static final String NAMESPACE = "tixasns:iq:syschange";
	private String json;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE)
				.append("\">");
		if (json != null) {
			buf.append("<json>").append(StringUtils.escapeForXML(json)).append("</json>");
		}
		buf.append("</").append(ELEMENT_NAME).append(">");
		return buf.toString();
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
