package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK's Projection: turns a pixel of the map view into a GeoPoint from
 * the controller's centre and zoom, on a Web Mercator plane that is 256 * 2^zoom pixels wide.
 */
public class Projection {
	private static final double TILE_SIZE = 256;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		MapController controller = mapView.getController();
		GeoPoint center = controller.getCenter();
		double lat = center == null ? 0 : center.getLatitudeE6() / 1E6;
		double lng = center == null ? 0 : center.getLongitudeE6() / 1E6;
		double world = TILE_SIZE * Math.pow(2, controller.getZoom());

		double sinLat = Math.sin(Math.toRadians(lat));
		double cx = (lng + 180) / 360 * world;
		double cy = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world;
		double px = cx + x - mapView.getWidth() / 2.0;
		double py = cy + y - mapView.getHeight() / 2.0;

		double pLng = px / world * 360 - 180;
		double pLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
		return new GeoPoint((int) (pLat * 1E6), (int) (pLng * 1E6));
	}
}
