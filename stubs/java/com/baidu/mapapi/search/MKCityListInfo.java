package com.baidu.mapapi.search;

/** Stand-in for the Baidu Map SDK's MKCityListInfo: a city holding results of a POI search. */
public class MKCityListInfo {
	public String city;
}
