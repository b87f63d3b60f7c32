/*
 * Models one group member parsed from server JSON: account id, display name, logo, admin and
 * friend flags, plus a pinyin sort key and its first letter for alphabetical lists. parseMember
 * fills every field through getValue with a fallback default, and parseMemberList applies it to
 * each element of a JSON array. Office serializes lists of these objects to local files and builds
 * its adminAids string from getMemberAccid.
 */
package com.valleren.lx.model;

import com.valleren.droid.util.LXUtil;
import com.valleren.framework.util.PinyinUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeMember implements Serializable {
	private static final long serialVersionUID = 5352991498903609113L;

	/**
	 * JSON keys read by parseMember.
	 */
	public static String KEY_MEMBERACCID = "memberAccid";
	public static String KEY_MEMBERNAME = "memberName";
	public static String KEY_MEMBERLOGO = "memberLogo";
	public static String KEY_ADMINFLAG = "adminFlag";
	public static String KEY_FRIENDFLAG = "friendFlag";

	private long memberAccid;
	private String memberName;
	private String memberLogo;
	private int adminFlag;
	private int friendFlag;

	// 排序字符串，来自于通信录姓名的全拼字符
	private String sortKey;
	// 第一个大写字符
	private char firstChar;
	/**
	 * Set from PinyinUtil.getFA applied to sortKey during parsing; null when sortKey is null or
	 * empty.
	 */
	private String falph;

	public final long getMemberAccid() {
		return memberAccid;
	}

	public final void setMemberAccid(long memberAccid) {
		this.memberAccid = memberAccid;
	}

	public final String getMemberName() {
		return memberName;
	}

	public final void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public final String getMemberLogo() {
		return memberLogo;
	}

	public final void setMemberLogo(String memberLogo) {
		this.memberLogo = memberLogo;
	}

	public final int getFriendFlag() {
		return friendFlag;
	}

	public final void setFriendFlag(int friendFlag) {
		this.friendFlag = friendFlag;
	}

	public final int getAdminFlag() {
		return adminFlag;
	}

	public final void setAdminFlag(int adminFlag) {
		this.adminFlag = adminFlag;
	}

	public final String getSortKey() {
		return sortKey;
	}

	public final void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public final char getFirstChar() {
		return firstChar;
	}

	public final void setFirstChar(char firstChar) {
		this.firstChar = firstChar;
	}

	public final String getFalph() {
		return falph;
	}

	public final void setFalph(String falph) {
		this.falph = falph;
	}

	public static OfficeMember parseMember(String eventJson)
			throws JSONException {
		return parseMember(new JSONObject(eventJson));
	}

	/**
	 * Defaults when a key is missing or malformed: -1 for the accid and adminFlag, 0 for
	 * friendFlag, and an empty string for the name and for the raw logo.
	 */
	public static OfficeMember parseMember(JSONObject jo) {
		OfficeMember member = new OfficeMember();

		member.memberAccid = getValue(jo, KEY_MEMBERACCID, -1l);
		member.memberName = getValue(jo, KEY_MEMBERNAME, "");
		// The logo goes through LXUtil.formatLogo, whereas Office uses LXUtil.parseLogo for its
		// own logo.
		member.memberLogo = LXUtil.formatLogo(getValue(jo, KEY_MEMBERLOGO, ""));
		member.adminFlag = getValue(jo, KEY_ADMINFLAG, -1);
		member.friendFlag = getValue(jo, KEY_FRIENDFLAG, 0);
		member.sortKey = PinyinUtil.getSortKey(member.memberName);
		try {
			member.firstChar = member.sortKey.toUpperCase().charAt(0);
			member.falph = PinyinUtil.getFA(member.sortKey);
		} catch (Exception e) {
		}
		return member;
	}

	public static ArrayList<OfficeMember> parseMemberList(String eventJson)
			throws JSONException {
		return parseMemberList(new JSONArray(eventJson));
	}

	/**
	 * Fails with JSONException on the first element that is not a JSON object; no partial list is
	 * returned.
	 */
	public static ArrayList<OfficeMember> parseMemberList(JSONArray ea)
			throws JSONException {
		ArrayList<OfficeMember> result = new ArrayList<OfficeMember>();
		if (ea.length() < 0) {
			return result;
		}
		result = new ArrayList<OfficeMember>();
		for (int i = 0; i < ea.length(); i++) {
			result.add(parseMember(ea.getJSONObject(i)));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getValue(JSONObject jo, String key, T defaultValue) {
		try {
			if (defaultValue instanceof Integer) {
				defaultValue = (T) new Integer(jo.getInt(key));
			} else if (defaultValue instanceof Long) {
				defaultValue = (T) new Long(jo.getLong(key));
			} else if (defaultValue instanceof String) {
				defaultValue = (T) jo.getString(key);
			} else {
				defaultValue = (T) jo.get(key);
			}
		} catch (Exception e) {

		}
		return defaultValue;
	}

}
