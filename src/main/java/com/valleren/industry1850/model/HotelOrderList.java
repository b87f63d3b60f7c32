/*
 * Holds one hotel order row, filled through setters and read back through getters; it does no
 * parsing. Every value, including the id and the room count, is kept as a string, so the dates
 * stay as yyyy-MM-dd text and any arithmetic needs parsing first.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * One of the member's hotel orders (MyHotelOrderList): the hotel, the room type, the stay
 * (yyyy-MM-dd) and the number of rooms.
 */
public class HotelOrderList implements Serializable {

	private static final long serialVersionUID = 2209171633560470187L;
	private String id;
	private String hotelName;
	private String hotelType;
	private String inday;
	private String outday;
	private String roomNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelType() {
		return hotelType;
	}

	public void setHotelType(String hotelType) {
		this.hotelType = hotelType;
	}

	public String getInday() {
		return inday;
	}

	public void setInday(String inday) {
		this.inday = inday;
	}

	public String getOutday() {
		return outday;
	}

	public void setOutday(String outday) {
		this.outday = outday;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}
}
