/*
 * Maps chat messages to conversation-list text and status codes, and keeps one conversation row
 * per peer or group in sync through the content provider. The first group of int constants gives a
 * message's file type, and the second gives a delivery or read status. getOrCreateThreadId calls
 * msgFormat for the preview text and stausFormat for the status, so changing either one changes
 * what is stored in the conversation row. parseMessage works on its own and builds a file-aware
 * display string for a single message.
 */
package com.valleren.lxcenter.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.valleren.droid.util.StrUtil;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.db.IMGroupColum;

public class IMConstantsType {

	public static final int TEXT = 0;// 正常的文字内容
	public static final int IMAGE = 1;// 微媒体图片分享
	public static final int GIF = 2;// 微媒体动图（表情信息）
	public static final int VOICE = 3;// 微媒体声音
	public static final int VIDEO = 4;// 微媒体视频
	public static final int URL = 5;// url分享
	public static final int APP = 10; // app应用
	public static final int TEXT_FILE = 11;// 文件

	public static final int SENDING = 0; // 发送中
	public static final int SUCCESS = 1; // 成功
	public static final int ARRIVAL = 2; // 到达
	public static final int READED = 3; // 已读
	public static final int ERROR = -1; // 错误
	public static final int UNREAD = -2; // 未读
	public static final int NOT_MYSELF = -101; // 不是自己
	public static final int NOTIFI = 99; //通知消息

	/**
	 * Builds the short preview stored as a conversation's latest message: plain text passes
	 * through, media types become a bracketed label, and a URL share shows the title of its first
	 * shared item. A TEXT item that carries a file path gets a label instead of its body, while
	 * TEXT_FILE and any unlisted type go to default and return getMsg() unchanged.
	 */
	public static String msgFormat(IM item) {
		String msg = "";
		switch (item.getFileType()) {
		case IMConstantsType.TEXT:
			if (StrUtil.isNotEmpty(item.getFilePath())) {
				msg = "[文本]";
			} else {
				msg = item.getMsg();
			}

			break;
		case IMConstantsType.IMAGE:
			msg = "[图片]";
			break;
		case IMConstantsType.GIF:
			msg = "[图片]";
			break;
		case IMConstantsType.VOICE:
			msg = "[声音]";
			break;
		case IMConstantsType.VIDEO:
			msg = "[视频]";
			break;
		case IMConstantsType.URL:
			// Falls back to the link label when the share list is null or empty, or when its first
			// entry is null.
			if (null != item.getShareList() && !item.getShareList().isEmpty()) {
				ShareUrl shareUrl = item.getShareList().get(0);
				if (null != shareUrl) {
					msg = shareUrl.getTitle();
				} else {
					msg = "[链接分享]";
				}
			} else {
				msg = "[链接分享]";
			}
			break;
		case IMConstantsType.APP:
			msg = "[APP]";
			break;
		default:
			msg = item.getMsg();
			break;
		}

		return msg;
	}

	/**
	 * Chooses the conversation status from the file type: GIF, VOICE and VIDEO start as UNREAD and
	 * every other type as SUCCESS, so VOICE (3) gives -2 and IMAGE (1) gives 1.
	 */
	public static int stausFormat(int fileType) {
		int type = 1;
		switch (fileType) {
		case IMConstantsType.GIF:
			type = UNREAD;
			break;
		case IMConstantsType.VOICE:
			type = UNREAD;
			break;
		case IMConstantsType.VIDEO:
			type = UNREAD;
			break;
		default:
			type = SUCCESS;
			break;
		}

		return type;
	}

	/**
	 * Updates the matching conversation row, or inserts a new one.
	 * 
	 * @param item
	 * @return _id
	 */
	public static long getOrCreateThreadId(final Context context, final IM item,
			int type) {
		Cursor cursor = null;
		Uri uri = IMGroupColum.CONTENT_URI;
		long _id = 0;
		ContentValues values = new ContentValues();
		final long accountid = LXCenterApp.getInstance().getAccountId();

		// Type 0 keys the row by the recipient account and any other value keys it by the sender;
		// only type 1 also raises the unread count below.
		String rids = "";
		if (type == 0) {
			rids = item.getToAccount() + "";
		} else {
			rids = item.getFromAccount() + "";
		}
		Log.v("im", "rids = " + rids);
		// A chat whose group id is zero or below is matched on peer, account and group id, while a
		// positive group id is matched on account and group id alone, so that row's rids is
		// rewritten with each update.
		if (item.getImGroupId() <= 0) {
			cursor = context.getContentResolver().query(
					uri,
					new String[] { "_id", "newmsgcount" },
					"rids =? and accountid =? and imgroupid =?",
					new String[] { rids + "", "" + accountid,
							item.getImGroupId() + "" }, null);
		} else {
			cursor = context.getContentResolver().query(
					uri,
					new String[] { "_id", "newmsgcount" },
					"accountid =? and imgroupid =?",
					new String[] { "" + accountid, item.getImGroupId() + "" },
					null);
		}

		// Only the first matching row is used; if its _id is not positive, control falls through
		// to the insert path.
		if (null != cursor && cursor.getCount() > 0) {
			Log.v("im", "update");
			cursor.moveToFirst();
			_id = cursor
					.getLong(cursor.getColumnIndexOrThrow("_id"));
			int ncount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("newmsgcount"));
			if (_id > 0) {
				values.put("msg", msgFormat(item));
				values.put("latesttime",
						item.getDate());
				// The count rises by one per call only for type 1; for example, a stored 4 becomes
				// 5, while type 0 leaves the column untouched.
				if (type == 1) {
					++ncount;
					values.put("newmsgcount", ncount);
				}
				values.put("rids", rids + "");

				// Messages from the signed-in account get their status from stausFormat, and those
				// from anyone else are marked NOT_MYSELF (-101).
				if (item.getFromAccount() == accountid) {
					values.put("status",
							stausFormat(item.getFileType()));
				} else {
					values.put("status", NOT_MYSELF);
				}
				values.put("accountid", accountid);

				values.put("imgroupname",
						item.getImGroupName());
				values.put("imgroupid",
						item.getImGroupId());

				// The stored imgroupnum is kept unless the item supplies a positive value.
				if (item.getImGroupNum() > 0) {
					values.put("imgroupnum",
							item.getImGroupNum());
				}
				context.getContentResolver()
						.update(uri, values,
								"_id = ? ",
								new String[] { _id + "" });

				// The cursor is closed here because this early return skips the close at the end
				// of the method.
				cursor.close();
				cursor = null;
				return _id;
			}
		}

		// Clearing drops any values put before the update was skipped, so the insert starts from
		// an empty set.
		values.clear();

		values.put("rids", rids);

		values.put("msg", msgFormat(item));
		values.put("status", IMConstantsType.SENDING);
		values.put("latesttime", item.getDate());

		values.put("imgroupname",
				item.getImGroupName());
		values.put("imgroupid", item.getImGroupId());
		values.put("imgroupnum", item.getImGroupNum());
		if (type == 1) {
			values.put("newmsgcount", 1);
		}
		values.put("accountid", accountid);
		// This later put replaces the SENDING status set above, so a new row's status comes only
		// from stausFormat.
		values.put("status", stausFormat(item.getFileType()));
		Uri newUri = context.getContentResolver().insert(uri, values);
		// The new row id is read from the last path segment of the Uri that insert returns.
		_id = ContentUris.parseId(newUri);

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		return _id;
	}

	/**
	 * Returns a name-and-size file description when the item has a file path and is TEXT or
	 * TEXT_FILE, otherwise the raw message text, and an empty string for a null item.
	 */
	static public String parseMessage(IM item) {

		if (item != null
				&& StrUtil.isNotEmpty(item.getFilePath())
				&& (item.getFileType() == IMConstantsType.TEXT_FILE || item
						.getFileType() == IMConstantsType.TEXT)) {
			StringBuilder msg = new StringBuilder();
			msg.append("文件:" + item.getFileName() + "("
					+ StrUtil.formatFileSize(item.getFileSize()) + ")");

			return msg.toString();
		} else if (item != null) {
			return item.getMsg();
		}

		return "";
	}
}
