/*
 * ContactCloudGroup is a named contact group that is either parsed from a server JSON object or
 * built from an id and a name. getDefaultGroupList returns a fresh list of seven built-in groups
 * each time it is called. dataStatus is never read from JSON and stays 0 until it is set.
 */
package com.valleren.lx.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ContactCloudGroup implements Serializable{
	private static final long serialVersionUID = -2773871880462761314L;
	private int id;
	private String aids;
	private int status;
	private String name;
	private String nickName;
	private int dataStatus;
	
	/**
	 * optInt and optString give 0 and "" for absent keys, so a partial object still yields a
	 * group.
	 */
	public ContactCloudGroup(JSONObject jo) {
		super();
		this.id = jo.optInt("id");
		this.name = jo.optString("name");
		this.aids = jo.optString("aids");
		this.nickName = jo.optString("nickName");
		this.status = jo.optInt("status");
	}
	
	public ContactCloudGroup(int id,String name){
		this.id = id;
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getAids() {
		return aids;
	}

	public void setAids(String aids) {
		this.aids = aids;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * The ids run 1 to 6 in order, with id 0 ("其他") placed last. Callers get a new mutable list on
	 * each call, so changes to it do not affect later calls.
	 */
	public static ArrayList<ContactCloudGroup> getDefaultGroupList(){
		ArrayList<ContactCloudGroup> groupList = new ArrayList<ContactCloudGroup>();
		groupList.add(new ContactCloudGroup(1,"家人"));
		groupList.add(new ContactCloudGroup(2,"我崇拜的"));
		groupList.add(new ContactCloudGroup(3,"我感激的"));
		groupList.add(new ContactCloudGroup(4,"我关注的"));
		groupList.add(new ContactCloudGroup(5,"我讨厌的"));
		groupList.add(new ContactCloudGroup(6,"我憎恨的"));
		groupList.add(new ContactCloudGroup(0,"其他"));
		return groupList;
	}

	public int getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(int dataStatus) {
		this.dataStatus = dataStatus;
	}
	
}
