package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDLocation: one location report. The stand-in
 * LocationClient only produces reports without a fix, so position and address fields stay
 * unset (0 / null) and the result code says why.
 */
public class BDLocation {
	/** Result code of a report that has no fix (61 is a gps fix, 161 a network fix). */
	static final int TYPE_NO_FIX = 62;

	private int locType;
	private double latitude;
	private double longitude;
	private float radius;
	private float speed;
	private float derect;
	private String addrStr;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;

	BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	/** Heading in degrees. */
	public float getDerect() {
		return derect;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
