/*
 * Maps one module entry of a JSON response onto read-only fields through the JSON constructor. The
 * no-argument constructor leaves every number at 0 and every string at null, so code that uses
 * such an instance has to allow null names, codes and links.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One module of the app (home grid tile, home window entry or side-menu row), built from the index
 * response. type is a ModularType value and selects the ModularConfig; showType selects the screen
 * class of that type; id, childType, cataCode and linkUrl are handed to the opened screen.
 * isNav 1 marks a navigation tab module, isHidden 1 a module the side menu does not open.
 */
public class Modular implements Serializable {

	private static final long serialVersionUID = -4433470916426734581L;
	private long id;
	private int type;
	private long showType;
	private String childType;
	private String cataCode;
	private String linkUrl;
	private String modularName;
	private String modularIcon;
	private int isNav;
	private int isHidden;

	public Modular() {
	}

	/**
	 * Every key is read with an opt getter: a missing number becomes 0 and a missing string
	 * becomes empty. isNav and isHidden therefore default to 0, which is neither a tab nor hidden.
	 */
	public Modular(JSONObject json) {
		this.id = json.optLong("id");
		this.type = json.optInt("type");
		// showType is a long, matching the Long keys that ModularConfig.getClassName(long) looks
		// up.
		this.showType = json.optLong("showType");
		this.childType = json.optString("childType");
		this.cataCode = json.optString("cataCode");
		this.linkUrl = json.optString("linkUrl");
		this.modularName = json.optString("modularName");
		this.modularIcon = json.optString("modularIcon");
		this.isNav = json.optInt("isNav");
		this.isHidden = json.optInt("isHidden");
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getShowType() {
		return showType;
	}

	public String getChildType() {
		return childType;
	}

	public String getCataCode() {
		return cataCode;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getModularName() {
		return modularName;
	}

	public String getModularIcon() {
		return modularIcon;
	}

	public int getIsNav() {
		return isNav;
	}

	public int getIsHidden() {
		return isHidden;
	}

	@Override
	public String toString() {
		return "Modular [id=" + id + ", type=" + type + ", showType="
				+ showType + ", childType=" + childType + ", modularName="
				+ modularName + "]";
	}
}
