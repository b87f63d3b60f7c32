package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu Map SDK's MKPoiResult: a POI search result passed to MKSearchListener,
 * the POIs found and the cities that hold results. The stand-in MKSearch never produces one.
 */
public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}

	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int index) {
		return cities.get(index);
	}
}
