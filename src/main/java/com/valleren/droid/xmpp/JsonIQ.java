/*
 * Writes a single json child whose text is escaped, so a JSON string travels as the element's
 * text.
 */
package com.valleren.droid.xmpp;

/**
 * A notification with a json child.
 */
public abstract class JsonIQ extends NotificationIQ {
	private static final long serialVersionUID = 1L;
	private String json;

	protected JsonIQ(String namespace) {
		super(namespace);
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		// A null json leaves the notification element empty.
		appendChild(buf, "json", json);
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
