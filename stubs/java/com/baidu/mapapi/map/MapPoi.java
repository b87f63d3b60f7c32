package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MapPoi: a point of interest tapped on the map, passed to
 * MKMapViewListener.onClickMapPoi.
 */
public class MapPoi {
}
