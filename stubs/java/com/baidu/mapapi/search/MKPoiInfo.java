package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu Map SDK's MKPoiInfo: one place found by a POI search. */
public class MKPoiInfo {
	public String name;
	public String address;
	public GeoPoint pt;
}
