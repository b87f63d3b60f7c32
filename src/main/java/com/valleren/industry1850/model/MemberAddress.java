/*
 * Plain mutable holder for an address. It is created empty and filled through its setters. It has
 * no getters, so within the class its fields are read only by toString and by Java serialization.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * A delivery address: consignee, address and mobile.
 */
public class MemberAddress implements Serializable {

	private static final long serialVersionUID = -60128419715389149L;
	private String consignee;
	private String address;
	private String mobile;

	public MemberAddress() {
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		return "MemberAddress [" + "consignee=" + consignee + ", " + "address=" + address + ", " + "mobile=" + mobile + "]";
	}
}
