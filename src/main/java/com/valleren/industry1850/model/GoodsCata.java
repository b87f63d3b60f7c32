/*
 * Holds one category node that is both parsed from JSON and changed in place through setters.
 * exist marks a branch that has children, and checked holds a selection made in a list. parentName
 * and checked are never read from JSON, so they start as null and false until set.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A goods or member category. exist is true when the category has child categories; chooseName is
 * the name shown once the category is picked (the JSON may leave it out, then it is the category
 * name).
 */
public class GoodsCata implements Serializable {

	private static final long serialVersionUID = -587950326848977040L;
	private String cataCode;
	private String cataName;
	private String chooseName;
	private boolean exist;
	private long id;
	private String cataDesc;
	private String parentName;
	/**
	 * Selection state only; the JSON constructor never sets it.
	 */
	private boolean checked;
	private String appID;

	public GoodsCata() {
	}

	public GoodsCata(JSONObject json) {
		this.cataCode = json.optString("cataCode");
		this.cataName = json.optString("cataName");
		// The fallback is the cataName read one line earlier, so this line must stay after that
		// one; with both keys missing, chooseName is an empty string.
		this.chooseName = json.optString("chooseName", cataName);
		// A missing key gives false, so such a category is treated as having no children.
		this.exist = json.optBoolean("exist");
		this.id = json.optLong("id");
		this.cataDesc = json.optString("cataDesc");
		this.appID = json.optString("appID");
	}

	public String getCataCode() {
		return cataCode;
	}

	public void setCataCode(String cataCode) {
		this.cataCode = cataCode;
	}

	public String getCataName() {
		return cataName;
	}

	public void setCataName(String cataName) {
		this.cataName = cataName;
	}

	public String getChooseName() {
		return chooseName;
	}

	public void setChooseName(String chooseName) {
		this.chooseName = chooseName;
	}

	public boolean isExist() {
		return exist;
	}

	/** 1 when the category has child categories, else 0. */
	public int getIsExistChild() {
		return exist ? 1 : 0;
	}

	public long getId() {
		return id;
	}

	public String getAppID() {
		return appID;
	}

	public String getCataDesc() {
		return cataDesc;
	}

	public void setCataDesc(String cataDesc) {
		this.cataDesc = cataDesc;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "GoodsCata [" + "cataCode=" + cataCode + ", " + "cataName=" + cataName + ", " + "exist=" + exist + "]";
	}
}
