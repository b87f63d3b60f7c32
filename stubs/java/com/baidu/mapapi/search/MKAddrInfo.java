package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu Map SDK's MKAddrInfo: a geocoding result; type MK_REVERSEGEOCODE (1)
 * marks a reverse geocode (point to address) result whose address is strAddr, split into
 * addressComponents.
 */
public class MKAddrInfo {
	public static final int MK_GEOCODE = 0;
	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public String strAddr;
	public AddressComponents addressComponents;

	/** The parts of an address. */
	public static class AddressComponents {
		public String province;
		public String district;
	}
}
