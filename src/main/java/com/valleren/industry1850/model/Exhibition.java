/*
 * Reads one exhibition from a JSON object; after construction only the getters touch it.
 * createTime, openTime and closeTime come in as numbers with 0 for a missing key, while exTime is
 * kept apart as text, and this class never converts one form into the other.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An exhibition (展会) from the search results. createTime, openTime and closeTime are epoch
 * milliseconds.
 */
public class Exhibition implements Serializable {

	private static final long serialVersionUID = -4507755051239563471L;
	private long id;
	private String exName;
	private String exCataName;
	/**
	 * Codes and sizes are read with optInt, so a missing key gives 0, which cannot be told apart
	 * from a real 0.
	 */
	private int exType;
	private String exStadium;
	private String exTime;
	private int exSpace;
	private String hostUnit;
	private String detail;
	private String website;
	/**
	 * Both counts default to 0 when their key is missing.
	 */
	private int preAudiCount;
	private int preExCount;
	/**
	 * optLong gives 0 for a missing key; a caller that formats it without checking shows the epoch
	 * date instead of a blank.
	 */
	private long createTime;
	private long openTime;
	private long closeTime;

	public Exhibition() {
	}

	public Exhibition(JSONObject json) {
		this.id = json.optLong("id");
		this.exName = json.optString("exName");
		this.exCataName = json.optString("exCataName");
		this.exType = json.optInt("exType");
		this.exStadium = json.optString("exStadium");
		this.exTime = json.optString("exTime");
		this.exSpace = json.optInt("exSpace");
		this.hostUnit = json.optString("hostUnit");
		this.detail = json.optString("detail");
		this.website = json.optString("website");
		this.preAudiCount = json.optInt("preAudiCount");
		this.preExCount = json.optInt("preExCount");
		this.createTime = json.optLong("createTime");
		this.openTime = json.optLong("openTime");
		this.closeTime = json.optLong("closeTime");
	}

	public long getId() {
		return id;
	}

	public String getExName() {
		return exName;
	}

	public String getExCataName() {
		return exCataName;
	}

	public int getExType() {
		return exType;
	}

	public String getExStadium() {
		return exStadium;
	}

	public String getExTime() {
		return exTime;
	}

	public int getExSpace() {
		return exSpace;
	}

	public String getHostUnit() {
		return hostUnit;
	}

	public String getDetail() {
		return detail;
	}

	public String getWebsite() {
		return website;
	}

	public int getPreAudiCount() {
		return preAudiCount;
	}

	public int getPreExCount() {
		return preExCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getOpenTime() {
		return openTime;
	}

	public long getCloseTime() {
		return closeTime;
	}

	@Override
	public String toString() {
		return "Exhibition [" + "id=" + id + ", " + "exName=" + exName + "]";
	}
}
