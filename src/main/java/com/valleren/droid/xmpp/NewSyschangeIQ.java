/*
 * Inherits its single json child from JsonIQ with no accountId; the class only fixes the namespace
 * for system changes.
 */
package com.valleren.droid.xmpp;

/**
 * System changes: json is an array (client update, delivery receipts, group changes, ...). Sent as &lt;notification xmlns="tixasns:iq:syschange"&gt; with
 * json children; it travels in broadcast intents, hence Serializable.
 */
public class NewSyschangeIQ extends JsonIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:syschange";

	public NewSyschangeIQ() {
		super(NAMESPACE);
	}
}
