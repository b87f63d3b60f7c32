/*
 * Moves notification records between three shapes: server JSON, a database cursor row, and
 * ContentValues inserted through the content provider at NotificationColum.CONTENT_URI. The JSON
 * constructor has two paths: business-card exchange invites, which get a fixed type, fixed text
 * and other key names, and general notices, which map many more fields. toCV writes every column
 * the cursor constructor reads except "_id", so a stored row reads back into the same fields. The
 * static helpers build from JSON, insert, and for invite arrays also bump the application's shared
 * notification counter and broadcast each item. compareTo orders newest first by createTime.
 */
package com.valleren.lx.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.valleren.droid.util.LXUtil;
import com.valleren.lxcenter.LXApplication;
import com.valleren.lxcenter.db.NotificationColum;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification  implements Serializable,Comparable<Notification>{
	private static final long serialVersionUID = 6557908234783057869L;
	/**
	 * Owner account; the JSON constructor always fills it from the application's current account,
	 * never from the payload.
	 */
	private long accountId;//数据所属人
	/**
	 * Row id read from "_id"; toCV never writes it, so it stays 0 on objects built from JSON.
	 */
	private int id;///数据表id
	private long createTime;//创建时间
	private int status;
	private int isRead;//未读已读 
	/**
	 * Held as long, but both constructors read it as an int (optInt / getInt), so stored values
	 * stay within int range; business invites use the fixed value 1310001.
	 */
	private long type;//消息类型
	/**
	 * Filled from the JSON key "sysType" in the general path.
	 */
	private int totleType;
	private long sAccountID;
	private String sAccountName;
	private String sAccountLogo;
	/**
	 * An int code rather than a flag; business invites set it to 99, and the getter isCanResponse
	 * returns the raw int.
	 */
	private int canResponse;//是否可以回复
	private String content;
	private int expireTime;///过期时间
	private String desc;
	private String contentDes;
	private int responstate;//拒绝或同意后的受邀人回复信息
	/**
	 * From JSON "id" in the general path, or "inviteID" for business invites.
	 */
	private long messageId;///接口返回的消息id
	/**
	 * From JSON "senderId", or "ispaceUid" for business invites.
	 */
	private long senderId;///接口返回的发送人id
	
	private long uid;
	private long appId;
	private int appType;
	
	
	/**
	 * Parsed from the string form of JSON "channelType" via LXUtil.getFirstIntFromStr, not read as
	 * a JSON number.
	 */
	private int channelType;///通道类型
    private int subType;///子类型
    private String pageJson;///页面内容
    private long  targetAccid;//目标人
    private String targetName;
    private String targetLogo;
    
	/**
	 * The three extend slots come from JSON "banchUrl", "banchVersion" and "organizationId"
	 * respectively.
	 */
	private String extend_1;
	private String extend_2;
	private String extend_3;
	
	private long inviteAid;
	
	private long spaceId;
	/**
	 * Only set through its setter; neither constructor nor toCV touches it, so it is not
	 * persisted.
	 */
	private long imAccountId;
	
	private String originalContent;
	private long originalCreateTime;
	private String originalImg;
	private String originalSmallImg;
	private int originalFileType;
	private String originalFile;
	private String originalFileName;
	
	private long originalAccid;//源头账号
	private String originalName;
	private String originalLogo;
	/**
	 * Public and also reachable through its getter and setter; stored in column "jsondesc".
	 */
	public  String jsonDesc;
	
	public Notification() {
		super();
	}

	/**
	 * The cursor must already sit on a row and contain every column named here; getColumnIndex
	 * gives -1 for an absent column, which the typed getters cannot read.
	 */
	public Notification(Cursor cursor){
		this.accountId = cursor.getLong(cursor.getColumnIndex("accountid"));
		this.id = cursor.getInt(cursor.getColumnIndex("_id"));
		this.createTime = cursor.getLong(cursor.getColumnIndex("createtime"));
		this.status = cursor.getInt(cursor.getColumnIndex("status"));
		this.isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
		// Read with getInt and widened into the long field, matching how it is written.
		this.type = cursor.getInt(cursor.getColumnIndex("type"));
		this.totleType = cursor.getInt(cursor.getColumnIndex("totleType"));
		this.sAccountID = cursor.getLong(cursor.getColumnIndex("saccountid"));
		this.sAccountName = cursor.getString(cursor.getColumnIndex("saccountname"));
		this.sAccountLogo = cursor.getString(cursor.getColumnIndex("saccountlogo"));
		this.canResponse = cursor.getInt(cursor.getColumnIndex("canresponse"));
		// Column name "cntent" must stay identical to the key toCV writes, or content would not
		// round-trip.
		this.content = cursor.getString(cursor.getColumnIndex("cntent"));
		this.expireTime = cursor.getInt(cursor.getColumnIndex("expiretime"));
		this.desc = cursor.getString(cursor.getColumnIndex("desc"));
		this.contentDes = cursor.getString(cursor.getColumnIndex("contentdes"));
		this.responstate = cursor.getInt(cursor.getColumnIndex("resstatus"));
		
		this.messageId = cursor.getLong(cursor.getColumnIndex("messageid"));
		this.senderId = cursor.getLong(cursor.getColumnIndex("senderid"));
		this.appId = cursor.getLong(cursor.getColumnIndex("appid"));
		this.uid = cursor.getLong(cursor.getColumnIndex("uid"));
		this.appType = cursor.getInt(cursor.getColumnIndex("apptype"));
		
		this.spaceId = cursor.getLong(cursor.getColumnIndex("spaceid"));
		this.extend_1 = cursor.getString(cursor.getColumnIndex("extend1"));
		this.extend_2 = cursor.getString(cursor.getColumnIndex("extend2"));
		this.extend_3 = cursor.getString(cursor.getColumnIndex("extend3"));
		this.inviteAid = cursor.getLong(cursor.getColumnIndex("inviteAid"));
		
		this.originalContent = cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALCONTENT));
		this.originalCreateTime = cursor.getLong(cursor.getColumnIndex(NotificationColum.ORIGINALCREATETIME));
		this.originalImg = cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALIMG));
		this.originalSmallImg = cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALSMALLIMG));
		this.originalFileType = cursor.getInt(cursor.getColumnIndex(NotificationColum.ORIGINALFILETYPE));
		this.originalFile = cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALFILE));
		this.originalFileName = cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALFILENAME));
		
		this.jsonDesc = cursor.getString(cursor.getColumnIndex("jsondesc"));
		this.channelType = cursor.getInt(cursor.getColumnIndex("channeltype"));
		this.subType = cursor.getInt(cursor.getColumnIndex("subtype"));
		this.pageJson = cursor.getString(cursor.getColumnIndex("pagejson"));
		
		this.originalAccid = cursor.getLong(cursor.getColumnIndex(NotificationColum.ORIGINALACCID));
		this.originalName = cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALNAME));
		this.originalLogo = cursor.getString(cursor.getColumnIndex(NotificationColum.ORIGINALLOGO));
		
		this.targetAccid = cursor.getLong(cursor.getColumnIndex(NotificationColum.TARGETACCID));
		this.targetName = cursor.getString(cursor.getColumnIndex(NotificationColum.TARGETNAME));
		this.targetLogo = cursor.getString(cursor.getColumnIndex(NotificationColum.TARGETLOGO));
	}
	
	
	/**
	 * With isBusiness true only the card-invite keys are read, leaving uid, appId, spaceId, the
	 * extend, original and target fields at 0 or null.
	 */
	public Notification(JSONObject jo,boolean isBusiness) {
		super();
	// Set before the branch, so both paths tag the record with the signed-in account.
	accountId = LXApplication.getInstance().getAccountId();
		if(isBusiness){
			// 交换名片邀请
			this.createTime = jo.optLong("createTime");
			this.status = jo.optInt("status");
			this.isRead = jo.optInt("isRead");
			this.type = 1310001L;
			this.sAccountID = jo.optLong("sAccountId");
			// Business payloads carry the sender name under "name", not "sAccountName".
			this.sAccountName = jo.optString("name");
			// Logo URLs go through LXUtil.formatLogo before storage; the same is done for
			// originalImg and originalSmallImg below.
			this.sAccountLogo = LXUtil.formatLogo(jo.optString("sAccountLogo"));
			this.canResponse = 99;
			this.content = jo.optString("content");
			this.expireTime = jo.optInt("expireTime");
			this.desc = "交换名片";
			this.contentDes = "交换名片";
			this.messageId = jo.optLong("inviteID");
			this.senderId = jo.optLong("ispaceUid");		
			// Overwrites the createTime read above; if "sendTime" is absent optLong yields 0, and
			// toCV then stamps the insert time instead.
			this.createTime = jo.optLong("sendTime");
		}else{
		this.createTime = jo.optLong("createTime");
		this.status = jo.optInt("status");
		this.isRead = jo.optInt("isRead");
		this.type = jo.optInt("type");
		this.sAccountID = jo.optLong("sAccountId");
		this.sAccountName = jo.optString("sAccountName");
		this.sAccountLogo = LXUtil.formatLogo(jo.optString("sAccountLogo"));
		this.canResponse = jo.optInt("canResponse");
		this.content = jo.optString("content");
		this.expireTime = jo.optInt("expireTime");
		this.desc = jo.optString("desc");
		this.contentDes = jo.optString("contentDes");
		this.messageId = jo.optLong("id");
		this.senderId = jo.optLong("senderId");
		this.uid = jo.optLong("uid");
		this.appId = jo.optLong("appId");
		this.totleType = jo.optInt("sysType");
		this.appType = jo.optInt("appType");
		this.spaceId =jo.optLong("spaceId");
		this.extend_1 = jo.optString("banchUrl");
		this.extend_2 = jo.optString("banchVersion");
		this.extend_3 = jo.optString("organizationId");
		this.inviteAid = jo.optLong("inviteAid");
		
		this.originalContent = jo.optString("originalContent");
		this.originalCreateTime = jo.optLong("originalCreateTime");
		this.originalImg = LXUtil.formatLogo(jo.optString("originalImg"));
		this.originalSmallImg = LXUtil.formatLogo(jo.optString("originalSmallImg"));
		this.originalFileType = jo.optInt("originalFileType");
		this.originalFile = jo.optString("originalFile");
		this.originalFileName = jo.optString("originalFileName");
		
		this.jsonDesc = jo.optString("jsonDesc");
		// subType below is parsed the same way; a missing key gives optString's empty string to
		// the helper.
		this.channelType = LXUtil.getFirstIntFromStr(jo.optString("channelType"));
		this.subType = LXUtil.getFirstIntFromStr(jo.optString("subType"));
		this.pageJson = jo.optString("pageJson");
		
		this.targetAccid = jo.optLong("targetAccid");
		this.targetName = jo.optString("targetName");
		// Unlike sAccountLogo and originalImg, targetLogo and originalLogo are stored exactly as
		// received, without formatLogo.
		this.targetLogo = jo.optString("targetLogo");
		
		this.originalAccid = jo.optLong("originalAccid");
		this.originalName = jo.optString("originalName");
		this.originalLogo = jo.optString("originalLogo");
		
		}
	}
	
	/**
	 * Produces the insert values; the keys here must match the column names the cursor constructor
	 * reads back.
	 */
	public ContentValues toCV(){
		ContentValues cv= new ContentValues();
		cv.put("accountid", this.accountId);
		
		// A zero or negative createTime is replaced by the current time in the values only; the
		// object's own field keeps its old value, so compareTo still sees 0 on this object.
		if(this.createTime <=0)
			cv.put("createtime", new Date().getTime());
		else 
			cv.put("createtime", this.createTime);
		
		
		cv.put("status", this.status);
		cv.put("isRead", this.isRead);
		cv.put("type", this.type);
		cv.put("totleType", this.totleType);
		cv.put("saccountid", this.sAccountID);
		cv.put("saccountname", this.sAccountName);
		cv.put("saccountlogo", this.sAccountLogo);
		cv.put("canresponse", this.canResponse);
		cv.put("cntent", this.content);
		
		cv.put("expiretime", this.expireTime);
		cv.put("desc", this.desc);
		// responstate is written under "resstatus"; neither JSON path sets it, so it is 0 unless
		// the setter was called.
		cv.put("resstatus", this.responstate);
		cv.put("contentdes", this.contentDes);
		cv.put("messageid", this.messageId);
		
		cv.put("senderid", this.senderId);
		cv.put("appid", this.appId);
		cv.put("uid", this.uid);
		
		cv.put("apptype", this.appType);
		cv.put("spaceid", this.spaceId);
		cv.put("extend1", this.extend_1);
		cv.put("extend2", this.extend_2);
		cv.put("extend3", this.extend_3);
		cv.put("inviteAid", this.inviteAid);
		
		cv.put(NotificationColum.ORIGINALCONTENT, this.originalContent);
		cv.put(NotificationColum.ORIGINALCREATETIME, this.originalCreateTime);
		cv.put(NotificationColum.ORIGINALIMG, this.originalImg);
		cv.put(NotificationColum.ORIGINALSMALLIMG, this.originalSmallImg);
		cv.put(NotificationColum.ORIGINALFILETYPE, this.originalFileType);
		cv.put(NotificationColum.ORIGINALFILE, this.originalFile);
		cv.put(NotificationColum.ORIGINALFILENAME, this.originalFileName);
		
		cv.put("jsondesc", this.jsonDesc);
		cv.put("channeltype", this.channelType);
		cv.put("subtype", this.subType);
		cv.put("pagejson", this.pageJson);
		
		cv.put(NotificationColum.TARGETACCID, this.targetAccid);
		cv.put(NotificationColum.TARGETNAME, this.targetName);
		cv.put(NotificationColum.TARGETLOGO, this.targetLogo);
		
		cv.put(NotificationColum.ORIGINALACCID, this.originalAccid);
		cv.put(NotificationColum.ORIGINALNAME, this.originalName);
		cv.put(NotificationColum.ORIGINALLOGO, this.originalLogo);
		return cv;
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

	/**
	 * Returns the int code, not a boolean, despite the is-prefix.
	 */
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

	/**
	 * Returns the int field widened to long, while the setter takes an int.
	 */
	public long getTotleType() {
		return totleType;
	}

	public void setTotleType(int totleType) {
		this.totleType = totleType;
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

	

	/**
	 * Static accessor for the serialization id; carries no per-instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Marks the passed object unread, mutating the caller's instance, then inserts and returns the
	 * new row id that ContentUris.parseId takes from the last path segment of the returned URI.
	 */
	public static long insertNotifiTODB(Context context,Notification note){
		note.setIsRead(0);
		ContentValues cv = note.toCV();
		Uri uri = context.getContentResolver().insert(NotificationColum.CONTENT_URI, cv);
		return ContentUris.parseId(uri);
	}
	/**
	 * Convenience path that builds the record with the given business flag and delegates to the
	 * object overload, so it is also stored unread.
	 */
	public static long insertNotifiTODB(Context context,JSONObject jo,boolean isBusiness){
		Notification note = new Notification(jo,isBusiness);
		return insertNotifiTODB(context, note);
	}
	/**
	 * Every element is parsed as a business invite, inserted, and then announced; the accountId
	 * argument only goes into the broadcast extra, while each stored row carries the application's
	 * current account. An empty array does nothing.
	 */
	public static void initInivteNotification(Context context,long accountId,JSONArray jsonS) throws JSONException{
		MessageCounter counter = LXApplication.getInstance().getMessageCounter();
		// getJSONObject throws JSONException for a non-object element, ending the loop after
		// earlier elements were already inserted and broadcast.
		for(int i=0;i<jsonS.length();i++){	
			JSONObject jo = jsonS.getJSONObject(i);
			insertNotifiTODB(context, jo,true);
			
			Intent intent =new Intent();
			intent.setAction("com.valleren.action.receive.xmpp.message");
			intent.putExtra("accountId", accountId);
			// Increments the shared counter once per element and writes it back to the
			// application, so an array of three raises a count of 5 to 8, and each broadcast
			// carries the running value 6, 7, 8.
			int count = counter.getNotifiCount()+1;
			counter.setNotifiCount(count);
			LXApplication.getInstance().setMessageCounter(counter);
			intent.putExtra("count",count);
			intent.putExtra("type", "newnotification");
			intent.putExtra("json", jo.toString());
			context.sendBroadcast(intent);
			// A second, extra-free broadcast is sent for every element, after the counted one.
			Intent businessCardIntent = new Intent("com.valleren.message.receive.notification");
			context.sendBroadcast(businessCardIntent);
		}	
	}
	
	/**
	 * Sorts descending by createTime: this=100 against other=200 returns 1, placing the older item
	 * after the newer one. A null argument or one with createTime of 0 or less returns 0, treating
	 * them as equal.
	 */
	public int compareTo(Notification notification) { 
	      int result = 0;
	      if (notification==null||notification.getCreateTime()<=0){
	    	  return result;
	      }
	      if (this.createTime < notification.getCreateTime()) { 
	        result = 1; 
	      }else if(this.createTime > notification.getCreateTime()) { 
	        result = -1; 
	      } 
	      return result; 
	    }
	
	public String getJsonDesc() {
		return jsonDesc;
	}

	public void setJsonDesc(String jsonDesc) {
		this.jsonDesc = jsonDesc;
	}

	/**
	 * Lists only a subset of fields, mainly sender, type and target details; ids and times other
	 * than none are omitted.
	 */
	@Override
	public String toString() {
		
		return "sAccountLogo="+sAccountLogo+",sAccountName="+sAccountName+",totleType="+totleType+",appType="+appType
		+",type="+type+",subType="+subType+",targetAccid="+targetAccid+",targetLogo="+targetLogo+",targetName="+targetName
		+",originalContent="+originalContent+",originalAccid="+originalAccid+",originalName="+originalName;
	}
	public long getInviteAid() {
		return inviteAid;
	}

	public void setInviteAid(long inviteAid) {
		this.inviteAid = inviteAid;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getPageJson() {
		return pageJson;
	}

	public void setPageJson(String pageJson) {
		this.pageJson = pageJson;
	}

	public long getTargetAccid() {
		return targetAccid;
	}

	public void setTargetAccid(long targetAccid) {
		this.targetAccid = targetAccid;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetLogo() {
		return targetLogo;
	}

	public void setTargetLogo(String targetLogo) {
		this.targetLogo = targetLogo;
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

	// 非数字时返回"0"
	public String getExtend_3() {
		long organizationId = 0;
		try{
			organizationId = Long.parseLong(extend_3);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		// Rebuilding the string from the parsed long drops leading zeros and a plus sign, so "007"
		// returns "7".
		return organizationId+"";	
	}

	/**
	 * The raw string is stored unchecked; only the getter normalizes it.
	 */
	public void setExtend_3(String extend_3) {
		this.extend_3 = extend_3;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getResponstate() {
		return responstate;
	}

	public void setResponstate(int responstate) {
		this.responstate = responstate;
	}

	/**
	 * Set by the JSON constructor from the application and by the cursor constructor from the
	 * "accountid" column.
	 */
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * For business invites this holds the invite id rather than a message id.
	 */
	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	/**
	 * For business invites this holds the "ispaceUid" value.
	 */
	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	/**
	 * Stored under NotificationColum.ORIGINALACCID and filled only by the general JSON path or the
	 * cursor.
	 */
	public long getOriginalAccid() {
		return originalAccid;
	}

	public void setOriginalAccid(long originalAccid) {
		this.originalAccid = originalAccid;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	/**
	 * Holds the logo string exactly as received from JSON, with no formatLogo applied.
	 */
	public String getOriginalLogo() {
		return originalLogo;
	}

	public void setOriginalLogo(String originalLogo) {
		this.originalLogo = originalLogo;
	}

	
}
