/*
 * Holds one comment as a read-only record: the JSON constructor fills every field and only getters
 * follow, so an instance from the no-argument constructor stays empty. A missing key gives 0 for
 * the numbers and an empty string for the texts.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A comment on one of the member's items, with the owner's reply. memberID is the writer (0 for a
 * guest), itemMemberID the owner of the item; status is handed back to the delete request.
 */
public class BuySellComment implements Serializable {

	private static final long serialVersionUID = 819055549025675506L;
	private long id;
	/**
	 * memberID is read as a number while itemMemberID below stays a string, so comparing the
	 * writer with the item's owner needs a conversion.
	 */
	private long memberID;
	private String itemMemberID;
	private String name;
	private String title;
	private String goods_Comment;
	private String reply;
	private int status;
	/**
	 * Read with optLong; a missing key gives 0.
	 */
	private long createTimeL;

	public BuySellComment() {
	}

	public BuySellComment(JSONObject json) {
		this.id = json.optLong("id");
		this.memberID = json.optLong("memberID");
		this.itemMemberID = json.optString("itemMemberID");
		this.name = json.optString("name");
		this.title = json.optString("title");
		this.goods_Comment = json.optString("goods_Comment");
		this.reply = json.optString("reply");
		this.status = json.optInt("status");
		this.createTimeL = json.optLong("createTimeL");
	}

	public long getId() {
		return id;
	}

	public long getMemberID() {
		return memberID;
	}

	public String getItemMemberID() {
		return itemMemberID;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getGoods_Comment() {
		return goods_Comment;
	}

	public String getReply() {
		return reply;
	}

	public int getStatus() {
		return status;
	}

	public long getCreateTimeL() {
		return createTimeL;
	}

	@Override
	public String toString() {
		return "BuySellComment [" + "id=" + id + ", " + "title=" + title + ", " + "status=" + status + "]";
	}
}
