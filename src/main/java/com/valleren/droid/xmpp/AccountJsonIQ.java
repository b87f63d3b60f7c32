/*
 * Adds an account id ahead of the json child that JsonIQ writes.
 */
package com.valleren.droid.xmpp;

/**
 * A notification with accountId and json children, in that order.
 */
public abstract class AccountJsonIQ extends JsonIQ {
	private static final long serialVersionUID = 1L;
	private String accountId;

	protected AccountJsonIQ(String namespace) {
		super(namespace);
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		// Written before the json, so the element reads accountId then json; a null accountId is
		// left out.
		appendChild(buf, "accountId", accountId);
		super.appendChildren(buf);
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
