package com.baidu.mapapi.map;

import java.util.ArrayList;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

/**
 * Stand-in for the Baidu Map SDK's PoiOverlay: the layer of a POI search's places. It keeps them;
 * onTap(int) is the hook subclasses override (this stand-in draws nothing and raises no taps).
 */
public class PoiOverlay extends Overlay {
	private ArrayList<MKPoiInfo> data = new ArrayList<MKPoiInfo>();

	/**
	 * Both arguments are ignored.
	 */
	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		this.data = data;
	}

	public MKPoiInfo getPoi(int index) {
		return data.get(index);
	}

	/** Called when the place at index is tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
