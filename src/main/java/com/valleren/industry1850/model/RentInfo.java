/*
 * Adds a title to the shared fields that SellItemInfo reads from the same JSON object. The
 * superclass constructor runs first and reads the common keys.
 */
package com.valleren.industry1850.model;

import org.json.JSONObject;

/**
 * A rental item (租赁) of the lease list. image is a comma-separated list of picture paths.
 */
public class RentInfo extends SellItemInfo {

	private static final long serialVersionUID = 4183170165607577872L;
	private String title;

	public RentInfo(JSONObject json) {
		super(json);
		this.title = json.optString("title");
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "RentInfo [" + "id=" + getId() + ", " + "title=" + title + ", " + "price=" + getPrice() + "]";
	}
}
