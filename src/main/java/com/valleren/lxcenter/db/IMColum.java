/*
 * Names the table, content URIs, MIME types, default ordering and columns of the t_im table served
 * by DroidProvider. The provider registers TABLE_NAME with its matcher and lists every column here
 * in sIMProjectionMap.
 */
package com.valleren.lxcenter.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class IMColum implements BaseColumns{
	public static final String TABLE_NAME = "t_im";

	/**
	 * Authority and path must equal the matcher's registration for this table; appending "/<id>"
	 * gives the row URI that the provider's IM_ID case accepts.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.valleren.industry1850/t_im");

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tdroid.im";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tdroid.im";

	/**
	 * Used by query when the caller passes no sort order, returning the highest _id first.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	public static final String ID = "_id";

	public static final String MSG = "msg";

	// 本地用户USER
	public static final String ACCOUNTID = "accountid";

	public static final String IMID = "imid";

	public static final String DATE = "date";

	public static final String TYPE = "type";

	public static final String GROUPID = "groupid";

	// 人员IMID
	public static final String FROMACCOUNTID = "fromaccountid";

	public static final String TOACCCOUNTID = "toacccountid";

	public static final String STATUS = "status";

	public static final String FILETYPE = "filetype";

	public static final String FILEPATH = "filepath";
	
	//文件转向imagepath的值，如果image==1时， fileimagepath存的是图片的路径
	public static final String FILEIMAGEPATH = "fileimagepath";

	// 录音记录时长 文件下载的时间
	public static final String FILETIME = "filetime";

	public static final String IMGROUPID = "imgroupid";

	public static final String FILENAME = "filename";

	public static final String FILESIZE = "filesize";

	// 分享信息组成的json
	public static final String SHAREURLS = "shareurls";

	public static final String EXT_1 = "ext_1";

	public static final String EXT_2 = "ext_2";

	/**
	 * Any column added here also needs an entry in sIMProjectionMap, or queries that name it are
	 * rejected.
	 */
	public static final String EXT_3 = "ext_3";
}
