/*
 * Read from one JSON object of the index response with opt getters, so a missing key gives 0 or an
 * empty string instead of throwing.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One banner advert of the index response: picture imgPath, name and the page link opened on tap.
 */
public class Advert implements Serializable {

	private static final long serialVersionUID = 1739484473127450391L;
	private long id;
	private String name;
	private String link;
	private String imgPath;

	/**
	 * Leaves every field at its default: id 0 and strings null.
	 */
	public Advert() {
	}

	public Advert(JSONObject json) {
		this.id = json.optLong("id");
		this.name = json.optString("name");
		this.link = json.optString("link");
		this.imgPath = json.optString("imgPath");
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getImgPath() {
		return imgPath;
	}

	@Override
	public String toString() {
		return "Advert [id=" + id + ", name=" + name + ", link=" + link
				+ ", imgPath=" + imgPath + "]";
	}
}
