/*
 * Serializable type with no fields; its JSON constructor reads nothing from the object it
 * receives.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GrogshopDetail implements Serializable {

	private static final long serialVersionUID = -1602620057995290175L;

	public GrogshopDetail(JSONObject jsonObject) {		
	}

}
