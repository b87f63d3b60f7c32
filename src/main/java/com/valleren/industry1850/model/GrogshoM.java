/*
 * Serializable record built from a JSON object, where each of its six fields, price and date
 * included, is kept as the raw string under the same-named key. Missing keys become empty strings,
 * so callers that parse sPrice or sDate must handle "" themselves.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GrogshoM implements Serializable{
	private static final long serialVersionUID = -3208226782536469420L;
	private String id;
	private String goodsNum;
	private String sPrice;
	private String sDate;
	private String propertyNames;
	private String goodsxgsx;
	
	/**
	 * The only constructor, so every instance needs a JSON object; a null argument fails with a
	 * NullPointerException on the first lookup.
	 */
	public GrogshoM(JSONObject jsonObject) {
		this.id = jsonObject.optString("id");
		this.goodsNum = jsonObject.optString("goodsNum");
		this.sPrice = jsonObject.optString("sPrice");
		this.sDate = jsonObject.optString("sDate");
		this.propertyNames = jsonObject.optString("propertyNames");
		this.goodsxgsx = jsonObject.optString("goodsxgsx");
	}

	public String getGoodsxgsx() {
		return goodsxgsx;
	}

	public void setGoodsxgsx(String goodsxgsx) {
		this.goodsxgsx = goodsxgsx;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getsPrice() {
		return sPrice;
	}

	public void setsPrice(String sPrice) {
		this.sPrice = sPrice;
	}

	public String getsDate() {
		return sDate;
	}

	public void setsDate(String sDate) {
		this.sDate = sDate;
	}

	public String getPropertyNames() {
		return propertyNames;
	}

	public void setPropertyNames(String propertyNames) {
		this.propertyNames = propertyNames;
	}


	/**
	 * Prints every field, including empty strings for keys that were absent from the JSON.
	 */
	@Override
	public String toString() {
		return "GrogshoM [id=" + id + ", goodsNum=" + goodsNum + ", sPrice="
				+ sPrice + ", sDate=" + sDate + ", propertyNames="
				+ propertyNames + ", goodsxgsx=" + goodsxgsx + "]";
	}
	
}
