/*
 * Inherits its single json child from JsonIQ with no accountId; the class only fixes the namespace
 * for shouts.
 */
package com.valleren.droid.xmpp;

/**
 * A new shout of a contact; json carries sysType, sAccountId and channelType. Sent as &lt;notification xmlns="tixasns:iq:shout"&gt; with
 * json children; it travels in broadcast intents, hence Serializable.
 */
public class NewShoutIQ extends JsonIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:shout";

	public NewShoutIQ() {
		super(NAMESPACE);
	}
}
