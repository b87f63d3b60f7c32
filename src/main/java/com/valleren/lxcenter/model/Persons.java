/*
 * Holds the sender name, ids and logo of one person parsed from a JSON object, with a getter and
 * setter for each.
 */
package com.valleren.lxcenter.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Persons implements Serializable {
	private static final long serialVersionUID = 743163497801830172L;
	private String senderName;
	private long senderUid;
	private long senderAccid;
	private String senderLogo;

	/**
	 * Missing keys give empty strings for the name and logo and 0 for both ids, because optString
	 * and optLong do not throw.
	 */
	public Persons(JSONObject json) {
		this.senderName = json.optString("senderName");
		this.senderUid = json.optLong("senderUid");
		this.senderAccid = json.optLong("senderAccid");
		this.senderLogo = json.optString("senderLogo");
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(long senderUid) {
		this.senderUid = senderUid;
	}

	public long getSenderAccid() {
		return senderAccid;
	}

	public void setSenderAccid(long senderAccid) {
		this.senderAccid = senderAccid;
	}

	public String getSenderLogo() {
		return senderLogo;
	}

	public void setSenderLogo(String senderLogo) {
		this.senderLogo = senderLogo;
	}

}
