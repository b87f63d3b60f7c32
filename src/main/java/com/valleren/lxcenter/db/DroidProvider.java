package com.valleren.lxcenter.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class DroidProvider extends ContentProvider {

	private DBManager mOpenHelper;

	// 会话表的匹配
	private static final int IMGROUP = 1;
	private static final int IMGROUP_ID = 2;
	// 消息表的匹配
	private static final int IM = 3;
	private static final int IM_ID = 4;
	// 通知表的匹配
	private static final int NOTIFI = 5;
	private static final int NOTIFI_ID = 6;
	// 登陆信息
	private static final int LOGININFO = 11;
	private static final int LOGININFO_ID = 12;
	// sUriMatch-查询扫描仪
	private static final UriMatcher sUriMatcher;

	private static HashMap<String, String> sprogrammersProjectionMap_IMGroup;
	private static HashMap<String, String> sprogrammersProjectionMap_IM;
	private static HashMap<String, String> sprogrammersProjectionMap_Notifi;
	private static HashMap<String, String> sprogrammersProjectionMap_LoginInfo;
	
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI("com.valleren.industry1850", IMGroupColum.TABLE_NAME, IMGROUP);
		sUriMatcher.addURI("com.valleren.industry1850", IMGroupColum.TABLE_NAME + "/#", IMGROUP_ID);

		sUriMatcher.addURI("com.valleren.industry1850", IMColum.TABLE_NAME, IM);
		sUriMatcher.addURI("com.valleren.industry1850", IMColum.TABLE_NAME + "/#", IM_ID);

		sUriMatcher.addURI("com.valleren.industry1850", NotificationColum.TABLE_NAME, NOTIFI);
		sUriMatcher.addURI("com.valleren.industry1850", NotificationColum.TABLE_NAME + "/#", NOTIFI_ID);
		
		sUriMatcher.addURI("com.valleren.industry1850", LoginInfoColum.TABLE_NAME, LOGININFO);
		sUriMatcher.addURI("com.valleren.industry1850", LoginInfoColum.TABLE_NAME + "/#", LOGININFO_ID);

		sprogrammersProjectionMap_IM = new HashMap<String, String>();
		sprogrammersProjectionMap_IM.put(IMColum.ID, IMColum.ID);
		sprogrammersProjectionMap_IM.put(IMColum.MSG, IMColum.MSG);
		sprogrammersProjectionMap_IM.put(IMColum.ACCOUNTID, IMColum.ACCOUNTID);
		sprogrammersProjectionMap_IM.put(IMColum.IMID, IMColum.IMID);
		sprogrammersProjectionMap_IM.put(IMColum.DATE, IMColum.DATE);
		sprogrammersProjectionMap_IM.put(IMColum.TYPE, IMColum.TYPE);
		sprogrammersProjectionMap_IM.put(IMColum.GROUPID, IMColum.GROUPID);
		sprogrammersProjectionMap_IM.put(IMColum.FROMACCOUNTID, IMColum.FROMACCOUNTID);
		sprogrammersProjectionMap_IM.put(IMColum.TOACCCOUNTID, IMColum.TOACCCOUNTID);
		sprogrammersProjectionMap_IM.put(IMColum.STATUS, IMColum.STATUS);		
		sprogrammersProjectionMap_IM.put(IMColum.FILETYPE, IMColum.FILETYPE);
		sprogrammersProjectionMap_IM.put(IMColum.FILEPATH, IMColum.FILEPATH);
		sprogrammersProjectionMap_IM.put(IMColum.FILEIMAGEPATH, IMColum.FILEIMAGEPATH);
		sprogrammersProjectionMap_IM.put(IMColum.FILETIME, IMColum.FILETIME);
		sprogrammersProjectionMap_IM.put(IMColum.IMGROUPID, IMColum.IMGROUPID);
		sprogrammersProjectionMap_IM.put(IMColum.FILENAME, IMColum.FILENAME);
		sprogrammersProjectionMap_IM.put(IMColum.FILESIZE, IMColum.FILESIZE);
		sprogrammersProjectionMap_IM.put(IMColum.SHAREURLS, IMColum.SHAREURLS);
		sprogrammersProjectionMap_IM.put(IMColum.EXT_1, IMColum.EXT_1);
		sprogrammersProjectionMap_IM.put(IMColum.EXT_2, IMColum.EXT_2);
		sprogrammersProjectionMap_IM.put(IMColum.EXT_3, IMColum.EXT_3);
		
		sprogrammersProjectionMap_IMGroup = new HashMap<String, String>();
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.ID, IMGroupColum.ID);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.MSG, IMGroupColum.MSG);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.ACCOUNTID, IMGroupColum.ACCOUNTID);		
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.TYPE, IMGroupColum.TYPE);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.GROUPID, IMGroupColum.GROUPID);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.RIDS, IMGroupColum.RIDS);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.STATUS, IMGroupColum.STATUS);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.CREATETIME, IMGroupColum.CREATETIME);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.LATESTTIME, IMGroupColum.LATESTTIME);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.NEWMSGCOUNT, IMGroupColum.NEWMSGCOUNT);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.GROUPNAME, IMGroupColum.GROUPNAME);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.IMGROUPNAME, IMGroupColum.IMGROUPNAME);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.IMGROUPID, IMGroupColum.IMGROUPID);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.IMGROUPNUM, IMGroupColum.IMGROUPNUM);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.EXT_1, IMGroupColum.EXT_1);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.EXT_2, IMGroupColum.EXT_2);
		sprogrammersProjectionMap_IMGroup.put(IMGroupColum.EXT_3, IMGroupColum.EXT_3);
		
		sprogrammersProjectionMap_Notifi = new HashMap<String, String>();
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ID, NotificationColum.ID);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ACCOUNTID, NotificationColum.ACCOUNTID);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.TYPE, NotificationColum.TYPE);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.TOTOLTYPE, NotificationColum.TOTOLTYPE);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.STATUS, NotificationColum.STATUS);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ISREAD, NotificationColum.ISREAD);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.RESSTATUS, NotificationColum.RESSTATUS);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.CREATETIME, NotificationColum.CREATETIME);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.SACCOUNTID, NotificationColum.SACCOUNTID);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.SACCOUNTNAME, NotificationColum.SACCOUNTNAME);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.SACCOUNTLOGO, NotificationColum.SACCOUNTLOGO);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.EXPIRETIME, NotificationColum.EXPIRETIME);		
		sprogrammersProjectionMap_Notifi.put(NotificationColum.DESC, NotificationColum.DESC);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.CONTENT, NotificationColum.CONTENT);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.CANRESPONSE, NotificationColum.CANRESPONSE);		
		sprogrammersProjectionMap_Notifi.put(NotificationColum.CONTENTDES, NotificationColum.CONTENTDES);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.MESSAGEID, NotificationColum.MESSAGEID);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.SENDERID, NotificationColum.SENDERID);		
		sprogrammersProjectionMap_Notifi.put(NotificationColum.APPTYPE, NotificationColum.APPTYPE);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.APPID, NotificationColum.APPID);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.UID, NotificationColum.UID);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.SPACEID, NotificationColum.SPACEID);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.EXTEND_1, NotificationColum.EXTEND_1);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.EXTEND_2, NotificationColum.EXTEND_2);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.EXTEND_3, NotificationColum.EXTEND_3);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ORIGINALCONTENT, NotificationColum.ORIGINALCONTENT);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ORIGINALCREATETIME, NotificationColum.ORIGINALCREATETIME);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ORIGINALFILE, NotificationColum.ORIGINALFILE);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ORIGINALFILENAME, NotificationColum.ORIGINALFILENAME);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ORIGINALFILETYPE, NotificationColum.ORIGINALFILETYPE);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ORIGINALIMG, NotificationColum.ORIGINALIMG);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.ORIGINALSMALLIMG, NotificationColum.ORIGINALSMALLIMG);
		sprogrammersProjectionMap_Notifi.put(NotificationColum.JSONDESC, NotificationColum.JSONDESC);
		for (String c : new String[] { NotificationColum.INVITEAID, NotificationColum.CHANNELTYPE,
				NotificationColum.SUBTYPE, NotificationColum.PAGEJSON, NotificationColum.ORIGINALACCID,
				NotificationColum.ORIGINALNAME, NotificationColum.ORIGINALLOGO,
				NotificationColum.TARGETACCID, NotificationColum.TARGETNAME, NotificationColum.TARGETLOGO }) {
			sprogrammersProjectionMap_Notifi.put(c, c);
		}
		
		sprogrammersProjectionMap_LoginInfo = new HashMap<String, String>();
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.ID, LoginInfoColum.ID);
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.USERNAME, LoginInfoColum.USERNAME);
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.PASSWORD, LoginInfoColum.PASSWORD);
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.SAVEPASS, LoginInfoColum.SAVEPASS);		
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.AUTOLOGIN, LoginInfoColum.AUTOLOGIN);
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.INFO, LoginInfoColum.INFO);
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.CURRENT, LoginInfoColum.CURRENT);
		sprogrammersProjectionMap_LoginInfo.put(LoginInfoColum.AUTHTYPE, LoginInfoColum.AUTHTYPE);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DBManager(getContext(), "lx_db");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;

		switch (sUriMatcher.match(uri)) {
		case IMGROUP:
		case IMGROUP_ID:
			qb.setTables(IMGroupColum.TABLE_NAME);
			orderBy = TextUtils.isEmpty(sortOrder) ? IMGroupColum.DEFAULT_SORT_ORDER : sortOrder;
			break;
		case IM:
		case IM_ID:
			qb.setTables(IMColum.TABLE_NAME);
			orderBy = TextUtils.isEmpty(sortOrder) ? IMColum.DEFAULT_SORT_ORDER : sortOrder;
			break;
		case NOTIFI:
		case NOTIFI_ID:
			qb.setTables(NotificationColum.TABLE_NAME);
			orderBy = TextUtils.isEmpty(sortOrder) ? NotificationColum.DEFAULT_SORT_ORDER : sortOrder;
			break;
		case LOGININFO:
		case LOGININFO_ID:
			qb.setTables(LoginInfoColum.TABLE_NAME);
			orderBy = TextUtils.isEmpty(sortOrder) ? LoginInfoColum.DEFAULT_SORT_ORDER : sortOrder;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		switch (sUriMatcher.match(uri)) {
		case IMGROUP:
			qb.setProjectionMap(sprogrammersProjectionMap_IMGroup);
			break;
		case IMGROUP_ID:
			qb.setProjectionMap(sprogrammersProjectionMap_IMGroup);
			qb.appendWhere(IMGroupColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		case IM:
			qb.setProjectionMap(sprogrammersProjectionMap_IM);
			break;
		case IM_ID:
			qb.setProjectionMap(sprogrammersProjectionMap_IM);
			qb.appendWhere(IMColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		case NOTIFI:
			qb.setProjectionMap(sprogrammersProjectionMap_Notifi);
			break;
		case NOTIFI_ID:
			qb.setProjectionMap(sprogrammersProjectionMap_Notifi);
			qb.appendWhere(NotificationColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		case LOGININFO:
			qb.setProjectionMap(sprogrammersProjectionMap_LoginInfo);
			break;
		case LOGININFO_ID:
			qb.setProjectionMap(sprogrammersProjectionMap_LoginInfo);
			qb.appendWhere(LoginInfoColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		String result=null;
		switch (sUriMatcher.match(uri)) {
		case IMGROUP:
			result=IMGroupColum.CONTENT_TYPE;
			break;
		case IMGROUP_ID:
			result=IMGroupColum.CONTENT_ITEM_TYPE;
			break;
		case IM:
			result=IMColum.CONTENT_TYPE;
			break;
		case IM_ID:
			result=IMColum.CONTENT_ITEM_TYPE;
			break;
		case NOTIFI:
			result=NotificationColum.CONTENT_TYPE;
			break;
		case NOTIFI_ID:
			result=NotificationColum.CONTENT_ITEM_TYPE;
			break;
		case LOGININFO:
			result=LoginInfoColum.CONTENT_TYPE;
			break;
		case LOGININFO_ID:
			result=LoginInfoColum.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		

		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

		String tableName = null;
		switch (sUriMatcher.match(uri)) {
		case IMGROUP:
			tableName = IMGroupColum.TABLE_NAME;
			break;
		case IM:
			tableName = IMColum.TABLE_NAME;
			break;
		case NOTIFI:
			tableName = NotificationColum.TABLE_NAME;
			break;
		case LOGININFO:
			tableName = LoginInfoColum.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(tableName, null, values);
		if (rowId > 0) {
			Uri retUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(retUri, null);
			return retUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case IMGROUP:
			count = db.delete(IMGroupColum.TABLE_NAME, where, whereArgs);
			break;
		case IMGROUP_ID:
			String groupid = uri.getPathSegments().get(1);
			count = db.delete(IMGroupColum.TABLE_NAME,
					IMGroupColum.ID
							+ "="
							+ groupid
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case IM:
			count = db.delete(IMColum.TABLE_NAME, where, whereArgs);
			break;
		case IM_ID:
			String imid = uri.getPathSegments().get(1);
			count = db.delete(IMColum.TABLE_NAME,
					IMColum.ID
							+ "="
							+ imid
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case NOTIFI:
			count = db.delete(NotificationColum.TABLE_NAME, where, whereArgs);
			break;
		case NOTIFI_ID:
			String notifiid = uri.getPathSegments().get(1);
			count = db.delete(NotificationColum.TABLE_NAME,
					NotificationColum.ID
							+ "="
							+ notifiid
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case LOGININFO:
			count = db.delete(LoginInfoColum.TABLE_NAME, where, whereArgs);
			break;
		case LOGININFO_ID:
			String loginfoid = uri.getPathSegments().get(1);
			count = db.delete(LoginInfoColum.TABLE_NAME,
					LoginInfoColum.ID
							+ "="
							+ loginfoid
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case IMGROUP:
			count = db.update(IMGroupColum.TABLE_NAME, values, where, whereArgs);
			break;
		case IMGROUP_ID:
			String groupid = uri.getPathSegments().get(1);
			count = db.update(IMGroupColum.TABLE_NAME, values, IMGroupColum.ID + "=" + groupid
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;		
		case IM:
			count = db.update(IMColum.TABLE_NAME, values, where, whereArgs);
			break;
		case IM_ID:
			String imid = uri.getPathSegments().get(1);
			count = db.update(IMColum.TABLE_NAME, values, IMColum.ID + "=" + imid
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;				
		case NOTIFI:
			count = db.update(NotificationColum.TABLE_NAME, values, where, whereArgs);
			break;
		case NOTIFI_ID:
			String notifiid = uri.getPathSegments().get(1);
			count = db.update(NotificationColum.TABLE_NAME, values, NotificationColum.ID + "="
					+ notifiid + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case LOGININFO:
			count = db.update(LoginInfoColum.TABLE_NAME, values, where, whereArgs);
			break;
		case LOGININFO_ID:
			String loginfoid = uri.getPathSegments().get(1);
			count = db.update(LoginInfoColum.TABLE_NAME, values, LoginInfoColum.ID + "=" + loginfoid
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
}
