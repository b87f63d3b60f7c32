package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's Overlay: common type of the layers kept in
 * MapView.getOverlays().
 */
public abstract class Overlay {
}
