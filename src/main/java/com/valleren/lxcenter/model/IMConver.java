package com.valleren.lxcenter.model;

import android.database.Cursor;

import com.valleren.lxcenter.db.IMGroupColum;

/**
 * One row of t_im_conversation: a chat with a person (rids) or a group (imgroupid).
 */
public class IMConver {
	private long id;
	private String msg;
	private long date;
	private long rids;
	private int unreadCount;
	private long imgroupid;
	private String imgroupname;

	public IMConver(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow(IMGroupColum.ID));
		msg = c.getString(c.getColumnIndexOrThrow(IMGroupColum.MSG));
		date = c.getLong(c.getColumnIndexOrThrow(IMGroupColum.LATESTTIME));
		rids = c.getLong(c.getColumnIndexOrThrow(IMGroupColum.RIDS));
		unreadCount = c.getInt(c.getColumnIndexOrThrow(IMGroupColum.NEWMSGCOUNT));
		imgroupid = c.getLong(c.getColumnIndexOrThrow(IMGroupColum.IMGROUPID));
		imgroupname = c.getString(c.getColumnIndexOrThrow(IMGroupColum.IMGROUPNAME));
	}

	public long getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Time of the latest message.
	 */
	public long getDate() {
		return date;
	}

	public long getRids() {
		return rids;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public long getImgroupid() {
		return imgroupid;
	}

	public String getImgroupname() {
		return imgroupname;
	}
}
