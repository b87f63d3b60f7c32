package com.valleren.lx.model;

import android.content.Context;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signed-in account, built from the login answer (the info JSON of the logininfo row) and
 * kept in files/accountinfo.tx. Each field is read under its bean name, except the mobile,
 * which the login row stores as "mobile".
 */
public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long accountId;
	private long groupId;
	private long mtId;
	private String mtName = "";
	private String mtLogo = "";
	private String mMobile = "";
	private String apiCode = "";
	private long industryUid;
	private long areaUid;
	private String imageServerUrl = "";

	public AccountInfo() {
	}

	public AccountInfo(Context context, JSONObject json) {
		accountId = json.optLong("accountId");
		groupId = json.optLong("groupId");
		mtId = json.optLong("mtId");
		mtName = json.optString("mtName");
		mtLogo = json.optString("mtLogo");
		mMobile = json.optString("mobile");
		apiCode = json.optString("apiCode");
		industryUid = json.optLong("industryUid");
		areaUid = json.optLong("areaUid");
		imageServerUrl = json.optString("imageServerUrl");
	}

	/**
	 * Forgets the signed-in account: every field goes back to its empty value.
	 */
	public void clearLoginInfo() {
		accountId = 0;
		groupId = 0;
		mtId = 0;
		mtName = "";
		mtLogo = "";
		mMobile = "";
		apiCode = "";
		industryUid = 0;
		areaUid = 0;
		imageServerUrl = "";
	}

	public long getAccountId() {
		return accountId;
	}

	public long getGroupId() {
		return groupId;
	}

	public long getMtId() {
		return mtId;
	}

	public String getMtName() {
		return mtName;
	}

	public String getMtLogo() {
		return mtLogo;
	}

	public String getmMobile() {
		return mMobile;
	}

	public String getApiCode() {
		return apiCode;
	}

	public long getIndustryUid() {
		return industryUid;
	}

	public long getAreaUid() {
		return areaUid;
	}

	public String getImageServerUrl() {
		return imageServerUrl;
	}

	public void setMtName(String mtName) {
		this.mtName = mtName;
	}

	public void setMtLogo(String mtLogo) {
		this.mtLogo = mtLogo;
	}
}
