/*
 * Builds a photo from a JSON object, taking its id and both addresses. The size fields start at 0
 * and are filled in later by setters.
 */
package com.valleren.framework.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A photo of an album (PhotoWaterFall, PhotoWaterFall2): the thumbnail's and the picture's
 * address, and its size once the picture has been loaded (0 until then).
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = -6318034405371922530L;
	private int id;
	private String smallPhotoUrl;
	private String photoUrl;
	private int width;
	private int height;

	public Photo(JSONObject json) {
		// optInt and optString do not throw on a missing key; they return their defaults instead.
		this.id = json.optInt("id");
		this.smallPhotoUrl = json.optString("smallPhotoUrl");
		this.photoUrl = json.optString("photoUrl");
	}

	public int getId() {
		return id;
	}

	public String getSmallPhotoUrl() {
		return smallPhotoUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Callers set width and height once the picture has loaded; until then both read 0.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
