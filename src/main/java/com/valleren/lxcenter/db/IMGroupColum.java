/*
 * Holds the names, URIs, MIME types and columns of the t_im_conversation table, which
 * DroidProvider routes with its IMGROUP codes and queries through sIMGroupProjectionMap. Unlike
 * the other column classes it does not implement BaseColumns, so it defines ID itself.
 */
package com.valleren.lxcenter.db;

import android.net.Uri;

public class IMGroupColum{
	public static final String TABLE_NAME = "t_im_conversation";//Table类名字及Table在数据库里的名字
	public static final Uri CONTENT_URI = Uri.parse("content://com.valleren.industry1850/t_im_conversation");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tdroid.imgroup";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tdroid.imgroup";
	public static final String DEFAULT_SORT_ORDER = "_id DESC";
	/**
	 * DroidProvider builds its _id=<n> row filters from this constant for row URIs of this table.
	 */
	public static final String ID = "_id";
	public static final String MSG = "msg";
	// 本地用户USER
	public static final String ACCOUNTID = "accountid";
	public static final String TYPE = "type";
	public static final String GROUPID = "groupid";
	// 人员IMID
	public static final String RIDS = "rids";
	
	public static final String STATUS = "status";

	public static final String CREATETIME = "createtime";
	public static final String LATESTTIME = "latesttime";
	
	public static final String NEWMSGCOUNT = "newmsgcount";
	public static final String GROUPNAME = "groupname";
	
	public static final String IMGROUPNAME = "imgroupname";
	
	public static final String IMGROUPID = "imgroupid";
	public static final String IMGROUPNUM = "imgroupnum";
	
	
	public static final String EXT_1 = "ext_1";
	public static final String EXT_2 = "ext_2";
	/**
	 * A new column must also be added to sIMGroupProjectionMap to be queryable.
	 */
	public static final String EXT_3 = "ext_3";
}
