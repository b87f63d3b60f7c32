/*
 * Built only from JSON; a missing key gives 0 for id and photoCount and an empty string for the
 * texts.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An album of the album module (AlbumActivity): its name, how many photos it holds and the cover
 * photo's address.
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 3355209216385307546L;
	private int id;
	private String albumName;
	private int photoCount;
	private String aPhotoUrl;

	public Album(JSONObject json) {
		this.id = json.optInt("id");
		this.albumName = json.optString("albumName");
		this.photoCount = json.optInt("photoCount");
		this.aPhotoUrl = json.optString("aPhotoUrl");
	}

	public int getId() {
		return id;
	}

	public String getAlbumName() {
		return albumName;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	/**
	 * The getter keeps the field's lowercase-a spelling of aPhotoUrl.
	 */
	public String getaPhotoUrl() {
		return aPhotoUrl;
	}
}
