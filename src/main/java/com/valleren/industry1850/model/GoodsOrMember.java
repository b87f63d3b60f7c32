/*
 * Carries either a goods row or a member row in one flat type. The JSON constructor reads the
 * goods keys and the member keys alike, and whichever set is absent comes out as empty strings and
 * zeros. Only showType tells which set is meaningful, and the caller must set it after
 * construction; until then it is null.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of a brand's list (getBrandDetail, key GoodsListOrMemberList): a goods item when the
 * list is asked with showType "1", an enterprise member with showType "0". showType is not read
 * from JSON; the caller sets the one it asked for.
 */
public class GoodsOrMember implements Serializable {

	private static final long serialVersionUID = 2249412623371401963L;
	private long id;
	private int searchType;
	private String searchUrl;
	private String goodsName;
	private String goodsCode;
	private String cataCode;
	private String excataCode;
	private String goodsPrice;
	private String goodsBrief;
	private String goodsImg;
	private String goodsThumb;
	private String goodsDescStr;
	private String tel;
	private long userMemberID;
	private String name;
	private String logo;
	private String des;
	/**
	 * Stays null after either constructor, so a comparison such as "1".equals(showType) must put
	 * the literal first or check for null.
	 */
	private String showType;

	public GoodsOrMember() {
	}

	/**
	 * json must not be null; every key is read with an opt* default, so no key is required.
	 */
	public GoodsOrMember(JSONObject json) {
		this.id = json.optLong("id");
		this.searchType = json.optInt("searchType");
		this.searchUrl = json.optString("searchUrl");
		this.goodsName = json.optString("goodsName");
		this.goodsCode = json.optString("goodsCode");
		this.cataCode = json.optString("cataCode");
		this.excataCode = json.optString("excataCode");
		this.goodsPrice = json.optString("goodsPrice");
		this.goodsBrief = json.optString("goodsBrief");
		this.goodsImg = json.optString("goodsImg");
		this.goodsThumb = json.optString("goodsThumb");
		this.goodsDescStr = json.optString("goodsDescStr");
		this.tel = json.optString("tel");
		this.userMemberID = json.optLong("userMemberID");
		this.name = json.optString("name");
		this.logo = json.optString("logo");
		this.des = json.optString("des");
	}

	public long getId() {
		return id;
	}

	public int getSearchType() {
		return searchType;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public String getCataCode() {
		return cataCode;
	}

	public String getExcataCode() {
		return excataCode;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getGoodsBrief() {
		return goodsBrief;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public String getGoodsDescStr() {
		return goodsDescStr;
	}

	public String getTel() {
		return tel;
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

	/**
	 * Returns the value the caller set: "1" for goods and "0" for a member. Any other value,
	 * including null, matches neither.
	 */
	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	@Override
	public String toString() {
		// Prints both goodsName and name because only one of them is filled for a given row.
		return "GoodsOrMember [" + "id=" + id + ", " + "goodsName=" + goodsName + ", " + "name=" + name + ", " + "showType=" + showType + "]";
	}
}
