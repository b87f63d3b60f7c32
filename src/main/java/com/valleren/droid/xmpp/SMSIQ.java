/*
 * Holds one short message as plain strings, including isRead and date, with write-only setters.
 * appendChildren writes the ten fields in a fixed order and leaves out any null field.
 */
package com.valleren.droid.xmpp;

/**
 * A short message to this account. Sent as &lt;notification xmlns="tixasns:iq:sms"&gt; with id, accountId, content, isRead, date, fid, tid, tName, fName, rMobile children;
 * it travels in broadcast intents, hence Serializable. No listener registers its provider.
 */
public class SMSIQ extends NotificationIQ {
	private static final long serialVersionUID = 1L;
	public static final String NAMESPACE = "tixasns:iq:sms";
	private String id;
	private String accountId;
	private String content;
	private String isRead;
	private String date;
	private String fid;
	private String tid;
	private String tName;
	private String fName;
	private String rMobile;

	public SMSIQ() {
		super(NAMESPACE);
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		// Fixed order: id, accountId, content, isRead, date, then fid, tid, tName, fName and
		// rMobile. Example: only content and date set gives content then date.
		appendChild(buf, "id", id);
		appendChild(buf, "accountId", accountId);
		appendChild(buf, "content", content);
		appendChild(buf, "isRead", isRead);
		appendChild(buf, "date", date);
		appendChild(buf, "fid", fid);
		appendChild(buf, "tid", tid);
		appendChild(buf, "tName", tName);
		appendChild(buf, "fName", fName);
		appendChild(buf, "rMobile", rMobile);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public void setrMobile(String rMobile) {
		this.rMobile = rMobile;
	}
}
