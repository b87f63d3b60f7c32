/*
 * Serializable message with IDs, a creation time, text, a read marker and ownership fields, built
 * from JSON or filled through setters. The JSON constructor puts the incoming "id" into originalId
 * and leaves id at 0, so id is free to be assigned later through setId.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Message implements Serializable{
	private static final long serialVersionUID = -7278130017332726688L;
	private long id;
	private long originalId;
	private long createTime;
	private String title;
	private String content;
	private int readStatus;
	private long enterpriseID;
	private String appID;
	private String groupIds;
	
	public long getOriginalId() {
		return originalId;
	}
	public void setOriginalId(long originalId) {
		this.originalId = originalId;
	}
	public long getEnterpriseID() {
		return enterpriseID;
	}
	public void setEnterpriseID(long enterpriseID) {
		this.enterpriseID = enterpriseID;
	}
	public int getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getGroupIds() {
		return groupIds;
	}
	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}
	/**
	 * Leaves id, originalId and the other numbers at 0 and the strings null.
	 */
	public Message() {
		super();
	}

	/**
	 * readStatus is set to 0 on every JSON build and no key is read for it; "enterpriseId" is read
	 * as a long here, whereas EnterpriseUser stores its "EnterpriseID" as a String.
	 */
	public Message(JSONObject jsonObject) {
		this.originalId = jsonObject.optLong("id");
		this.createTime = jsonObject.optLong("createTime");
		this.title = jsonObject.optString("title");
		this.content = jsonObject.optString("content");
		this.readStatus = 0;
		this.enterpriseID = jsonObject.optLong("enterpriseId");
		this.appID = jsonObject.optString("appId");
		this.groupIds = jsonObject.optString("groupIds");
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	
}
