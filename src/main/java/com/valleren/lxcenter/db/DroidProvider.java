/*
 * Serves four SQLite tables, named by IMGroupColum, IMColum, NotificationColum and LoginInfoColum,
 * through one content provider. A static UriMatcher routes each URI to a table, and URIs that end
 * in a numeric segment are narrowed to a single row by _id. The static block registers every
 * pattern and builds one identity projection map per table; query uses both the matcher and the
 * maps, while insert, update and delete use only the matcher. Every call gets the database from
 * the helper created in onCreate, and every write notifies the content resolver so that cursors
 * returned by query can refresh. Unknown URIs always raise IllegalArgumentException.
 */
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

	/**
	 * Created once in onCreate; each method asks it for the database on every call instead of
	 * keeping an SQLiteDatabase here.
	 */
	private DBManager mOpenHelper;

	// 会话表的匹配
	private static final int IMGROUP = 1;
	/**
	 * Each table has a pair of codes: one for the bare table URI and one for the table URI plus a
	 * numeric id segment. The switches in every method depend on all codes being distinct.
	 */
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

	/**
	 * Identity maps from column name to itself, one per table. SQLiteQueryBuilder expands a null
	 * projection to every mapped column and rejects a requested column that is missing from the
	 * map, so a new table column must also be added here before a query can name it.
	 */
	private static HashMap<String, String> sIMGroupProjectionMap;
	private static HashMap<String, String> sIMProjectionMap;
	private static HashMap<String, String> sNotifiProjectionMap;
	private static HashMap<String, String> sLoginInfoProjectionMap;
	
	static {
		// NO_MATCH is the root code, so any URI not registered below matches -1 and falls to the
		// default branches that throw.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI("com.valleren.industry1850", IMGroupColum.TABLE_NAME, IMGROUP);
		sUriMatcher.addURI("com.valleren.industry1850", IMGroupColum.TABLE_NAME + "/#", IMGROUP_ID);

		sUriMatcher.addURI("com.valleren.industry1850", IMColum.TABLE_NAME, IM);
		sUriMatcher.addURI("com.valleren.industry1850", IMColum.TABLE_NAME + "/#", IM_ID);

		sUriMatcher.addURI("com.valleren.industry1850", NotificationColum.TABLE_NAME, NOTIFI);
		sUriMatcher.addURI("com.valleren.industry1850", NotificationColum.TABLE_NAME + "/#", NOTIFI_ID);
		
		sUriMatcher.addURI("com.valleren.industry1850", LoginInfoColum.TABLE_NAME, LOGININFO);
		sUriMatcher.addURI("com.valleren.industry1850", LoginInfoColum.TABLE_NAME + "/#", LOGININFO_ID);

		sIMProjectionMap = new HashMap<String, String>();
		sIMProjectionMap.put(IMColum.ID, IMColum.ID);
		sIMProjectionMap.put(IMColum.MSG, IMColum.MSG);
		sIMProjectionMap.put(IMColum.ACCOUNTID, IMColum.ACCOUNTID);
		sIMProjectionMap.put(IMColum.IMID, IMColum.IMID);
		sIMProjectionMap.put(IMColum.DATE, IMColum.DATE);
		sIMProjectionMap.put(IMColum.TYPE, IMColum.TYPE);
		sIMProjectionMap.put(IMColum.GROUPID, IMColum.GROUPID);
		sIMProjectionMap.put(IMColum.FROMACCOUNTID, IMColum.FROMACCOUNTID);
		sIMProjectionMap.put(IMColum.TOACCCOUNTID, IMColum.TOACCCOUNTID);
		sIMProjectionMap.put(IMColum.STATUS, IMColum.STATUS);		
		sIMProjectionMap.put(IMColum.FILETYPE, IMColum.FILETYPE);
		sIMProjectionMap.put(IMColum.FILEPATH, IMColum.FILEPATH);
		sIMProjectionMap.put(IMColum.FILEIMAGEPATH, IMColum.FILEIMAGEPATH);
		sIMProjectionMap.put(IMColum.FILETIME, IMColum.FILETIME);
		sIMProjectionMap.put(IMColum.IMGROUPID, IMColum.IMGROUPID);
		sIMProjectionMap.put(IMColum.FILENAME, IMColum.FILENAME);
		sIMProjectionMap.put(IMColum.FILESIZE, IMColum.FILESIZE);
		sIMProjectionMap.put(IMColum.SHAREURLS, IMColum.SHAREURLS);
		sIMProjectionMap.put(IMColum.EXT_1, IMColum.EXT_1);
		sIMProjectionMap.put(IMColum.EXT_2, IMColum.EXT_2);
		sIMProjectionMap.put(IMColum.EXT_3, IMColum.EXT_3);
		
		sIMGroupProjectionMap = new HashMap<String, String>();
		sIMGroupProjectionMap.put(IMGroupColum.ID, IMGroupColum.ID);
		sIMGroupProjectionMap.put(IMGroupColum.MSG, IMGroupColum.MSG);
		sIMGroupProjectionMap.put(IMGroupColum.ACCOUNTID, IMGroupColum.ACCOUNTID);		
		sIMGroupProjectionMap.put(IMGroupColum.TYPE, IMGroupColum.TYPE);
		sIMGroupProjectionMap.put(IMGroupColum.GROUPID, IMGroupColum.GROUPID);
		sIMGroupProjectionMap.put(IMGroupColum.RIDS, IMGroupColum.RIDS);
		sIMGroupProjectionMap.put(IMGroupColum.STATUS, IMGroupColum.STATUS);
		sIMGroupProjectionMap.put(IMGroupColum.CREATETIME, IMGroupColum.CREATETIME);
		sIMGroupProjectionMap.put(IMGroupColum.LATESTTIME, IMGroupColum.LATESTTIME);
		sIMGroupProjectionMap.put(IMGroupColum.NEWMSGCOUNT, IMGroupColum.NEWMSGCOUNT);
		sIMGroupProjectionMap.put(IMGroupColum.GROUPNAME, IMGroupColum.GROUPNAME);
		sIMGroupProjectionMap.put(IMGroupColum.IMGROUPNAME, IMGroupColum.IMGROUPNAME);
		sIMGroupProjectionMap.put(IMGroupColum.IMGROUPID, IMGroupColum.IMGROUPID);
		sIMGroupProjectionMap.put(IMGroupColum.IMGROUPNUM, IMGroupColum.IMGROUPNUM);
		sIMGroupProjectionMap.put(IMGroupColum.EXT_1, IMGroupColum.EXT_1);
		sIMGroupProjectionMap.put(IMGroupColum.EXT_2, IMGroupColum.EXT_2);
		sIMGroupProjectionMap.put(IMGroupColum.EXT_3, IMGroupColum.EXT_3);
		
		sNotifiProjectionMap = new HashMap<String, String>();
		sNotifiProjectionMap.put(NotificationColum.ID, NotificationColum.ID);
		sNotifiProjectionMap.put(NotificationColum.ACCOUNTID, NotificationColum.ACCOUNTID);
		sNotifiProjectionMap.put(NotificationColum.TYPE, NotificationColum.TYPE);
		sNotifiProjectionMap.put(NotificationColum.TOTOLTYPE, NotificationColum.TOTOLTYPE);
		sNotifiProjectionMap.put(NotificationColum.STATUS, NotificationColum.STATUS);
		sNotifiProjectionMap.put(NotificationColum.ISREAD, NotificationColum.ISREAD);
		sNotifiProjectionMap.put(NotificationColum.RESSTATUS, NotificationColum.RESSTATUS);
		sNotifiProjectionMap.put(NotificationColum.CREATETIME, NotificationColum.CREATETIME);
		sNotifiProjectionMap.put(NotificationColum.SACCOUNTID, NotificationColum.SACCOUNTID);
		sNotifiProjectionMap.put(NotificationColum.SACCOUNTNAME, NotificationColum.SACCOUNTNAME);
		sNotifiProjectionMap.put(NotificationColum.SACCOUNTLOGO, NotificationColum.SACCOUNTLOGO);
		sNotifiProjectionMap.put(NotificationColum.EXPIRETIME, NotificationColum.EXPIRETIME);		
		sNotifiProjectionMap.put(NotificationColum.DESC, NotificationColum.DESC);
		sNotifiProjectionMap.put(NotificationColum.CONTENT, NotificationColum.CONTENT);
		sNotifiProjectionMap.put(NotificationColum.CANRESPONSE, NotificationColum.CANRESPONSE);		
		sNotifiProjectionMap.put(NotificationColum.CONTENTDES, NotificationColum.CONTENTDES);
		sNotifiProjectionMap.put(NotificationColum.MESSAGEID, NotificationColum.MESSAGEID);
		sNotifiProjectionMap.put(NotificationColum.SENDERID, NotificationColum.SENDERID);		
		sNotifiProjectionMap.put(NotificationColum.APPTYPE, NotificationColum.APPTYPE);
		sNotifiProjectionMap.put(NotificationColum.APPID, NotificationColum.APPID);
		sNotifiProjectionMap.put(NotificationColum.UID, NotificationColum.UID);
		sNotifiProjectionMap.put(NotificationColum.SPACEID, NotificationColum.SPACEID);
		sNotifiProjectionMap.put(NotificationColum.EXTEND_1, NotificationColum.EXTEND_1);
		sNotifiProjectionMap.put(NotificationColum.EXTEND_2, NotificationColum.EXTEND_2);
		sNotifiProjectionMap.put(NotificationColum.EXTEND_3, NotificationColum.EXTEND_3);
		sNotifiProjectionMap.put(NotificationColum.ORIGINALCONTENT, NotificationColum.ORIGINALCONTENT);
		sNotifiProjectionMap.put(NotificationColum.ORIGINALCREATETIME, NotificationColum.ORIGINALCREATETIME);
		sNotifiProjectionMap.put(NotificationColum.ORIGINALFILE, NotificationColum.ORIGINALFILE);
		sNotifiProjectionMap.put(NotificationColum.ORIGINALFILENAME, NotificationColum.ORIGINALFILENAME);
		sNotifiProjectionMap.put(NotificationColum.ORIGINALFILETYPE, NotificationColum.ORIGINALFILETYPE);
		sNotifiProjectionMap.put(NotificationColum.ORIGINALIMG, NotificationColum.ORIGINALIMG);
		sNotifiProjectionMap.put(NotificationColum.ORIGINALSMALLIMG, NotificationColum.ORIGINALSMALLIMG);
		sNotifiProjectionMap.put(NotificationColum.JSONDESC, NotificationColum.JSONDESC);
		// The remaining notification columns are mapped the same way in a loop; a column left out
		// of both this array and the puts above cannot be named in a notification query.
		for (String c : new String[] { NotificationColum.INVITEAID, NotificationColum.CHANNELTYPE,
				NotificationColum.SUBTYPE, NotificationColum.PAGEJSON, NotificationColum.ORIGINALACCID,
				NotificationColum.ORIGINALNAME, NotificationColum.ORIGINALLOGO,
				NotificationColum.TARGETACCID, NotificationColum.TARGETNAME, NotificationColum.TARGETLOGO }) {
			sNotifiProjectionMap.put(c, c);
		}
		
		sLoginInfoProjectionMap = new HashMap<String, String>();
		sLoginInfoProjectionMap.put(LoginInfoColum.ID, LoginInfoColum.ID);
		sLoginInfoProjectionMap.put(LoginInfoColum.USERNAME, LoginInfoColum.USERNAME);
		sLoginInfoProjectionMap.put(LoginInfoColum.PASSWORD, LoginInfoColum.PASSWORD);
		sLoginInfoProjectionMap.put(LoginInfoColum.SAVEPASS, LoginInfoColum.SAVEPASS);		
		sLoginInfoProjectionMap.put(LoginInfoColum.AUTOLOGIN, LoginInfoColum.AUTOLOGIN);
		sLoginInfoProjectionMap.put(LoginInfoColum.INFO, LoginInfoColum.INFO);
		sLoginInfoProjectionMap.put(LoginInfoColum.CURRENT, LoginInfoColum.CURRENT);
		sLoginInfoProjectionMap.put(LoginInfoColum.AUTHTYPE, LoginInfoColum.AUTHTYPE);
	}

	/**
	 * Always returns true; the helper receives the provider's context and the database name
	 * "lx_db".
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new DBManager(getContext(), "lx_db");
		return true;
	}

	/**
	 * Resolves the URI twice. The first switch picks the table and the ordering, using the table's
	 * DEFAULT_SORT_ORDER when sortOrder is null or empty. The second switch installs the
	 * projection map and, for row URIs, a fixed _id filter. Both switches must list the same
	 * codes, because orderBy is assigned only in the first.
	 */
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
			qb.setProjectionMap(sIMGroupProjectionMap);
			break;
		case IMGROUP_ID:
			qb.setProjectionMap(sIMGroupProjectionMap);
			qb.appendWhere(IMGroupColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		case IM:
			qb.setProjectionMap(sIMProjectionMap);
			break;
		case IM_ID:
			qb.setProjectionMap(sIMProjectionMap);
			qb.appendWhere(IMColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		case NOTIFI:
			qb.setProjectionMap(sNotifiProjectionMap);
			break;
		case NOTIFI_ID:
			qb.setProjectionMap(sNotifiProjectionMap);
			qb.appendWhere(NotificationColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		case LOGININFO:
			qb.setProjectionMap(sLoginInfoProjectionMap);
			break;
		case LOGININFO_ID:
			qb.setProjectionMap(sLoginInfoProjectionMap);
			qb.appendWhere(LoginInfoColum.ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Reads use getWritableDatabase too, the same call that the write methods make.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// The cursor observes the URI it was queried with, including its descendants. As a result,
		// a cursor on a table URI also hears about inserts that are notified on row URIs such as
		// .../t_im/7.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Table URIs map to CONTENT_TYPE and row URIs to CONTENT_ITEM_TYPE. Every other code
		// throws, so null is never returned.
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

	/**
	 * Copies initialValues, or starts from empty values when it is null, so the insert never
	 * modifies the caller's object.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		

		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

		// Only table URIs are accepted here. A row URI such as .../t_im/7 has no case in this
		// switch and throws, so a caller cannot choose the row id through the path.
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
		// SQLiteDatabase.insert returns -1 on failure, and the check below treats any non-positive
		// row id as failure.
		long rowId = db.insert(tableName, null, values);
		if (rowId > 0) {
			// Appends the new id to the table URI: row 7 inserted through .../t_im yields
			// .../t_im/7. That item URI is both the one observers are notified with and the one
			// the caller receives.
			Uri retUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(retUri, null);
			return retUri;
		}

		// A failed insert is reported by this exception, never by a null return.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Table URIs pass where and whereArgs straight through, so a null where deletes every row of
	 * that table. For row URIs, the id from path segment 1 is placed directly into the SQL text,
	 * so whereArgs bind only to placeholders in the caller's where.
	 */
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
			// The caller's where is wrapped in parentheses so that an OR inside it cannot widen
			// the match: id 5 with "status=? OR type=?" becomes _id=5 AND (status=? OR type=?).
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
		// Notifies the URI exactly as passed, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Routes the same way as delete. Table URIs update every row matching where, or all rows when
	 * where is null. Row URIs are restricted to the id from path segment 1, ANDed with the
	 * caller's where in parentheses.
	 */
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
		// As in delete, the notification goes out for the given URI whatever the count is.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
}
