/*
 * Parses one member JSON object into fields that are set once in the constructor and only read
 * afterwards, nesting an EnterpriseUser built from the same response.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The logged-in member (the "UserMember"/"memberUser" object of the login and account responses,
 * also kept in the preferences "userMessage"). typeID 1 is an enterprise member, whose enterprise
 * record is user; user is null for a member without one.
 */
public class MemberUser implements Serializable {

	private static final long serialVersionUID = -3234228740956083381L;
	private long memberID;
	private long snsID;
	private String name;
	private String photo;
	private String tel;
	private int typeID;
	private EnterpriseUser user;

	public MemberUser(JSONObject json) {
		// Missing numeric keys read as 0, so an absent memberID, snsID or typeID cannot be told
		// apart from an explicit 0.
		this.memberID = json.optLong("memberID");
		this.snsID = json.optLong("snsID");
		this.name = json.optString("name");
		this.photo = json.optString("photo");
		// The JSON key is "mobile" while the field is tel; renaming either side breaks the
		// mapping.
		this.tel = json.optString("mobile");
		this.typeID = json.optInt("typeID");
		// optJSONObject returns null both for a missing key and for a value that is not an object,
		// so neither case builds an empty EnterpriseUser.
		JSONObject enterprise = json.optJSONObject("user");
		this.user = enterprise != null ? new EnterpriseUser(enterprise) : null;
	}

	public long getMemberID() {
		return memberID;
	}

	public long getSnsID() {
		return snsID;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	/** The member's mobile number. */
	public String getTel() {
		return tel;
	}

	public int getTypeID() {
		return typeID;
	}

	public EnterpriseUser getUser() {
		return user;
	}

	@Override
	public String toString() {
		return "MemberUser [" + "memberID=" + memberID + ", " + "name=" + name + ", " + "typeID=" + typeID + "]";
	}
}
