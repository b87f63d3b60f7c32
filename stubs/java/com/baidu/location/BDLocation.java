package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDLocation: one location report. The stand-in
 * LocationClient reports the platform's last known position (a gps or network fix) or no fix;
 * the address fields stay unset (null, there is no reverse geocoding), and without a fix the
 * position too (0), the result code saying why.
 */
public class BDLocation {
	/** Result code of a report that has no fix (61 is a gps fix, 161 a network fix). */
	static final int TYPE_NO_FIX = 62;
	static final int TYPE_GPS = 61;
	static final int TYPE_NETWORK = 161;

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

	BDLocation(int locType, android.location.Location fix) {
		this.locType = locType;
		this.latitude = fix.getLatitude();
		this.longitude = fix.getLongitude();
		this.radius = fix.getAccuracy();
		this.speed = fix.getSpeed();
		this.derect = fix.getBearing();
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
