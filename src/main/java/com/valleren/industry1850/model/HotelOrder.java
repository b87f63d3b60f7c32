/*
 * Holds the reply to a booking and is filled through setters. result and reason can be read back,
 * but orderID has only a setter, so nothing in this class returns the new order's id.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * The answer to a hotel booking (createOrder): whether it was taken, the server's message, and
 * the new order's id.
 */
public class HotelOrder implements Serializable {

	private static final long serialVersionUID = -5520189934570912368L;
	private boolean result;
	private String reason;
	private String orderID;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
