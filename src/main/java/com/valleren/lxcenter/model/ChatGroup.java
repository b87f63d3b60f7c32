package com.valleren.lxcenter.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat group as chatGroup/getChatGroup.jsp answers it: id, name, description ("des"), owner
 * (accountId), creator (senderAccid, senderName, senderLogo) and the members ("member").
 */
public class ChatGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	/** The group logo shows at most this many member logos. */
	public static final int MAX_LOGOS = 4;
	private long id;
	private String name = "";
	private String desc = "";
	private long accountId;
	private long senderAccid;
	private String senderName = "";
	private String senderLogo = "";
	private ArrayList<ChatMember> members = new ArrayList<ChatMember>();

	public ChatGroup() {
	}

	public ChatGroup(JSONObject json) {
		id = json.optLong("id");
		name = json.optString("name");
		desc = json.optString("des");
		accountId = json.optLong("accountId");
		senderAccid = json.optLong("senderAccid");
		senderName = json.optString("senderName");
		senderLogo = json.optString("senderLogo");
		JSONArray array = json.optJSONArray("member");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject member = array.optJSONObject(i);
				if (member != null) {
					members.add(new ChatMember(member));
				}
			}
		}
	}

	/**
	 * Logos of the first members (at most MAX_LOGOS) for the group logo.
	 */
	public ArrayList<String> getImgUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		if (members != null) {
			for (int i = 0; i < members.size() && urls.size() < MAX_LOGOS; i++) {
				urls.add(members.get(i).getMemberLogo());
			}
		}
		return urls;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public long getSenderAccid() {
		return senderAccid;
	}

	public void setSenderAccid(long senderAccid) {
		this.senderAccid = senderAccid;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSenderLogo(String senderLogo) {
		this.senderLogo = senderLogo;
	}

	public ArrayList<ChatMember> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<ChatMember> members) {
		this.members = members;
	}
}
