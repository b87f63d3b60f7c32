package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's LocationData: the position shown by a MyLocationOverlay.
 */
public class LocationData {
	public double latitude;
	public double longitude;
	/** Accuracy radius in metres. */
	public float accuracy;
	/** Heading in degrees. */
	public float direction;
}
