/*
 * Holds the device and client details of one install and turns them into the JSON object queued as
 * user-info data. Callers fill the fields through the setters, then call toJson. Each JSON key is
 * a string literal equal to the field name, so renaming a field changes only the Java side and
 * leaves the keys unchanged.
 */
package com.valleren.analysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and client details, posted once per install as DATA_USERINFO.
 */
public class UserInfo {
	private String address;
	private String canal;
	private long checkTime;
	private String clientModel;
	private String clientName;
	private String mBrand;
	private String mModel;
	private String mNumber;
	private long modifyTime;
	private String mResolution;
	private String networkOwner;
	private String oModel;
	private String oType;
	private String regType;
	private String sdkModel;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// A String field left null is absent from the result, since put with a null value
			// removes the key. Receivers must therefore allow for missing keys.
			json.put("address", address);
			json.put("canal", canal);
			// checkTime and modifyTime stay 0 when never set and are written as numbers, not text.
			json.put("checkTime", checkTime);
			json.put("clientModel", clientModel);
			json.put("clientName", clientName);
			json.put("mBrand", mBrand);
			json.put("mModel", mModel);
			json.put("mNumber", mNumber);
			json.put("modifyTime", modifyTime);
			json.put("mResolution", mResolution);
			json.put("networkOwner", networkOwner);
			json.put("oModel", oModel);
			json.put("oType", oType);
			json.put("regType", regType);
			json.put("sdkModel", sdkModel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public void setClientModel(String clientModel) {
		this.clientModel = clientModel;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setMBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	public void setMModel(String mModel) {
		this.mModel = mModel;
	}

	public void setMNumber(String mNumber) {
		this.mNumber = mNumber;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setMResolution(String mResolution) {
		this.mResolution = mResolution;
	}

	public void setNetworkOwner(String networkOwner) {
		this.networkOwner = networkOwner;
	}

	public void setOModel(String oModel) {
		this.oModel = oModel;
	}

	public void setOType(String oType) {
		this.oType = oType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	public void setSdkModel(String sdkModel) {
		this.sdkModel = sdkModel;
	}
}
