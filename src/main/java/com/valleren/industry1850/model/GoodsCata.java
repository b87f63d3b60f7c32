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

	public GoodsCata() {
	}

	public GoodsCata(JSONObject json) {
		this.cataCode = json.optString("cataCode");
		this.cataName = json.optString("cataName");
		this.chooseName = json.optString("chooseName", cataName);
		this.exist = json.optBoolean("exist");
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

	@Override
	public String toString() {
		return "GoodsCata [" + "cataCode=" + cataCode + ", " + "cataName=" + cataName + ", " + "exist=" + exist + "]";
	}
}
