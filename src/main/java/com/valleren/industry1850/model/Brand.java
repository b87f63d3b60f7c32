/*
 * Reads one brand from a JSON object; a missing key leaves id at 0 and the name and logo as empty
 * strings. The no-argument constructor leaves every field at its default.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A brand shown in the home brand window.
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = -5567032180441869263L;
	private long id;
	private String brandName;
	private String brandLogo;

	public Brand() {
	}

	public Brand(JSONObject json) {
		this.id = json.optLong("id");
		this.brandName = json.optString("brandName");
		this.brandLogo = json.optString("brandLogo");
	}

	public long getId() {
		return id;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	@Override
	public String toString() {
		return "Brand [id=" + id + ", brandName=" + brandName + "]";
	}
}
