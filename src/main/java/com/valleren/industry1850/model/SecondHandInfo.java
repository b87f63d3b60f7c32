package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A second-hand item (二手) of the used list. image is a comma-separated list of picture paths.
 */
public class SecondHandInfo implements Serializable {

	private static final long serialVersionUID = 1097934713515312949L;
	private long id;
	private String name;
	private String price;
	private String content;
	private String image;
	private String phone;
	private String address;

	public SecondHandInfo(JSONObject json) {
		this.id = json.optLong("id");
		this.name = json.optString("name");
		this.price = json.optString("price");
		this.content = json.optString("content");
		this.image = json.optString("image");
		this.phone = json.optString("phone");
		this.address = json.optString("address");
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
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

	@Override
	public String toString() {
		return "SecondHandInfo [" + "id=" + id + ", " + "name=" + name + ", " + "price=" + price + "]";
	}
}
