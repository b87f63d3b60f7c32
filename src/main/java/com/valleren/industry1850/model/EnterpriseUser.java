/*
 * Holds one enterprise-member record as a serializable bean, filled either field by field through
 * the setters or in one step from a JSON object whose keys the second constructor maps onto the
 * fields. The JSON constructor uses the lenient opt lookups of org.json, so a missing key leaves
 * an empty string or zero rather than throwing, and callers cannot tell an absent value from an
 * empty one. Every setter stores its argument unchecked, so the object stays freely mutable after
 * construction.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EnterpriseUser implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes earlier serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 2832058028765866204L;
	/**
	 * Filled from the JSON key "MemberID", not from "userMemberID", which goes into memberID
	 * below; the two IDs even have different types.
	 */
	private long enterpriseMemberID;
	private String enterpriseID;
	private String appId;
	private String siteId;
	private String memberID;
	private String cataCode;
	private String name;
	private String productAndService;
	private String runScope;
	private String registerFund;
	private String zoneCode;
	private String corporation;
	private String address;
	/**
	 * Stored as an int, so the JSON constructor reads it with optInt and a missing or non-numeric
	 * value becomes 0.
	 */
	private int scale;
	private String homePage;
	private String masterName;
	private String tel;
	private String mobile;
	private String email;
	private String judge;
	private String status;
	private String logo;
	private String businessCode;
	private String microBlog;
	private String microMessage;
	private String goodsCataCode;
	
	
	
	
	/**
	 * Leaves every String field null and the numeric fields 0, unlike the JSON constructor, which
	 * stores empty strings for absent keys.
	 */
	public EnterpriseUser() {
		super();
	}

	/**
	 * Key lookups are case-sensitive and the keys mix styles, e.g. "EnterpriseID" and "Name" start
	 * upper-case while "appID", "status" and "logo" start lower-case; a re-cased key silently
	 * yields "" or 0. Nothing is validated.
	 */
	public EnterpriseUser(JSONObject jsonObject) {
		// optLong returns 0 when the key is absent or its value cannot be read as a number, so 0
		// here can mean no ID as well as a real 0.
		this.enterpriseMemberID = jsonObject.optLong("MemberID");
		this.enterpriseID = jsonObject.optString("EnterpriseID");
		this.appId = jsonObject.optString("appID");
		this.siteId =  jsonObject.optString("siteID");
		// The key is "userMemberID", so this String differs from the numeric ID read from
		// "MemberID" above.
		this.memberID =  jsonObject.optString("userMemberID");
		this.cataCode =  jsonObject.optString("CataCode");
		this.name =  jsonObject.optString("Name");
		this.productAndService =  jsonObject.optString("ProductAndService");
		this.runScope =  jsonObject.optString("RunScope");
		this.registerFund =  jsonObject.optString("RegisterFund");
		this.zoneCode =  jsonObject.optString("ZoneCode");
		this.corporation =  jsonObject.optString("Corporation");
		this.address =  jsonObject.optString("Address");
		this.scale =  jsonObject.optInt("Scale");
		this.homePage =  jsonObject.optString("HomePage");
		this.masterName =  jsonObject.optString("MasterName");
		this.tel =  jsonObject.optString("Tel");
		this.mobile =  jsonObject.optString("Mobile");
		// The key is spelled "EMail" with two capitals; a payload using "email" or "Email" leaves
		// this field empty.
		this.email =  jsonObject.optString("EMail");
		this.judge =  jsonObject.optString("Judge");
		this.status =  jsonObject.optString("status");
		this.logo =  jsonObject.optString("logo");
		this.businessCode =  jsonObject.optString("businessCode");
		this.microBlog =  jsonObject.optString("microBlog");
		this.microMessage =  jsonObject.optString("microMessage");
		this.goodsCataCode =  jsonObject.optString("goodsCataCode");
	}

	public long getEnterpriseMemberID() {
		return enterpriseMemberID;
	}

	public void setEnterpriseMemberID(long enterpriseMemberID) {
		this.enterpriseMemberID = enterpriseMemberID;
	}

	public String getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(String enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	/**
	 * Returns the ID read from "userMemberID", not the value of getEnterpriseMemberID.
	 */
	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getCataCode() {
		return cataCode;
	}

	public void setCataCode(String cataCode) {
		this.cataCode = cataCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductAndService() {
		return productAndService;
	}

	public void setProductAndService(String productAndService) {
		this.productAndService = productAndService;
	}

	public String getRunScope() {
		return runScope;
	}

	public void setRunScope(String runScope) {
		this.runScope = runScope;
	}

	public String getRegisterFund() {
		return registerFund;
	}

	public void setRegisterFund(String registerFund) {
		this.registerFund = registerFund;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJudge() {
		return judge;
	}

	public void setJudge(String judge) {
		this.judge = judge;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getMicroBlog() {
		return microBlog;
	}

	public void setMicroBlog(String microBlog) {
		this.microBlog = microBlog;
	}

	public String getMicroMessage() {
		return microMessage;
	}

	public void setMicroMessage(String microMessage) {
		this.microMessage = microMessage;
	}

	/**
	 * Read from the lower-case key "goodsCataCode", separate from cataCode, which comes from
	 * "CataCode".
	 */
	public String getGoodsCataCode() {
		return goodsCataCode;
	}

	public void setGoodsCataCode(String goodsCataCode) {
		this.goodsCataCode = goodsCataCode;
	}

}
