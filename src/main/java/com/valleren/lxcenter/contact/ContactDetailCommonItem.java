/*
 * Holds one contact detail entry (a type code, a kind code, a text value, an order and a primary
 * flag) and converts it both to and from a compact JSON object and into an LXContactEntity. The
 * JSON constructor and toJson use the same single-letter keys, so an item written by toJson reads
 * back with the same numbers. parseEntity either keeps the stored kind or maps it through
 * ContactDetailType.parseLocalKind.
 */
package com.valleren.lxcenter.contact;

import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.model.LXContactEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailCommonItem implements Serializable {

	private static final long serialVersionUID = -288369652809762054L;

	private int type;

	private int kind;

	private String value;

	private int order;

	private int isPrimary;

	public ContactDetailCommonItem() {

	}

	/**
	 * @param raw
	 *            为true时直接使用kind，否则转换为本地kind
	 */
	public LXContactEntity parseEntity(boolean raw) {
		// ContactDetailEntity.parseEntity always calls this with false, so its rows carry the
		// converted kind.
		LXContactEntity mLXContactEntity = null;

		if (raw) {
			mLXContactEntity = new LXContactEntity(type, kind, value);
		} else {
			int mKind = ContactDetailType.parseLocalKind(type, kind);
			mLXContactEntity = new LXContactEntity(type, mKind, value);
		}

		return mLXContactEntity;
	}

	public ContactDetailCommonItem(JSONObject mJSONObject) {
		// Missing keys fall back to 0 for the numbers and to the empty string for the value, so
		// order 0 and isPrimary 0 also stand for absent values.
		type = mJSONObject.optInt("t");
		kind = mJSONObject.optInt("k");
		value = mJSONObject.optString("v");
		order = mJSONObject.optInt("o");
		isPrimary = mJSONObject.optInt("p");
	}

	/**
	 * order and isPrimary stay 0 here, which ContactDetailEntity.getCommonDetailList treats as
	 * primary-or-unsorted and moves to the front.
	 */
	public ContactDetailCommonItem(int type, int kind, String value) {
		this.type = type;
		this.kind = kind;
		this.value = value;
	}

	public JSONObject toJson() {
		JSONObject mJSONObject = new JSONObject();
		try {

			mJSONObject.put("t", type);
			mJSONObject.put("k", kind);
			// org.json drops a key whose value is null, so a null value is written without "v" and
			// reads back as the empty string.
			mJSONObject.put("v", value);
			mJSONObject.put("o", order);
			mJSONObject.put("p", isPrimary);
		} catch (JSONException e) {
			// A JSONException is only printed, and the object built so far is still returned.
			e.printStackTrace();
		}

		return mJSONObject;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(int isPrimary) {
		this.isPrimary = isPrimary;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
}
