/*
 * Describes one region. The JSON constructor reads one level, and the two-argument constructor
 * builds the full name by appending the region's own name to its parent's. checked is never read
 * from JSON; it starts false and changes only through setChecked.
 */
package com.valleren.industry1850.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A region (zone). existChild is true when it has sub-regions; fullZoneName is the name with its
 * parents, e.g. 浙江省杭州市.
 */
public class ZoneInfo implements Serializable {

	private static final long serialVersionUID = 1480141274773013272L;
	private String zoneCode;
	private String zoneName;
	private String fullZoneName;
	private boolean existChild;
	private boolean checked;

	public ZoneInfo() {
	}

	public ZoneInfo(JSONObject json) {
		this.zoneCode = json.optString("zoneCode");
		this.zoneName = json.optString("zoneName");
		// Without a fullZoneName key, the region's own name is used as the full name.
		this.fullZoneName = json.optString("fullZoneName", zoneName);
		this.existChild = json.optBoolean("existChild");
	}

	/**
	 * A sub-region of parent: its full name is the parent's full name followed by its own name, or
	 * its own name alone under the top level (a parent without zoneCode).
	 */
	public ZoneInfo(JSONObject json, ZoneInfo parent) {
		// this(json) sets fullZoneName first, and the branch below always overwrites it, so a
		// fullZoneName in the child's JSON is ignored. parent must not be null. Example: a parent
		// with a code and full name 浙江省 plus a child named 杭州市 gives 浙江省杭州市, while a parent with
		// an empty zoneCode gives just 杭州市.
		this(json);
		if (!TextUtils.isEmpty(parent.getZoneCode())) {
			this.fullZoneName = parent.getFullZoneName() + zoneName;
		} else {
			this.fullZoneName = zoneName;
		}
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getFullZoneName() {
		return fullZoneName;
	}

	public void setFullZoneName(String fullZoneName) {
		this.fullZoneName = fullZoneName;
	}

	public boolean isExistChild() {
		return existChild;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "ZoneInfo [" + "zoneCode=" + zoneCode + ", " + "zoneName=" + zoneName + ", " + "fullZoneName=" + fullZoneName + "]";
	}
}
