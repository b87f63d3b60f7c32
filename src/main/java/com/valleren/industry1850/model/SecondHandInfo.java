/*
 * Adds a name to the shared fields that SellItemInfo reads from the same JSON object. A
 * second-hand item's label comes from "name", while a rental's comes from "title".
 */
package com.valleren.industry1850.model;

import org.json.JSONObject;

/**
 * A second-hand item (二手) of the used list. image is a comma-separated list of picture paths.
 */
public class SecondHandInfo extends SellItemInfo {

	private static final long serialVersionUID = 1097934713515312949L;
	private String name;

	public SecondHandInfo(JSONObject json) {
		super(json);
		this.name = json.optString("name");
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "SecondHandInfo [" + "id=" + getId() + ", " + "name=" + name + ", " + "price=" + getPrice() + "]";
	}
}
