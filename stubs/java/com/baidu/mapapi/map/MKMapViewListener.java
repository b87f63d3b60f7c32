package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for the Baidu Map SDK's MKMapViewListener: map view events registered with
 * MapView.regMapViewListener.
 */
public interface MKMapViewListener {

	public void onMapMoveFinish();

	public void onMapAnimationFinish();

	public void onGetCurrentMap(Bitmap bitmap);

	public void onClickMapPoi(MapPoi poi);
}
