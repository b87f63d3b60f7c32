/*
 * Holds one buy request, either read from a JSON object by the one-argument constructor or filled
 * field by field through setters after the no-argument constructor. Every key is read with an opt*
 * default, so a missing key never throws: texts become empty strings, and id and goodsNumber
 * become 0. The object is Serializable, so it can be carried whole wherever Java serialization is
 * used; toString shows only id, subject and price.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A buy request (求购). endTime is the code of the validity period, goodsNumber the wanted quantity;
 * memberID is the publisher.
 */
public class BuyInfo implements Serializable {

	private static final long serialVersionUID = -4058721291679765767L;
	private long id;
	/**
	 * Only written here: appID has a setter and is filled by the JSON constructor, but no getter
	 * returns it.
	 */
	private String appID;
	private String memberID;
	private String subject;
	private String cataCode;
	private String zoneCode;
	/**
	 * The price is kept as the text optString returns; nothing in this class parses it into a
	 * number.
	 */
	private String goodsPrice;
	/**
	 * Read with optInt, so a missing key gives 0, which looks the same as a real quantity of 0.
	 */
	private int goodsNumber;
	private String goodsStandard;
	private String packList;
	private String goodsDescStr;
	private String imagePath;
	private String contact;
	private String tel;
	private String mobile;
	private String email;
	private String address;
	/**
	 * Kept as a string, so optString turns a numeric code from the JSON into its text form.
	 */
	private String endTime;

	public BuyInfo() {
	}

	/**
	 * json must not be null, but it may be empty: each field falls back to its opt* default and
	 * the object is still built.
	 */
	public BuyInfo(JSONObject json) {
		this.id = json.optLong("id");
		this.appID = json.optString("appID");
		this.memberID = json.optString("memberID");
		this.subject = json.optString("subject");
		this.cataCode = json.optString("cataCode");
		this.zoneCode = json.optString("zoneCode");
		this.goodsPrice = json.optString("goodsPrice");
		this.goodsNumber = json.optInt("goodsNumber");
		this.goodsStandard = json.optString("goodsStandard");
		this.packList = json.optString("packList");
		this.goodsDescStr = json.optString("goodsDescStr");
		this.imagePath = json.optString("imagePath");
		this.contact = json.optString("contact");
		this.tel = json.optString("tel");
		this.mobile = json.optString("mobile");
		this.email = json.optString("email");
		this.address = json.optString("address");
		this.endTime = json.optString("endTime");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCataCode() {
		return cataCode;
	}

	public void setCataCode(String cataCode) {
		this.cataCode = cataCode;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getGoodsStandard() {
		return goodsStandard;
	}

	public void setGoodsStandard(String goodsStandard) {
		this.goodsStandard = goodsStandard;
	}

	public String getPackList() {
		return packList;
	}

	public void setPackList(String packList) {
		this.packList = packList;
	}

	public String getGoodsDescStr() {
		return goodsDescStr;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		return "BuyInfo [" + "id=" + id + ", " + "subject=" + subject + ", " + "goodsPrice=" + goodsPrice + "]";
	}
}
