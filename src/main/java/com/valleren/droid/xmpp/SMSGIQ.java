/*
 * Holds an account id and a user space id, set only through setters. appendChildren writes them as
 * children, leaving out any that is null.
 */
package com.valleren.droid.xmpp;

/**
 * A new short message in a user space. Sent as &lt;notification xmlns="tixasns:iq:smsg"&gt; with accountId, userSpaceId children;
 * it travels in broadcast intents, hence Serializable. No listener registers its provider.
 */
public class SMSGIQ extends NotificationIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:smsg";
	private String accountId;
	private String userSpaceId;

	public SMSGIQ() {
		super(NAMESPACE);
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		// Example: only userSpaceId set gives a single userSpaceId child.
		appendChild(buf, "accountId", accountId);
		appendChild(buf, "userSpaceId", userSpaceId);
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setUserSpaceId(String userSpaceId) {
		this.userSpaceId = userSpaceId;
	}
}
