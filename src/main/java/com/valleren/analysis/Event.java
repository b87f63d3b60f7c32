/*
 * Holds one timed stay and turns it into the JSON object queued as event data; callers fill it
 * through the setters, then call toJson.
 */
package com.valleren.analysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A timed stay in a module (from onResume to onPause), posted as DATA_EVENT.
 */
public class Event {
	private long beginTime;
	private long endTime;
	private long durationTime;
	private String eventName;
	private String moduleName;
	private String network;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Fields are written exactly as set. durationTime is not derived from beginTime and
			// endTime here, so callers must set it themselves. A null name is left out of the
			// result, because put with a null value removes the key.
			json.put("beginTime", beginTime);
			json.put("endTime", endTime);
			json.put("durationTime", durationTime);
			json.put("eventName", eventName);
			json.put("moduleName", moduleName);
			json.put("network", network);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDurationTime(long durationTime) {
		this.durationTime = durationTime;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setNetwork(String network) {
		this.network = network;
	}
}
