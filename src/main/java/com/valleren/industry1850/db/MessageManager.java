/*
 * Stores messages in one SQLite table, opened through a private SQLiteOpenHelper on the
 * application context, so the manager does not keep an activity alive. Every call opens the
 * database through the helper and works on the table directly. Reads build new Message objects,
 * while deletes and read updates go by the local row id. The server's id is only stored as data in
 * originalId.
 */
package com.valleren.industry1850.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valleren.industry1850.model.Message;

import java.util.ArrayList;

/**
 * 本地消息库。消息的id是本地库的行号，服务器的id存在originalId中。
 */
public class MessageManager {

	private static final String DB_NAME = "industry_message.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "message";

	/**
	 * The local key; AUTOINCREMENT keeps the ids of deleted rows from being given out again.
	 */
	private static final String ID = "_id";
	private static final String ORIGINAL_ID = "originalId";
	private static final String CREATE_TIME = "createTime";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String READ_STATUS = "readStatus";
	private static final String ENTERPRISE_ID = "enterpriseID";
	private static final String APP_ID = "appID";
	private static final String GROUP_IDS = "groupIds";

	private DBHelper helper;

	public MessageManager(Context context) {
		helper = new DBHelper(context.getApplicationContext());
	}

	/**
	 * 所有消息，新的在前
	 */
	public ArrayList<Message> getMessages() {
		ArrayList<Message> list = new ArrayList<Message>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Messages with the same createTime are ordered by _id, so the one inserted last comes
		// first.
		Cursor c = db.query(TABLE, null, null, null, null, null, CREATE_TIME
				+ " DESC, " + ID + " DESC");
		// The cursor is closed even if reading a column throws.
		try {
			while (c.moveToNext()) {
				Message msg = new Message();
				// The null projection selects every column, and each index is looked up by name
				// for every row.
				msg.setId(c.getLong(c.getColumnIndex(ID)));
				msg.setOriginalId(c.getLong(c.getColumnIndex(ORIGINAL_ID)));
				msg.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));
				msg.setTitle(c.getString(c.getColumnIndex(TITLE)));
				msg.setContent(c.getString(c.getColumnIndex(CONTENT)));
				msg.setReadStatus(c.getInt(c.getColumnIndex(READ_STATUS)));
				msg.setEnterpriseID(c.getLong(c.getColumnIndex(ENTERPRISE_ID)));
				msg.setAppID(c.getString(c.getColumnIndex(APP_ID)));
				msg.setGroupIds(c.getString(c.getColumnIndex(GROUP_IDS)));
				list.add(msg);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 保存一条消息，本地id由库分配
	 */
	public void insertMessage(Message msg) {
		ContentValues values = new ContentValues();
		// 默认消息带本地id -1，其余由库分配
		if (msg.getId() < 0) {
			values.put(ID, msg.getId());
		}
		values.put(ORIGINAL_ID, msg.getOriginalId());
		values.put(CREATE_TIME, msg.getCreateTime());
		values.put(TITLE, msg.getTitle());
		values.put(CONTENT, msg.getContent());
		values.put(READ_STATUS, msg.getReadStatus());
		values.put(ENTERPRISE_ID, msg.getEnterpriseID());
		values.put(APP_ID, msg.getAppID());
		values.put(GROUP_IDS, msg.getGroupIds());
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 是否已存有默认消息（本地id为-1）
	 */
	public boolean getDefaultMessage() {
		// Looks for the row whose local id is -1, the default message.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, ID + "=?",
				new String[] { "-1" }, null, null, null);
		try {
			// Any match at all gives true.
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public void deleteMessage(long id) {
		// An id with no row deletes nothing and raises no error.
		helper.getWritableDatabase().delete(TABLE, ID + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 标记为已读
	 */
	public void updateReadStatus(long id) {
		ContentValues values = new ContentValues();
		// 1 marks the message as read; MessageAdapter shows the unread mark only for 0.
		values.put(READ_STATUS, 1);
		helper.getWritableDatabase().update(TABLE, values, ID + "=?",
				new String[] { String.valueOf(id) });
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once, when the database file does not exist yet.
			db.execSQL("CREATE TABLE " + TABLE + " (" + ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ORIGINAL_ID
					+ " INTEGER, " + CREATE_TIME + " INTEGER, " + TITLE
					+ " TEXT, " + CONTENT + " TEXT, " + READ_STATUS
					+ " INTEGER, " + ENTERPRISE_ID + " INTEGER, " + APP_ID
					+ " TEXT, " + GROUP_IDS + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
