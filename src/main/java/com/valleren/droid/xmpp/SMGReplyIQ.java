/*
 * Holds a reply and the short message it answers as plain strings, with write-only setters.
 * appendChildren writes the children in a fixed order, and any field never set is left out. Times
 * and ids pass through unchanged.
 */
package com.valleren.droid.xmpp;

/**
 * A reply to a short message of this account. Sent as &lt;notification xmlns="tixasns:iq:smgreply"&gt; with id, accountId, replyContent, replyCreateTime, smgId, smgContent, smgCreateTime, smgTitle, replyId children;
 * it travels in broadcast intents, hence Serializable. No listener registers its provider.
 */
public class SMGReplyIQ extends NotificationIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:smgreply";
	private String id;
	private String accountId;
	private String replyContent;
	private String replyCreateTime;
	private String smgId;
	private String smgContent;
	private String smgCreateTime;
	private String smgTitle;
	private String replyId;

	public SMGReplyIQ() {
		super(NAMESPACE);
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		// Order of the children: the reply's id and account, reply text and time, then the
		// original message's id, text, time and title, and last replyId. Example: only id and
		// smgId set gives id then smgId.
		appendChild(buf, "id", id);
		appendChild(buf, "accountId", accountId);
		appendChild(buf, "replyContent", replyContent);
		appendChild(buf, "replyCreateTime", replyCreateTime);
		appendChild(buf, "smgId", smgId);
		appendChild(buf, "smgContent", smgContent);
		appendChild(buf, "smgCreateTime", smgCreateTime);
		appendChild(buf, "smgTitle", smgTitle);
		appendChild(buf, "replyId", replyId);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setReplyCreateTime(String replyCreateTime) {
		this.replyCreateTime = replyCreateTime;
	}

	public void setSmgId(String smgId) {
		this.smgId = smgId;
	}

	public void setSmgContent(String smgContent) {
		this.smgContent = smgContent;
	}

	public void setSmgCreateTime(String smgCreateTime) {
		this.smgCreateTime = smgCreateTime;
	}

	public void setSmgTitle(String smgTitle) {
		this.smgTitle = smgTitle;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
}
