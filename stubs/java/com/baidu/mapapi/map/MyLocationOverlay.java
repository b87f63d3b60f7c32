package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MyLocationOverlay: the layer marking the device position;
 * it keeps the LocationData last set.
 */
public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** Shows the compass on the map (this stand-in draws none). */
	public void enableCompass() {
		compass = true;
	}
}
