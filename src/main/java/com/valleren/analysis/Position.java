/*
 * Filled through the setters, then serialized by toJson into the object queued as position data.
 */
package com.valleren.analysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reported position; posted with the same keys as LXAnaServer.postPostion(Context) uses
 * ("la", "ln", "a", "c").
 */
public class Position {
	private double lat;
	private double lng;
	private String address;
	private long checkTime;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// put throws JSONException for a NaN or infinite double. The exception is caught here,
			// so the returned object then lacks that key and every key after it.
			json.put("la", lat);
			json.put("ln", lng);
			json.put("a", address);
			json.put("c", checkTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}
}
