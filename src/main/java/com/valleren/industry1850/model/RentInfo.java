package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A rental item (租赁) of the lease list. image is a comma-separated list of picture paths.
 */
public class RentInfo implements Serializable {

	private static final long serialVersionUID = 4183170165607577872L;
	private long id;
	private String title;
	private String price;
	private String content;
	private String image;
	private String phone;
	private String address;

	public RentInfo(JSONObject json) {
		this.id = json.optLong("id");
		this.title = json.optString("title");
		this.price = json.optString("price");
		this.content = json.optString("content");
		this.image = json.optString("image");
		this.phone = json.optString("phone");
		this.address = json.optString("address");
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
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
		return "RentInfo [" + "id=" + id + ", " + "title=" + title + ", " + "price=" + price + "]";
	}
}
