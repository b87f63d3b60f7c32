/*
 * Defines the logininfo table's name, URIs, MIME types and columns for DroidProvider, which maps
 * every column listed here in sLoginInfoProjectionMap and uses DEFAULT_SORT_ORDER when no ordering
 * is given.
 */
package com.valleren.lxcenter.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class LoginInfoColum  implements BaseColumns{
	public static final String TABLE_NAME = "logininfo";

	public static final Uri CONTENT_URI = Uri.parse("content://com.valleren.industry1850/logininfo");

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tdroid.logininfo";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tdroid.logininfo";

	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	public static final String ID = "_id";

	public static final String USERNAME = "username";

	public static final String PASSWORD = "password";

	public static final String SAVEPASS = "savepass";

	public static final String AUTOLOGIN = "autologin";

	public static final String INFO = "info";
	
	public static final String CURRENT = "current";
	
	//登录方式：用户名登录，微信登录，QQ登录
	public static final String AUTHTYPE = "authType";
}
