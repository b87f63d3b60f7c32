/*
 * Summary of one goods item read from a JSON object, plus a picture domain supplied by the caller
 * and stored next to the thumbnail value; nothing in this class combines the two. All values stay
 * strings, and the no-argument constructor leaves them null for filling through setters.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GrogshoQInfo implements Serializable {

	private static final long serialVersionUID = 5742301532575768809L;
	private String id;
	private String goodsname;
	private String goodsThumb;
	private String goodsprice;
	private String goodsbrief;
	private String picDomain;
	
	public GrogshoQInfo() {
		
	}
	/**
	 * picDomain is not read from the JSON but stored as given, so null stays null; the keys are
	 * case-sensitive, with "ID" upper-case while the rest use camel case.
	 */
	public GrogshoQInfo(JSONObject jsonObject,String picDomain) {
		this.id = jsonObject.optString("ID");
		this.goodsname = jsonObject.optString("goodsName");
		this.goodsThumb = jsonObject.optString("goodsThumb");
		this.goodsprice = jsonObject.optString("goodsPrice");
		this.goodsbrief = jsonObject.optString("goodsBrief");
		this.picDomain = picDomain;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getGoodsprice() {
		return goodsprice;
	}
	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}
	public String getGoodsbrief() {
		return goodsbrief;
	}
	public void setGoodsbrief(String goodsbrief) {
		this.goodsbrief = goodsbrief;
	}
	public String getPicDomain() {
		return picDomain;
	}
	public void setPicDomain(String picDomain) {
		this.picDomain = picDomain;
	}
	public String getGoodsThumb() {
		return goodsThumb;
	}
	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}
	/**
	 * Prints picDomain and goodsThumb as separate values.
	 */
	@Override
	public String toString() {
		return "GrogshoQInfo [id=" + id + ", goodsname=" + goodsname
				+ ", goodsThumb=" + goodsThumb + ", goodsprice=" + goodsprice
				+ ", goodsbrief=" + goodsbrief + ", picDomain=" + picDomain
				+ "]";
	}
	
	
}
