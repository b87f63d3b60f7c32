/*
 * ContactRelation holds a contact's relationship scores (importance, intimacy, behaviour,
 * frequency, source) and a relation string, parsed from short JSON keys. Contact's factories build
 * it from the same JSON object as the contact itself, and the empty constructor backs
 * Contact.getRelation's default.
 */
package com.valleren.lx.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ContactRelation implements Serializable{
	private static final long serialVersionUID = 5976181588867170152L;
	private String relation;
	private int importance;//联系人重要性
	private int intimity;//联系人亲密度
	private int behavior;//联系人行为
	private int frequency;//联系频率 
	private int source;//来源
	
	public ContactRelation(){
		
	}
	
	/**
	 * Each absent key leaves its field at 0, and relation at "", because of optInt and optString.
	 */
	public ContactRelation(JSONObject jo) {
		super();
		this.importance = jo.optInt("i");
		this.intimity = jo.optInt("in");
		this.behavior = jo.optInt("b");
		this.frequency = jo.optInt("f");
		this.source = jo.optInt("st");
		this.relation = jo.optString("g");
	}
	
	public int getImportance() {
		return importance;
	}
	public void setImportance(int importance) {
		this.importance = importance;
	}
	public int getIntimity() {
		return intimity;
	}
	public void setIntimity(int intimity) {
		this.intimity = intimity;
	}
	public int getBehavior() {
		return behavior;
	}
	public void setBehavior(int behavior) {
		this.behavior = behavior;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
	
}
