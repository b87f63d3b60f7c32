/*
 * Plain holder pairing a phone number string with an int type code.
 */
package com.valleren.lxcenter.model;

public class PhoneNum {
	public String mNumber;
	public int mType;

	public PhoneNum(String number, int type) {
		mNumber = number;
		mType = type;
	}

	public PhoneNum() {
	}
}
