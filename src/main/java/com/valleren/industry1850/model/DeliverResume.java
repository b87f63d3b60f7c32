/*
 * Wraps the id of a delivery and its job post, both read from JSON. info stays null when its key
 * is missing or is not an object, so callers must check it before use.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A resume delivery of the member (deliverList): selfID is the id of the delivery, info the job
 * post the resume went to.
 */
public class DeliverResume implements Serializable {

	private static final long serialVersionUID = -918615833121216985L;
	private int selfID;
	private RecruitingInfo info;

	public DeliverResume(JSONObject json) {
		// A missing selfID key gives 0.
		this.selfID = json.optInt("selfID");
		JSONObject item = json.optJSONObject("info");
		this.info = item != null ? new RecruitingInfo(item) : null;
	}

	public int getSelfID() {
		return selfID;
	}

	public RecruitingInfo getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return "DeliverResume [" + "selfID=" + selfID + ", " + "info=" + info + "]";
	}
}
