/*
 * Holds one goods item, built from a JSON object or assembled field by field through setters after
 * the no-argument constructor. The JSON constructor reads every key with a default, so texts come
 * out as empty strings and numbers as 0, except ispriceShow, which defaults to 1 so that the price
 * shows. appID is never read from JSON and has only a setter, so it stays 0 unless set.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A goods item (supply product) from the goods lists, search results, store pages and the index
 * response. searchType 1 opens the catalogue detail by id, 2 by searchUrl, other values the
 * sell-info page; type 2 marks an item whose title is its subject. goodsImg is a comma-separated
 * list of picture paths.
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = -4205613192148663930L;
	private long id;
	private String memberID;
	/**
	 * Not among the keys the JSON constructor reads; only setAppID changes it, and no getter
	 * returns it.
	 */
	private long appID;
	private String enterMemberName;
	private String goodsName;
	private String goodsCode;
	private String subject;
	/**
	 * A missing key gives 0, which is not the subject-titled value 2.
	 */
	private int type;
	private String cataCode;
	private String excataCode;
	private String goodsPrice;
	private String goodsBrief;
	/**
	 * Kept as one comma-separated string; splitting an empty value with String.split gives one
	 * empty element rather than none.
	 */
	private String goodsImg;
	private String goodsThumb;
	private String imagePath;
	private String goodsDescStr;
	/**
	 * A missing key gives 0, which falls into the other-values case and opens the sell-info page.
	 */
	private int searchType;
	private String searchUrl;
	private String tel;
	private String mobile;
	private String email;
	private String linkMan;
	private String zoneCode;
	private String address;
	private String addressDetail;
	/**
	 * Read with an explicit default of 0, because optDouble without a default gives NaN for a
	 * missing key.
	 */
	private double latitude;
	private double longitude;
	private int top;
	private int ispriceShow;

	public Goods() {
	}

	/**
	 * json must not be null. Numeric keys that hold non-numeric text fall back to the same default
	 * as a missing key, while optString turns any non-null value into its text.
	 */
	public Goods(JSONObject json) {
		this.id = json.optLong("id");
		// memberID stays a string here while appID is a long, so the two ids are not
		// interchangeable.
		this.memberID = json.optString("memberID");
		this.enterMemberName = json.optString("enterMemberName");
		this.goodsName = json.optString("goodsName");
		this.goodsCode = json.optString("goodsCode");
		this.subject = json.optString("subject");
		this.type = json.optInt("type");
		this.cataCode = json.optString("cataCode");
		this.excataCode = json.optString("excataCode");
		// The price is copied as text; whether it is shown depends on ispriceShow, which this
		// class does not apply.
		this.goodsPrice = json.optString("goodsPrice");
		this.goodsBrief = json.optString("goodsBrief");
		this.goodsImg = json.optString("goodsImg");
		this.goodsThumb = json.optString("goodsThumb");
		this.imagePath = json.optString("imagePath");
		this.goodsDescStr = json.optString("goodsDescStr");
		this.searchType = json.optInt("searchType");
		this.searchUrl = json.optString("searchUrl");
		this.tel = json.optString("tel");
		this.mobile = json.optString("mobile");
		this.email = json.optString("email");
		this.linkMan = json.optString("linkMan");
		this.zoneCode = json.optString("zoneCode");
		this.address = json.optString("address");
		this.addressDetail = json.optString("addressDetail");
		this.latitude = json.optDouble("latitude", 0);
		this.longitude = json.optDouble("longitude", 0);
		this.top = json.optInt("top");
		// The default of 1 is passed explicitly: optInt alone would give 0 for a missing key and
		// hide the price.
		this.ispriceShow = json.optInt("ispriceShow", 1);
	}

	/** 1 for a headline (top) item. */
	public int getTop() {
		return top;
	}

	/** 0 hides the price; the price shows when the key is missing. */
	public int getIspriceShow() {
		return ispriceShow;
	}

	/** The seller's name, as SellInfoAdapter calls it: the enterprise's name. */
	public String getBusinessName() {
		return enterMemberName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getEnterMemberName() {
		return enterMemberName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getSubject() {
		return subject;
	}

	public int getType() {
		return type;
	}

	public String getCataCode() {
		return cataCode;
	}

	public void setCataCode(String cataCode) {
		this.cataCode = cataCode;
	}

	public String getExcataCode() {
		return excataCode;
	}

	public void setExcataCode(String excataCode) {
		this.excataCode = excataCode;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsBrief() {
		return goodsBrief;
	}

	public void setGoodsBrief(String goodsBrief) {
		this.goodsBrief = goodsBrief;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}

	public String getGoodsDescStr() {
		return goodsDescStr;
	}

	public void setGoodsDescStr(String goodsDescStr) {
		this.goodsDescStr = goodsDescStr;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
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

	public String getEmail() {
		return email;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		// Includes searchType, the value that picks which detail page opens.
		return "Goods [" + "id=" + id + ", " + "goodsName=" + goodsName + ", " + "goodsPrice=" + goodsPrice + ", " + "searchType=" + searchType + "]";
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public void setAppID(long appID) {
		this.appID = appID;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
}
