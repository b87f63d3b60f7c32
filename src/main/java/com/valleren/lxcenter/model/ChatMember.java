/*
 * Holds one chat member's account id, name and logo, filled either through setters after the
 * no-argument constructor or directly from a JSON object.
 */
package com.valleren.lxcenter.model;

import com.valleren.droid.util.UserUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 聊天成员类
 * 
 */
public class ChatMember implements Serializable {

	private static final long serialVersionUID = 1L;
	private long memberAccid;
	private String memberLogo;
	private String memberName;

	/**
	 * 聊天成员类
	 */
	public ChatMember() {
		super();
	}

	/**
	 * Missing keys give 0 or an empty string, and the logo is stored as returned by
	 * UserUtil.formatLogo.
	 */
	public ChatMember(JSONObject data) {
		super();
		this.memberAccid = data.optLong("memberAccid");
		this.memberLogo = UserUtil.formatLogo(data.optString("memberLogo"));
		this.memberName = data.optString("memberName");
	}

	public long getMemberAccid() {
		return memberAccid;
	}

	public void setMemberAccid(long memberAccid) {
		this.memberAccid = memberAccid;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberLogo() {
		return memberLogo;
	}

	public void setMemberLogo(String memberLogo) {
		this.memberLogo = memberLogo;
	}

}
