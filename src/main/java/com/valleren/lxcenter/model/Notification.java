/*
 * Holds one notification and converts it between three forms: a server JSON object, a
 * ContentValues row for the notification content provider, and a row read back from a Cursor. The
 * JSON constructor has two mappings: one for business-card invites, with a fixed type and fixed
 * text, and one for general payloads. toCV and the Cursor constructor must use the same column
 * names, or a row will not survive the round trip. The static insert helpers stamp the app's
 * current account and an unread flag before inserting. The invite batch method also updates the
 * app's shared MessageCounter and sends broadcasts for each entry. Sorting puts the newer
 * createTime first.
 */
package com.valleren.lxcenter.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.valleren.droid.util.UserUtil;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.db.NotificationColum;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库的模型 拥有对数据库的cv操作和Jsonobj以及平凡的getset
 * 
 */
public class Notification implements Serializable, Comparable<Notification> {

	private static final long serialVersionUID = 6557908234783057869L;
	/**
	 * Row _id, filled only by the Cursor constructor or setId; toCV never writes it.
	 */
	private int id;
	/**
	 * Account that owns the row; insertNotifiTODB overwrites it with the app's current account
	 * before saving, and the Cursor constructor does not read it back.
	 */
	private long accountId;
	/**
	 * Creation time as read from the payload; toCV substitutes the local clock when it is zero or
	 * negative, and compareTo orders by it.
	 */
	private long createTime;
	private int status;
	/**
	 * Read flag kept as an int; insertNotifiTODB always stores 0.
	 */
	private int isRead;
	private long type;
	/**
	 * Stored in the totleType column; getSysType may rewrite it in place, so its value depends on
	 * whether that getter has already run.
	 */
	private long sysType;
	private long sAccountID;
	private String sAccountName;
	private String sAccountLogo;
	private int canResponse;
	private String content;
	private int expireTime;
	private String desc;
	private long spaceId;
	private long imAccountId;
	private long appId;
	private long appType;
	/**
	 * Not taken from JSON; it is set only by the Cursor constructor (resstatus column) or the
	 * setter, so a freshly parsed notification saves 0.
	 */
	private int responstate;
	private String contentDes;
	private long messageId;
	private long senderId;
	private long originalCreateTime;
	private String originalImg;
	private String originalSmallImg;
	private int originalFileType;
	private String originalFile;
	private String originalFileName;
	private String originalContent;
	private String extend_1;
	private String extend_2;
	private String extend_3;
	private long uid;
	/**
	 * Public, unlike the other fields, and written to the jsondesc column.
	 */
	public String jsonDesc;

	// 生成对象

	public Notification() {

	}

	/**
	 * Builds a notification from a server JSON object. optString yields an empty string and
	 * optLong or optInt yield 0 for a missing key, so absent keys never throw. With isBusinessCard
	 * true, the object is read as a card-exchange invite with its own key names and the method
	 * returns early. That leaves uid, appId, sysType, appType, spaceId, the extend slots, the
	 * original fields and jsonDesc at their Java defaults.
	 */
	public Notification(JSONObject json, boolean isBusinessCard) {
		if (isBusinessCard) {
			this.createTime = json.optLong("createTime");
			this.status = json.optInt("status");
			this.isRead = json.optInt("isRead");
			// Invite rows get a fixed type, a fixed canResponse and fixed text in desc and
			// contentDes, rather than values from the payload.
			this.type = 1310001L;
			this.sAccountID = json.optLong("sAccountId");
			this.sAccountName = json.optString("name");
			this.sAccountLogo = UserUtil.formatLogo(json.optString("sAccountLogo"));

			this.canResponse = 99;
			this.content = json.optString("content");
			this.expireTime = json.optInt("expireTime");
			this.desc = "交换名片";
			this.contentDes = "交换名片";
			// Here the message id comes from inviteID and the sender from ispaceUid, and
			// sAccountName came from name rather than sAccountName.
			this.messageId = json.optLong("inviteID");
			this.senderId = json.optLong("ispaceUid");
			// sendTime overwrites the createTime read above, so a missing sendTime leaves 0 and
			// toCV then stamps local time.
			this.createTime = json.optLong("sendTime");
			return;
		}

		this.createTime = json.optLong("createTime");
		this.status = json.optInt("status");
		this.isRead = json.optInt("isRead");

		this.type = json.optInt("type");
		this.sAccountID = json.optLong("sAccountId");
		this.sAccountName = json.optString("sAccountName");
		this.sAccountLogo = UserUtil.formatLogo(json.optString("sAccountLogo"));
		this.canResponse = json.optInt("canResponse");
		this.content = json.optString("content");
		this.expireTime = json.optInt("expireTime");
		this.desc = json.optString("desc");
		this.contentDes = json.optString("contentDes");
		// In this branch the server's id key becomes messageId; the local row id stays unset until
		// it is read back from a Cursor.
		this.messageId = json.optLong("id");
		this.senderId = json.optLong("senderId");
		this.uid = json.optLong("uid");
		this.appId = json.optLong("appId");

		this.sysType = json.optInt("sysType");
		this.appType = json.optInt("appType");

		this.spaceId = json.optLong("spaceId");
		// The server keys "banchUrl", "banchVersion" and "organizationId" are stored in the generic
		// extend_1 to extend_3 slots.
		this.extend_1 = json.optString("banchUrl");
		this.extend_2 = json.optString("banchVersion");
		this.extend_3 = json.optString("organizationId");

		// 原创内容
		this.originalContent = json.optString("originalContent");
		this.originalCreateTime = json.optLong("originalCreateTime");
		// Image URLs go through UserUtil.formatLogo like the sender logo, while the file URL and
		// file name are stored as given.
		this.originalImg =  UserUtil.formatLogo(json.optString("originalImg"));
		this.originalSmallImg =  UserUtil.formatLogo(json.optString("originalSmallImg"));
		this.originalFileType = json.optInt("originalFileType");
		this.originalFile = json.optString("originalFile");
		this.originalFileName = json.optString("originalFileName");

		this.jsonDesc = json.optString("jsonDesc");

	}

	public String getExtend_1() {
		return extend_1;
	}

	public void setExtend_1(String extend_1) {
		this.extend_1 = extend_1;
	}

	public String getExtend_2() {
		return extend_2;
	}

	public void setExtend_2(String extend_2) {
		this.extend_2 = extend_2;
	}

	public String getExtend_3() {
		return extend_3;
	}

	public void setExtend_3(String extend_3) {
		this.extend_3 = extend_3;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getAppType() {
		return appType;
	}

	public void setAppType(long appType) {
		this.appType = appType;
	}

	public int getResponstate() {
		return responstate;
	}

	public void setResponstate(int responstate) {
		this.responstate = responstate;
	}

	public String getOriginalContent() {
		return originalContent;
	}

	public void setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getContentDes() {
		return contentDes;
	}

	public void setContentDes(String contentDes) {
		this.contentDes = contentDes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getsAccountID() {
		return sAccountID;
	}

	public void setsAccountID(long sAccountID) {
		this.sAccountID = sAccountID;
	}

	public String getsAccountName() {
		return sAccountName;
	}

	public void setsAccountName(String sAccountName) {
		this.sAccountName = sAccountName;
	}

	public String getsAccountLogo() {
		return sAccountLogo;
	}

	public void setsAccountLogo(String sAccountLogo) {
		this.sAccountLogo = sAccountLogo;
	}

	public int isCanResponse() {
		return canResponse;
	}

	public void setCanResponse(int canResponse) {
		this.canResponse = canResponse;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public long getImAccountId() {
		return imAccountId;
	}

	public void setImAccountId(long imAccountId) {
		this.imAccountId = imAccountId;
	}

	// sysType 为 9 时按 appType 换成具体的类型，并保存在 sysType 中
	public long getSysType() {
		// A type-9 record is remapped by appType: 4 to 510, 3 to 509, 2 to 16, 1 to 508; any other
		// appType leaves 9. The result is written back, so after one call with sysType 9 and
		// appType 2 the field holds 16. Later calls, toCV and toString then all see 16.
		if (sysType == 9 && appType == 4) {
			sysType = 510L;
		} else if (sysType == 9 && appType == 3) {
			sysType = 509L;
		} else if (sysType == 9 && appType == 2) {
			sysType = 16L;
		} else if (sysType == 9 && appType == 1) {
			sysType = 508L;
		}
		return sysType;
	}

	public void setSysType(long sysType) {
		this.sysType = sysType;
	}

	public long getOriginalCreateTime() {
		return originalCreateTime;
	}

	public void setOriginalCreateTime(long originalCreateTime) {
		this.originalCreateTime = originalCreateTime;
	}

	public String getOriginalImg() {
		return originalImg;
	}

	public void setOriginalImg(String originalImg) {
		this.originalImg = originalImg;
	}

	public String getOriginalSmallImg() {
		return originalSmallImg;
	}

	public void setOriginalSmallImg(String originalSmallImg) {
		this.originalSmallImg = originalSmallImg;
	}

	public int getOriginalFileType() {
		return originalFileType;
	}

	public void setOriginalFileType(int originalFileType) {
		this.originalFileType = originalFileType;
	}

	public String getOriginalFile() {
		return originalFile;
	}

	public void setOriginalFile(String originalFile) {
		this.originalFile = originalFile;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Maps the fields to provider column names; these keys must match the ones the Cursor
	 * constructor reads. For example, content goes to cntent, sysType to totleType and responstate
	 * to resstatus. id and imAccountId are not written.
	 */
	public ContentValues toCV() {
		ContentValues cv = new ContentValues();
		cv.put("accountid", accountId);
		// A payload with no time key gives 0 here, so the row gets the clock value at the moment
		// of conversion instead of 0.
		if (createTime <= 0)
			cv.put("createtime", (new Date()).getTime()); // 如果时间有误使用本地时间
		else
			cv.put("createtime", createTime);

		cv.put("status", status);
		cv.put("isRead", isRead);
		cv.put("type", type);
		// sysType is written from the field, not through getSysType, so a type-9 row is stored
		// unmapped unless the getter ran first.
		cv.put("totleType", sysType);
		cv.put("saccountid", sAccountID);
		cv.put("saccountname", sAccountName);
		cv.put("saccountlogo", sAccountLogo);
		cv.put("canresponse", canResponse);
		cv.put("cntent", content);
		cv.put("expiretime", expireTime);
		cv.put("desc", desc);
		cv.put("resstatus", responstate);
		cv.put("contentdes", contentDes);
		cv.put("messageid", messageId);
		cv.put("senderid", senderId);
		cv.put("appid", appId);
		cv.put("uid", uid);
		cv.put("apptype", appType);
		cv.put("spaceid", spaceId);
		cv.put("extend1", extend_1);
		cv.put("extend2", extend_2);
		cv.put("extend3", extend_3);

		cv.put(NotificationColum.ORIGINALCONTENT, originalContent);
		cv.put(NotificationColum.ORIGINALCREATETIME, originalCreateTime);
		cv.put(NotificationColum.ORIGINALIMG, originalImg);
		cv.put(NotificationColum.ORIGINALSMALLIMG, originalSmallImg);
		cv.put(NotificationColum.ORIGINALFILETYPE, originalFileType);
		cv.put(NotificationColum.ORIGINALFILE, originalFile);
		cv.put(NotificationColum.ORIGINALFILENAME, originalFileName);
		cv.put("jsondesc", jsonDesc);

		return cv;
	}

	/**
	 * Rebuilds a notification from the row the cursor currently points at. The caller must
	 * position the cursor first, and the projection must include each column named here. accountid
	 * is not read back, so accountId and imAccountId stay 0.
	 */
	public Notification(Cursor cursor) {

		this.id = cursor.getInt(cursor.getColumnIndex("_id"));
		this.createTime = cursor.getLong(cursor.getColumnIndex("createtime"));
		this.status = cursor.getInt(cursor.getColumnIndex("status"));
		this.isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
		this.type = cursor.getInt(cursor.getColumnIndex("type"));
		this.sysType = cursor.getLong(cursor.getColumnIndex("totleType"));
		this.sAccountID = cursor.getLong(cursor.getColumnIndex("saccountid"));
		this.sAccountName = cursor.getString(cursor.getColumnIndex("saccountname"));
		this.sAccountLogo = cursor.getString(cursor.getColumnIndex("saccountlogo"));
		this.canResponse = cursor.getInt(cursor.getColumnIndex("canresponse"));
		this.content = cursor.getString(cursor.getColumnIndex("cntent"));
		this.expireTime = cursor.getInt(cursor.getColumnIndex("expiretime"));
		this.desc = cursor.getString(cursor.getColumnIndex("desc"));
		this.contentDes = cursor.getString(cursor.getColumnIndex("contentdes"));
		this.responstate = cursor.getInt(cursor.getColumnIndex("resstatus"));
		this.messageId = cursor.getLong(cursor.getColumnIndex("messageid"));
		this.senderId = cursor.getLong(cursor.getColumnIndex("senderid"));
		this.appId = cursor.getLong(cursor.getColumnIndex("appid"));
		this.uid = cursor.getLong(cursor.getColumnIndex("uid"));
		this.appType = cursor.getLong(cursor.getColumnIndex("apptype"));
		this.spaceId = cursor.getLong(cursor.getColumnIndex("spaceid"));
		this.extend_1 = cursor.getString(cursor.getColumnIndex("extend1"));
		this.extend_2 = cursor.getString(cursor.getColumnIndex("extend2"));
		this.extend_3 = cursor.getString(cursor.getColumnIndex("extend3"));

		this.originalContent = (cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALCONTENT)));
		this.originalCreateTime = (cursor.getLong(cursor.getColumnIndex(NotificationColum.ORIGINALCREATETIME)));
		this.originalImg = (cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALIMG)));
		this.originalSmallImg = (cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALSMALLIMG)));
		this.originalFileType = (cursor.getInt(cursor.getColumnIndex(NotificationColum.ORIGINALFILETYPE)));
		this.originalFile = (cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALFILE)));
		this.originalFileName = (cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALFILENAME)));
		this.jsonDesc = cursor.getString(cursor.getColumnIndex("jsondesc"));

	}

	// 静态方法
	// 插入接收到的消息通知到数据库
	public static long insertNotifiTODB(Context context, Notification notifi) {
		// Changes the passed object itself: the account comes from the app singleton and the read
		// flag is reset. The returned id is the last path segment of the URI the provider gives
		// back for the new row.
		notifi.setAccountId(LXCenterApp.getInstance().getAccountId());
		notifi.setIsRead(0);
		ContentValues cv = notifi.toCV();
		Uri nuri = context.getContentResolver().insert(NotificationColum.CONTENT_URI, cv);
		return ContentUris.parseId(nuri);
	}

	public static long insertNotifiTODB(Context context, JSONObject json, boolean isBusinessCard) {
		// Parses with the same isBusinessCard switch as the JSON constructor, then delegates so
		// the account and read flag are stamped the same way.
		Notification notification = new Notification(json, isBusinessCard);
		return insertNotifiTODB(context, notification);
	}

	/**
	 * Stores each invite in the array as a business-card notification and announces it. For each
	 * element it inserts the row, increments the shared MessageCounter and stores it back on the
	 * app. It then sends a message broadcast carrying the accountId argument, the new count, the
	 * type newnotification and the raw JSON, followed by a refresh broadcast. An empty array does
	 * nothing. A non-object element throws JSONException after earlier elements were already
	 * inserted and broadcast.
	 */
	public static void initInivteNotification(Context context, long accountId, JSONArray jsonarray) throws JSONException {

		LXCenterApp mApp = LXCenterApp.getInstance();
		MessageCounter mc = mApp.getMessageCounter();
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject jo = jsonarray.getJSONObject(i);
			// 插入到数据库
			Notification.insertNotifiTODB(context, jo, true);
			Intent in = new Intent();
			in.setAction("com.valleren.action.receive.xmpp.message");
			in.putExtra("accountId", accountId);
			// The count grows by one per element: starting at 3 with two invites, the broadcasts
			// carry 4 then 5.
			int notifiCount = mc.getNotifiCount() + 1;
			mc.setNotifiCount(notifiCount);
			mApp.setMessageCounter(mc);
			in.putExtra("count", notifiCount);
			in.putExtra("type", "newnotification");
			in.putExtra("json", jo.toString());
			context.sendBroadcast(in);
			// 发送刷新广播
			context.sendBroadcast(new Intent("com.valleren.message.receive.notification"));
		}
	}

	// 按创建时间倒序，新的在前

	@Override
	public int compareTo(Notification another) {
		// Returns -1 when this notification is newer, so it sorts first: this at 200 against
		// another at 100 gives -1, and 100 against 200 gives 1. A null argument, an argument with
		// createTime 0 or below, or equal times all give 0.
		int ret = 0;
		if (another != null && another.getCreateTime() > 0) {
			if (createTime < another.getCreateTime()) {
				ret = 1;
			} else if (createTime > another.getCreateTime()) {
				ret = -1;
			}
		}
		return ret;
	}

	public String getJsonDesc() {
		return jsonDesc;
	}

	public void setJsonDesc(String jsonDesc) {
		this.jsonDesc = jsonDesc;
	}

	@Override
	public String toString() {
		// Prints sysType from the field directly, so a type-9 record shows 9 rather than a mapped
		// value until getSysType has run.
		return "Notification [jsonDesc=" + jsonDesc + ", id=" + id
				+ ", spaceId=" + spaceId + ", messageId=" + messageId
				+ ", senderId=" + senderId + ", accountId=" + accountId
				+ ", createTime=" + createTime + ", status=" + status
				+ ", isRead=" + isRead + ", type=" + type + ", sysType="
				+ sysType + ", sAccountID=" + sAccountID + ", sAccountName="
				+ sAccountName + ", sAccountLogo=" + sAccountLogo
				+ ", canResponse=" + canResponse + ", content=" + content
				+ ", expireTime=" + expireTime + ", desc=" + desc + ", appId="
				+ appId + ", imAccountId=" + imAccountId + ", appType="
				+ appType + ", responstate=" + responstate + ", contentDes="
				+ contentDes + ", originalContent=" + originalContent
				+ ", originalCreateTime=" + originalCreateTime
				+ ", originalImg=" + originalImg + ", originalSmallImg="
				+ originalSmallImg + ", originalFileType=" + originalFileType
				+ ", originalFile=" + originalFile + ", originalFileName="
				+ originalFileName + ", extend_1=" + extend_1 + ", extend_2="
				+ extend_2 + ", extend_3=" + extend_3 + ", uid=" + uid + "]";
	}

}
