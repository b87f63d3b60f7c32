/*
 * Carries an account id and a user space id for a feed notification, writing each only when it is
 * set.
 */
package com.valleren.droid.xmpp;

/**
 * A new feed in a user space. Sent as &lt;notification xmlns="tixasns:iq:newfeed"&gt; with
 * accountId, userSpaceId children; it travels in broadcast intents, hence Serializable.
 */
public class NewFeedIQ extends NotificationIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:newfeed";
	private String accountId;
	private String userSpaceId;

	public NewFeedIQ() {
		super(NAMESPACE);
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		// Example: only accountId set gives just an accountId child inside the notification
		// element.
		appendChild(buf, "accountId", accountId);
		appendChild(buf, "userSpaceId", userSpaceId);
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
