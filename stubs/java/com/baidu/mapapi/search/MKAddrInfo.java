package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu Map SDK's MKAddrInfo: a geocoding result; type 1 marks a reverse geocode
 * (point to address) result whose address is strAddr.
 */
public class MKAddrInfo {
	public int type;
	public String strAddr;
}
