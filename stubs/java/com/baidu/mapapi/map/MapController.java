package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK's MapController: the camera of a MapView. It keeps the centre and
 * zoom level that callers set; animateTo moves the centre at once.
 */
public class MapController {
	private final MapView mapView;
	private GeoPoint center;
	private float zoom;
	private boolean clickEnabled;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		mapView.refresh();
	}

	public void animateTo(GeoPoint center) {
		setCenter(center);
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		mapView.refresh();
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	GeoPoint getCenter() {
		return center;
	}

	float getZoom() {
		return zoom;
	}
}
