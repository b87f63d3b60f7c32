/*
 * Holds one resume as a serializable bean that can be filled from a JSON object whose keys mostly
 * start with a capital letter. The JSON constructor assigns the fields directly without going
 * through the setters. The rest of the class is plain getters and setters with no further logic.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Resume implements Serializable {

	private static final long serialVersionUID = 8428956527484488520L;
	/**
	 * Read from the key ID.
	 */
	private long id;
	private int sex;
	private String pname;
	private String photo;
	private String languageAbility;
	private String introduce;
	private String tel;
	private String email;
	private String workPlace;
	private String workExperience;
	private String trade;
	private String jobPosition;
	private String salary;
	private int comeWork;
	private String birthDay;
	private int education;
	private int workType;
	/**
	 * The app, enterprise and member IDs are kept as strings, unlike the long IDs in OrderInfo.
	 * optString also turns a numeric JSON value into its decimal text.
	 */
	private String appId;
	private String enterpriseID;
	private String memberID;
	private String createTime;
	private int workTime;
	private String zoneCode;
	private String talentName;

	public Resume() {

	}

	/**
	 * Missing keys give an empty string for text fields and 0 for numeric ones, so a stored 0
	 * cannot be told apart from an absent key. Unlike OrderInfo there is no try/catch, so a null
	 * obj throws a NullPointerException at the first read.
	 */
	public Resume(JSONObject obj) {
		this.id = obj.optLong("ID");
		this.pname = obj.optString("Pname");
		this.birthDay = obj.optString("Birthday");
		this.workPlace = obj.optString("WorkPlace");
		// Key casing differs by field: appID, enterpriseID, memberID, languageAbility and
		// talentName use lower camel case while the others start with a capital. A key with the
		// wrong case is silently treated as missing.
		this.appId = obj.optString("appID");
		this.comeWork = obj.optInt("ComeWork");
		this.education = obj.optInt("Education");

		this.email = obj.optString("Email");
		this.enterpriseID = obj.optString("enterpriseID");
		this.introduce = obj.optString("Introduce");
		this.jobPosition = obj.optString("JobPosition");
		this.languageAbility = obj.optString("languageAbility");
		this.memberID = obj.optString("memberID");
		// The photo field is read from the key Photograph.
		this.photo = obj.optString("Photograph");
		this.salary = obj.optString("Salary");
		this.sex = obj.optInt("Sex");

		this.zoneCode = obj.optString("ZoneCode");
		// CreateTime is kept as raw text, not parsed into a long as OrderInfo does.
		this.createTime = obj.optString("CreateTime");
		this.tel = obj.optString("Tel");
		this.trade = obj.optString("Trade");
		this.workExperience = obj.optString("WorkExperience");
		// The key is Worktime with a lower-case t, unlike WorkType below.
		this.workTime = obj.optInt("Worktime");
		this.workType = obj.optInt("WorkType");
		this.talentName = obj.optString("talentName");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getWorkTime() {
		return workTime;
	}

	public void setWorkTime(int workTime) {
		this.workTime = workTime;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLanguageAbility() {
		return languageAbility;
	}

	public void setLanguageAbility(String languageAbility) {
		this.languageAbility = languageAbility;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public String getJobPosition() {
		return jobPosition;
	}

	public void setJobPosition(String jobPosition) {
		this.jobPosition = jobPosition;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public int getComeWork() {
		return comeWork;
	}

	public void setComeWork(int comeWork) {
		this.comeWork = comeWork;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(String enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getWorkExperience() {
		return workExperience;
	}

	public void setWorkExperience(String workExperience) {
		this.workExperience = workExperience;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTalentName() {
		return talentName;
	}

	public void setTalentName(String talentName) {
		this.talentName = talentName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public void setWorkPlace(String workPlace) {
		this.workPlace = workPlace;
	}
}
