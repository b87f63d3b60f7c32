/*
 * Holds one invitation record, built in a single pass from a JSON object by copying keyed values
 * into fields, then exposed through plain getters and setters. The org.json opt getters are used
 * throughout, so a missing or unconvertible key yields 0 for numbers and an empty string for text
 * instead of throwing. Both logos pass through LXUtil.formatLogo before being stored, and
 * inviteType comes from the caller, not the JSON.
 */
package com.valleren.lx.model;

import com.valleren.droid.util.LXUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @category 邀请好友的记录
 * @自增id id
 * @邀请者空间uid ispaceUid
 * @邀请者空间编码 ispaceAccid
 * @邀请者空间头像 ispaceLogo
 * @空间id spaceId
 * @邀请者号码 ispaceName
 * @邀请者空间名称 spaceName
 * @名称 name
 * @邀请者签名 signName
 * @被邀请者空间uid rspaceUid
 * @被邀请者空间编码 rspaceAccid
 * @被邀请者空间头像 rspaceLogo
 * @被邀请者空间类型 rspaceType
 * @被邀请者号码 rspaceName
 * @邀请内容 content
 * @邀请时间 sendTime
 * @状态 status
 * @发出的邀请--0，接收的邀请--1 inviteType
 */
public class Invite implements Serializable {

	/**
	 * A fixed id lets serialized invites stay readable as long as field changes stay compatible.
	 * Altering it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = 6133769346328839015L;

	/**
	 * Filled from the JSON key "inviteID", not "id", so if that key is absent or renamed, id stays
	 * at 0.
	 */
	private long id;
	private long ispaceUid;
	private long ispaceAccid;
	private String ispaceLogo;
	private long spaceId;
	private String ispaceName;
	private String spaceName;
	private String name;
	private String signName;
	private long rspaceUid;
	private long rspaceAccid;
	private String rspaceLogo;
	private int rspaceType;
	private String rspaceName;
	private String content;
	private long sendTime;
	private int status;
	private int inviteType;

	/**
	 * There is no empty constructor; every instance starts from a JSONObject. A null jsonObj
	 * throws NullPointerException on the first optLong call.
	 */
	public Invite(JSONObject jsonObj, int inviteType) {
		this.id = jsonObj.optLong("inviteID");
		this.ispaceUid = jsonObj.optLong("ispaceUid");
		this.ispaceAccid = jsonObj.optLong("ispaceAccid");
		// formatLogo receives the raw string, which is empty when the key is absent, and its
		// result is stored as is.
		this.ispaceLogo = LXUtil
				.formatLogo(jsonObj.optString("ispaceLogo"));
		this.spaceId = jsonObj.optLong("spaceId");
		this.ispaceName = jsonObj.optString("ispaceName");
		this.spaceName = jsonObj.optString("spaceName");
		this.name = jsonObj.optString("name");
		this.signName = jsonObj.optString("signName");
		this.rspaceAccid = jsonObj.optLong("rspaceAccid");
		
		this.rspaceLogo = LXUtil
				.formatLogo(jsonObj.optString("rspaceLogo"));
		
		// optInt also converts a numeric string such as "2" to 2; a non-numeric value gives 0.
		this.rspaceType = jsonObj.optInt("rspaceType");
		this.rspaceName = jsonObj.optString("rspaceName");
		this.content = jsonObj.optString("content");
		// sendTime keeps whatever number the JSON holds, with no unit conversion; a missing key
		// gives 0.
		this.sendTime = jsonObj.optLong("sendTime");
		this.status = jsonObj.optInt("status");
		// Taken from the argument only; the JSON is never read for the invite direction.
		this.inviteType = inviteType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIspaceUid() {
		return ispaceUid;
	}

	public void setIspaceUid(long ispaceUid) {
		this.ispaceUid = ispaceUid;
	}

	public long getIspaceAccid() {
		return ispaceAccid;
	}

	public void setIspaceAccid(long ispaceAccid) {
		this.ispaceAccid = ispaceAccid;
	}

	public String getIspaceLogo() {
		return ispaceLogo;
	}

	public void setIspaceLogo(String ispaceLogo) {
		this.ispaceLogo = ispaceLogo;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public String getIspaceName() {
		return ispaceName;
	}

	public void setIspaceName(String ispaceName) {
		this.ispaceName = ispaceName;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public long getRspaceUid() {
		return rspaceUid;
	}

	public void setRspaceUid(long rspaceUid) {
		this.rspaceUid = rspaceUid;
	}

	public long getRspaceAccid() {
		return rspaceAccid;
	}

	public void setRspaceAccid(long rspaceAccid) {
		this.rspaceAccid = rspaceAccid;
	}

	public String getRspaceLogo() {
		return rspaceLogo;
	}

	public void setRspaceLogo(String rspaceLogo) {
		this.rspaceLogo = rspaceLogo;
	}

	public int getRspaceType() {
		return rspaceType;
	}

	public void setRspaceType(int rspaceType) {
		this.rspaceType = rspaceType;
	}

	public String getRspaceName() {
		return rspaceName;
	}

	public void setRspaceName(String rspaceName) {
		this.rspaceName = rspaceName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the value passed to the constructor unless setInviteType has changed it since.
	 */
	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}
}
