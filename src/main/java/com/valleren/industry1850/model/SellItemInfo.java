/*
 * Reads the keys common to both item kinds in its protected constructor, which each subclass calls
 * first with the same JSON object. All fields are read-only afterwards.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What a rental (RentInfo) and a second-hand item (SecondHandInfo) share; each adds its own title
 * field. image is a comma-separated list of picture paths.
 */
public abstract class SellItemInfo implements Serializable {

	private static final long serialVersionUID = -3012554718920427616L;
	private long id;
	private String price;
	private String content;
	private String image;
	private String phone;
	private String address;

	/**
	 * optString turns a numeric price into its string form, so 12 becomes "12". An image value
	 * such as "a.jpg,b.jpg" must be split on the commas to get its two paths.
	 */
	protected SellItemInfo(JSONObject json) {
		this.id = json.optLong("id");
		this.price = json.optString("price");
		this.content = json.optString("content");
		this.image = json.optString("image");
		this.phone = json.optString("phone");
		this.address = json.optString("address");
	}

	public long getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
