/*
 * Inherits its accountId and json layout from AccountJsonIQ; the class only fixes the namespace
 * for one-time messages.
 */
package com.valleren.droid.xmpp;

/**
 * A one-time (anonymous) message to this account. Sent as &lt;notification xmlns="tixasns:iq:newmessage"&gt; with
 * accountId, json children; it travels in broadcast intents, hence Serializable.
 */
public class NewMessageIQ extends AccountJsonIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:newmessage";

	public NewMessageIQ() {
		super(NAMESPACE);
	}
}
