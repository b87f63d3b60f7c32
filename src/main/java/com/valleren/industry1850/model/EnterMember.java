/*
 * Parses an enterprise member from JSON, including its nested goods list, and exposes it read-only
 * through getters. Text keys default to empty strings and numbers to 0, so a partial object still
 * builds. The no-argument constructor leaves every field at its default and the goods list empty.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An enterprise member (company or store) from the company detail, store page and search results.
 * createDate is a date text starting with yyyyMMdd; lati and longi give the map position (0 when
 * unknown); goodsList holds the company's goods.
 */
public class EnterMember implements Serializable {

	private static final long serialVersionUID = 1921640899483315687L;
	private long memberID;
	private long userMemberID;
	private String name;
	private String logo;
	private String des;
	private String address;
	private String linkMan;
	private String telphone;
	private String mobile;
	private String email;
	private String officialWeb;
	private String createDate;
	private double lati;
	private double longi;
	private int clickCount;
	/**
	 * Created with the object, so getGoodsList never returns null. The getter hands out this same
	 * list, so a caller that changes it changes the member.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();

	public EnterMember() {
	}

	public EnterMember(JSONObject json) {
		this.memberID = json.optLong("memberID");
		this.userMemberID = json.optLong("userMemberID");
		this.name = json.optString("name");
		this.logo = json.optString("logo");
		this.des = json.optString("des");
		this.address = json.optString("address");
		this.linkMan = json.optString("linkMan");
		this.telphone = json.optString("telphone");
		this.mobile = json.optString("mobile");
		this.email = json.optString("email");
		this.officialWeb = json.optString("officialWeb");
		this.createDate = json.optString("createDate");
		// optDouble without a default gives NaN for a missing key; the explicit 0 keeps the value
		// usable in comparisons and arithmetic.
		this.lati = json.optDouble("lati", 0);
		this.longi = json.optDouble("longi", 0);
		this.clickCount = json.optInt("clickCount");
		JSONArray goods = json.optJSONArray("goodsList");
		// The null test in the loop condition turns a missing or non-array goodsList into an empty
		// list; the goods are appended in JSON order.
		for (int i = 0; goods != null && i < goods.length(); i++) {
			goodsList.add(new Goods(goods.optJSONObject(i)));
		}
	}

	public long getMemberID() {
		return memberID;
	}

	public long getUserMemberID() {
		return userMemberID;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getDes() {
		return des;
	}

	public String getAddress() {
		return address;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getOfficialWeb() {
		return officialWeb;
	}

	public String getCreateDate() {
		return createDate;
	}

	public double getLati() {
		return lati;
	}

	public double getLongi() {
		return longi;
	}

	public int getClickCount() {
		return clickCount;
	}

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	@Override
	public String toString() {
		return "EnterMember [" + "memberID=" + memberID + ", " + "userMemberID=" + userMemberID + ", " + "name=" + name + "]";
	}
}
