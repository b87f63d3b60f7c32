/*
 * Maps one job post JSON object onto fields through the JSON constructor, or starts empty through
 * the no-argument constructor so that the fields with setters can be filled one by one. Fields
 * without a setter can only come from JSON. Every value is stored as received, with no splitting
 * of codes and no parsing of dates.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A job post. catalogueCode and zoneCode come as "code,name"; salary and experience are codes of
 * the salary and year lists, jobType a code of the work type list; memberID is the publishing
 * enterprise member.
 */
public class RecruitingInfo implements Serializable {

	private static final long serialVersionUID = 3763709893568347066L;
	private long id;
	/**
	 * memberID is a string here, unlike the long memberID of MemberUser, so comparing the two
	 * needs a conversion such as String.valueOf(member.getMemberID()).
	 */
	private String memberID;
	private String hiringCompany;
	private String companyProfile;
	/**
	 * Stored as the whole "code,name" text. A code "12" with name "Sales" arrives as "12,Sales",
	 * and splitting on the comma is left to the reader.
	 */
	private String catalogueCode;
	private String positionCode;
	private String zoneCode;
	private String salary;
	private int needNumber;
	private String jobRequire;
	private int jobType;
	private String experience;
	private String education;
	private String linkMan;
	private String linkTel;
	private String linkEmail;
	private String linkFax;
	private String createTime;

	/**
	 * Leaves every string null and every number 0. Fields that have no setter keep those defaults
	 * on an instance built this way.
	 */
	public RecruitingInfo() {
	}

	public RecruitingInfo(JSONObject json) {
		this.id = json.optLong("id");
		this.memberID = json.optString("memberID");
		this.hiringCompany = json.optString("hiringCompany");
		this.companyProfile = json.optString("companyProfile");
		this.catalogueCode = json.optString("catalogueCode");
		this.positionCode = json.optString("positionCode");
		this.zoneCode = json.optString("zoneCode");
		this.salary = json.optString("salary");
		// optInt turns a missing or non-numeric value into 0. It also converts a numeric string,
		// so "3" becomes 3.
		this.needNumber = json.optInt("needNumber");
		this.jobRequire = json.optString("jobRequire");
		this.jobType = json.optInt("jobType");
		this.experience = json.optString("experience");
		this.education = json.optString("education");
		this.linkMan = json.optString("linkMan");
		this.linkTel = json.optString("linkTel");
		this.linkEmail = json.optString("linkEmail");
		this.linkFax = json.optString("linkFax");
		// createTime is kept as the raw response string and is never parsed here.
		this.createTime = json.optString("createTime");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getHiringCompany() {
		return hiringCompany;
	}

	public String getCompanyProfile() {
		return companyProfile;
	}

	public String getCatalogueCode() {
		return catalogueCode;
	}

	public void setCatalogueCode(String catalogueCode) {
		this.catalogueCode = catalogueCode;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public int getNeedNumber() {
		return needNumber;
	}

	public void setNeedNumber(int needNumber) {
		this.needNumber = needNumber;
	}

	public String getJobRequire() {
		return jobRequire;
	}

	public void setJobRequire(String jobRequire) {
		this.jobRequire = jobRequire;
	}

	public int getJobType() {
		return jobType;
	}

	public String getExperience() {
		return experience;
	}

	public String getEducation() {
		return education;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkTel() {
		return linkTel;
	}

	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}

	public String getLinkEmail() {
		return linkEmail;
	}

	public void setLinkEmail(String linkEmail) {
		this.linkEmail = linkEmail;
	}

	public String getLinkFax() {
		return linkFax;
	}

	public String getCreateTime() {
		return createTime;
	}

	@Override
	public String toString() {
		return "RecruitingInfo [" + "id=" + id + ", " + "positionCode=" + positionCode + ", " + "hiringCompany=" + hiringCompany + "]";
	}
}
