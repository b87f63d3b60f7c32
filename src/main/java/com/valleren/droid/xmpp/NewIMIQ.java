/*
 * Inherits its accountId and json layout from AccountJsonIQ; the class only fixes the namespace
 * for instant messages.
 */
package com.valleren.droid.xmpp;

/**
 * New instant messages: json is an array of IM objects. Sent as &lt;notification xmlns="tixasns:iq:im"&gt; with
 * accountId, json children; it travels in broadcast intents, hence Serializable.
 */
public class NewIMIQ extends AccountJsonIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:im";

	public NewIMIQ() {
		super(NAMESPACE);
	}
}
