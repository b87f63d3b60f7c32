/*
 * Inherits its accountId and json layout from AccountJsonIQ; the class only fixes the namespace
 * for pushed notifications.
 */
package com.valleren.droid.xmpp;

/**
 * A new notification (card exchange, invitation, ...) pushed to this account. Sent as &lt;notification xmlns="tixasns:iq:newnotification"&gt; with
 * accountId, json children; it travels in broadcast intents, hence Serializable.
 */
public class NewNotificationIQ extends AccountJsonIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:newnotification";

	public NewNotificationIQ() {
		super(NAMESPACE);
	}
}
