package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK's PopupOverlay: a bubble bitmap shown above a map point. It keeps
 * what is shown (bitmap, point, offset in pixels) until hidePop().
 */
public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		// Kept but never called, as no taps on the bubble arise here.
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.refresh();
	}

	public void hidePop() {
		bitmap = null;
		point = null;
		mapView.refresh();
	}
}
