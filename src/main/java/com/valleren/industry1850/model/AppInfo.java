/*
 * Parsed from one JSON object and has no setters, so its values are fixed once it is built.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The app's own information ("clientAPPInfo" of the app info answer): the position it is about
 * (latitude, longitude) and the text pushed to a device that comes near it.
 */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = 4424118437151962045L;
	private double latitude;
	private double longitude;
	private String messagePush;

	public AppInfo(JSONObject json) {
		// optDouble gives NaN, not 0, for a missing key, so a missing position reads as NaN.
		this.latitude = json.optDouble("latitude");
		this.longitude = json.optDouble("longitude");
		this.messagePush = json.optString("messagePush");
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMessagePush() {
		return messagePush;
	}
}
