/*
 * Reads one code and name pair from a JSON object into fields that are set once in the constructor
 * and only read afterwards. A missing key gives an empty string rather than null.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One industry of the sys industry list (key industryList).
 */
public class IndustryInfo implements Serializable {

	private static final long serialVersionUID = -2557729469091686768L;
	private String positionCode;
	private String positionName;

	public IndustryInfo(JSONObject json) {
		this.positionCode = json.optString("positionCode");
		this.positionName = json.optString("positionName");
	}

	public String getPositionCode() {
		return positionCode;
	}

	public String getPositionName() {
		return positionName;
	}

	@Override
	public String toString() {
		return "IndustryInfo [" + "positionCode=" + positionCode + ", " + "positionName=" + positionName + "]";
	}
}
