/*
 * Represents one instant message and moves it between three forms: a server JSON object, a
 * Notification turned into a message, and a local database row. The JSON and Notification
 * constructors fill the fields, toDB turns them into ContentValues with absolute URLs and file
 * time in seconds, and the Cursor constructor reads such a row back. shareUrls travels as JSON
 * array text through all three forms and is parsed into ShareUrl objects only on demand by
 * getShareList. No constructor sets accountId or isMy, so they must be set through their setters.
 */
package com.valleren.lxcenter.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.valleren.config.Constants;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.lxcenter.LXCenterApp;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IM implements Serializable {

	/**
	 * 即时消息model
	 * 
	 */

	public static final int TYPE_NOTIF = -99;// 通知类的IM

	private static final long serialVersionUID = 2609115406622435480L;
	private long id;
	private long imId;
	private String msg;
	private long fromUser;
	private String fileImagePath;
	private String filePath;
	private String fileName;

	/**
	 * 帐号Id
	 */
	private long accountId;

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * 个人接收消息为0 , 群组接收消息为1
	 */
	private int type = 0;

	/**
	 * 0 = fromAccount发送给当前帐号的消息 1= toAccount发送给当前帐号的消息
	 * 
	 * 如果 fromAccount和 toAccout都为当前帐号 并且type !=1 则 为 fromAccount帐号给其他人发送的消息
	 */
	private int isMy;

	/**
	 * 状态 -1:“发送中的消息”,0：“离线缓存消息”,-2："上传/下载中的消息",1：“接受成功的消息”
	 * ,2：“发送失败的消息” 3:"表示语音消息下载中"
	 */
	private int status;

	/**
	 * 发送消息时间
	 */
	private long date;

	/**
	 * 发送/接收人名字
	 */

	private String fromAccountName;

	/**
	 * 发送人帐号
	 */
	private long fromAccount;

	/**
	 * 目标人帐号
	 */
	private long toAccount;

	/**
	 * 接受人
	 */
	private long toUser;

	/**
	 * 发送人类型
	 */
	private int fromType;

	/**
	 * 接收人类型
	 */
	private int toType;

	/**
	 * 消息类型
	 */
	// 0:"文本聊天信息",1:"图像聊天信息",2:"语音聊天信息",3:"摇一摇振动到账信息",4:"地阵聊天信息",99:"群聊通知"
	private int fileType;
	/**
	 * Written to the database by toDB as fileTime / 1000, with 1 as the floor.
	 */
	private long fileTime;
	private int fileSize;
	/**
	 * 保存群成员通知ID
	 */
	private long groupId;
	/**
	 * Filled from the JSON 'groupId' key, while groupId itself is set only from a database row or
	 * its setter.
	 */
	private long imGroupId;
	/**
	 * Raw JSON array text of shared pages, parsed on demand by getShareList.
	 */
	private String shareUrls;
	private long imGroupNum;
	private String imGroupName;

	public IM() {
	}

	/**
	 * The server's id becomes imId, and date is the sendTime string parsed by DateUtil into epoch
	 * milliseconds.
	 */
	public IM(JSONObject data) {
		imId = data.optLong("id");
		fromUser = data.optLong("fromUser");
		fileImagePath = data.optString("fileImagePath");
		filePath = data.optString("filePath");
		fileSize = data.optInt("fileSize");
		status = data.optInt("status");
		date = DateUtil.getDate(data.optString("sendTime")).getTime();
		toUser = data.optLong("toUser");
		toType = data.optInt("toType");
		fileType = data.optInt("fileType");
		fromType = data.optInt("fromType");
		fileName = data.optString("fileName");
		fromAccount = data.optLong("fromAccount");
		fileTime = data.optLong("fileTime");
		toAccount = data.optLong("toAccount");
		imGroupId = data.optLong("groupId");
		imGroupName = data.optString("groupName");
		fromAccountName = data.optString("fromAccountName");
		msg = data.optString("msg");

		// Share pages are kept only for URL messages that carry pageJson. The array is turned back
		// into text so it can be stored unchanged and parsed later.
		if (fileType == IMConstantsType.URL && data.has("pageJson")) {
			shareUrls = data.optJSONArray("pageJson").toString();
			Log.v("im", "shareUrls = " + shareUrls);
		}
	}

	/**
	 * Wraps a notification as a message with fileType NOTIFI, status -2 and fromAccount set to the
	 * negated system type, e.g. sysType 3 gives -3, so a positive sysType never equals a positive
	 * account id. toAccount is the current account, and msg joins the sender name and description
	 * with ':'.
	 */
	public IM(Notification n) {
		fromUser = n.getSenderId();
		status = -2;
		date = n.getCreateTime();
		fileType = IMConstantsType.NOTIFI;
		fromAccount = -n.getSysType();
		toAccount = LXCenterApp.getInstance().getAccountId();
		msg = n.getsAccountName() + ":" + n.getContentDes();
	}

	/**
	 * Reads a row of the shape toDB writes, and getColumnIndexOrThrow throws if a named column is
	 * absent. Both id and imId come from the _id column. toAccount, accountId and the other fields
	 * not read here keep their defaults.
	 */
	public IM(Cursor s) {
		fromAccount = s.getInt(s.getColumnIndexOrThrow("fromaccountid"));
		fileType = s.getInt(s.getColumnIndexOrThrow("filetype"));
		date = s.getLong(s.getColumnIndexOrThrow("date"));
		status = s.getInt(s.getColumnIndexOrThrow("status"));
		type = s.getInt(s.getColumnIndexOrThrow("type"));
		groupId = s.getLong(s.getColumnIndexOrThrow("groupid"));
		imGroupId = s.getLong(s.getColumnIndexOrThrow("imgroupid"));
		id = s.getLong(s.getColumnIndexOrThrow("_id"));
		fileImagePath = s.getString(s.getColumnIndexOrThrow("fileimagepath"));

		filePath = s.getString(s.getColumnIndexOrThrow("filepath"));
		fileTime = s.getInt(s.getColumnIndexOrThrow("filetime"));
		msg = s.getString(s.getColumnIndexOrThrow("msg"));
		fileName = s.getString(s.getColumnIndexOrThrow("filename"));
		imId = s.getLong(s.getColumnIndexOrThrow("_id"));
		fileSize = s.getInt(s.getColumnIndexOrThrow("filesize"));
		shareUrls = s.getString(s.getColumnIndexOrThrow("shareurls"));
	}

	public int getIsMy() {
		return isMy;
	}

	public void setIsMy(int isMy) {
		this.isMy = isMy;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getImId() {
		return imId;
	}

	public void setImId(long imId) {
		this.imId = imId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getFromUser() {
		return fromUser;
	}

	public void setFromUser(long fromUser) {
		this.fromUser = fromUser;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFileImagePath() {
		return fileImagePath;
	}

	public void setFileImagePath(String fileImagePath) {
		this.fileImagePath = fileImagePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getToUser() {
		return toUser;
	}

	public void setToUser(long toUser) {
		this.toUser = toUser;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(long fromAccount) {
		this.fromAccount = fromAccount;
	}

	public long getFileTime() {
		return fileTime;
	}

	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}

	public long getToAccount() {
		return toAccount;
	}

	public void setToAccount(long toAccount) {
		this.toAccount = toAccount;
	}

	public ArrayList<ShareUrl> getShareList() {

		// Returns null when shareUrls is empty or cannot be parsed as a JSON array, and otherwise
		// a new list. Empty objects '{}' are skipped, so '[{}, {...}]' yields one ShareUrl.
		if (StrUtil.isNotEmpty(shareUrls)) {
			try {
				JSONArray array = new JSONArray(shareUrls);

				ArrayList<ShareUrl> list = new ArrayList<ShareUrl>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (!obj.toString().equals("{}"))
						list.add(new ShareUrl(obj));
				}

				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The keys are the table's column names and are used exactly as spelled here, including
	 * 'toacccountid'.
	 */
	public ContentValues toDB() {
		ContentValues values = new ContentValues();
		values.put("accountid", accountId);
		values.put("msg", getMsg());
		values.put("groupid", getGroupId());
		values.put("imgroupid", getImGroupId());
		values.put("toacccountid", getToAccount());
		values.put("fromaccountid", getFromAccount());
		values.put("filetype", getFileType());
		values.put("date", getDate());
		values.put("filesize", getFileSize());
		values.put("type", type);

		// 非文本、图像、摇一摇、地阵类消息标记为上传/下载中
		if (getFileType() != IMConstantsType.TEXT && getFileType() != IMConstantsType.IMAGE && getFileType() != IMConstantsType.VOICE
				&& getFileType() != IMConstantsType.VIDEO) {
			// Status -2 is written for every fileType other than TEXT, IMAGE, VOICE and VIDEO. For
			// those four no status key is put at all, so this object's status field is not saved.
			values.put("status", -2);
		}
		// File path and name are added only when non-empty, so those columns are left out rather
		// than written empty.
		if (StrUtil.isNotEmpty(getFilePath())) {
			values.put("filepath", formatFilePath());
		}
		if (StrUtil.isNotEmpty(getFileName())) {
			values.put("filename", getFileName());
		}
		// The thumbnail is stored as an absolute URL, with every '/opt' removed and
		// Constants.DOMAIN prefixed.
		if (StrUtil.isNotEmpty(getFileImagePath())) {
			values.put("fileimagepath",
					Constants.DOMAIN
							+ getFileImagePath().replace("/opt", ""));
		}
		// Milliseconds become whole seconds with 1 as the floor: 2500 gives 2, and 800 or 0 gives
		// 1.
		values.put("filetime",
				getFileTime() / 1000 == 0 ? 1 : getFileTime() / 1000);
		// shareUrls is put even when it is null, so the column is written as null in that case.
		values.put("shareurls", shareUrls);
		return values;
	}

	/**
	 * URL messages keep filePath as sent. Every other type has each '/opt' removed and
	 * Constants.DOMAIN prefixed.
	 */
	private String formatFilePath() {

		return getFileType() != IMConstantsType.URL ? Constants.DOMAIN
				+ getFilePath().replace("/opt", "") : getFilePath();
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getImGroupId() {
		return imGroupId;
	}

	public void setImGroupId(long imGroupId) {
		this.imGroupId = imGroupId;
	}

	public String getImGroupName() {
		return imGroupName;
	}

	public void setImGroupName(String imGroupName) {
		this.imGroupName = imGroupName;
	}

	public String getFromAccountName() {
		return fromAccountName;
	}

	public void setFromAccountName(String fromAccountName) {
		this.fromAccountName = fromAccountName;
	}

	public long getImGroupNum() {
		return imGroupNum;
	}

	public void setImGroupNum(long imGroupNum) {
		this.imGroupNum = imGroupNum;
	}

	public String getShareUrls() {
		return shareUrls;
	}

	public void setShareUrls(String shareUrls) {
		this.shareUrls = shareUrls;
	}
}
