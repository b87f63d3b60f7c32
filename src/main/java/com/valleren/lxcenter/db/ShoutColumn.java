/*
 * Lists column names keyed by ID and SHOUTID. It declares no table name, URI or MIME type, so
 * DroidProvider's matcher has no route for these columns.
 */
package com.valleren.lxcenter.db;

public class ShoutColumn {
	public static final String ID = "Id";
	public static final String SHOUTID = "shoutId";
	public static final String ACCOUNTID = "accountId";
	public static final String ADDRESS = "address";
	public static final String CONTENT = "content";
	public static final String COMMENTCOUNT = "commentCount";
	public static final String CREATETIME = "createTime";
	public static final String SOURCE = "SOURCE";
	public static final String SENDERNAME = "senderName";
	public static final String ISREAD = "isread";
}
