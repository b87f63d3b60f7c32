/*
 * Reads the name and count of one ordered goods line from JSON into read-only fields. A missing
 * goodsNumber reads as 0, and a missing goodsName reads as an empty string.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One goods line of an order (memberOrderDetailsList of the order JSON).
 */
public class OrderProduct implements Serializable {

	private static final long serialVersionUID = 2426413822803092660L;
	private String goodsName;
	private int goodsNumber;

	public OrderProduct(JSONObject json) {
		this.goodsName = json.optString("goodsName");
		this.goodsNumber = json.optInt("goodsNumber");
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	@Override
	public String toString() {
		return "OrderProduct [" + "goodsName=" + goodsName + ", " + "goodsNumber=" + goodsNumber + "]";
	}
}
