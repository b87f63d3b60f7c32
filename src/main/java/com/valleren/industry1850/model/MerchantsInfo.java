/*
 * Serializable item with a numeric ID, a title, a detail text and a creation time, built from JSON
 * or left at defaults by the no-argument constructor.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MerchantsInfo implements Serializable {
	private static final long serialVersionUID = 1594208036487771559L;
	private long id;
	private String title;
	private String productdetail;
	private long createTime;
	
	public MerchantsInfo() {
	}
	/**
	 * The creation time comes from the key "createtimeandroid", not "createTime", and optLong
	 * gives 0 when it is missing or not numeric.
	 */
	public MerchantsInfo(JSONObject jsonObject) {
		this.id = jsonObject.optLong("ID");
		this.title = jsonObject.optString("title");
		this.productdetail = jsonObject.optString("productdetail");
		this.createTime = jsonObject.optLong("createtimeandroid");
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
	public String getProductdetail() {
		return productdetail;
	}
	public void setProductdetail(String productdetail) {
		this.productdetail = productdetail;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
