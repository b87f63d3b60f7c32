/*
 * Adds four fields to ZoneInfo that are set one by one through setters; nothing here reads them
 * back or parses JSON, and the inherited fields come from ZoneInfo.
 */
package com.valleren.industry1850.model;

/**
 * A zone of the hotel API's city picker (EnterprisePlaceActivity): a ZoneInfo with the parent's
 * code, its level, its Chinese name and its telephone area code.
 */
public class CityInfo extends ZoneInfo {

	private static final long serialVersionUID = 3816570512993406825L;
	private String parentCode;
	private String zoneLevel;
	private String zonenameCH;
	private String telCode;

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setZoneLevel(String zoneLevel) {
		this.zoneLevel = zoneLevel;
	}

	public void setZonenameCH(String zonenameCH) {
		this.zonenameCH = zonenameCH;
	}

	public void setTelCode(String telCode) {
		this.telCode = telCode;
	}
}
