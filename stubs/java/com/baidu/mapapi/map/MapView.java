package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout without map tiles or gestures. It
 * keeps its controller (centre, zoom), its overlays and the registered MKMapViewListener, and
 * saves/restores the centre and zoom in a Bundle.
 */
public class MapView extends FrameLayout {
	private static final String KEY_CENTER_LAT = "com.baidu.mapapi.map.MapView.centerLatE6";
	private static final String KEY_CENTER_LNG = "com.baidu.mapapi.map.MapView.centerLngE6";
	private static final String KEY_ZOOM = "com.baidu.mapapi.map.MapView.zoom";

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener listener;
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * The manager is ignored and the listener is never called, as no map events arise here.
	 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Only stored: no zoom buttons appear, unlike the SDK's built-in zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	/** Redraws the map after its overlays or camera changed. */
	public void refresh() {
		invalidate();
	}

	/**
	 * Empty, like onPause; the SDK's MapView resumes and pauses its map engine here.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		listener = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		GeoPoint center = controller.getCenter();
		if (center != null) {
			outState.putInt(KEY_CENTER_LAT, center.getLatitudeE6());
			outState.putInt(KEY_CENTER_LNG, center.getLongitudeE6());
		}
		outState.putFloat(KEY_ZOOM, controller.getZoom());
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey(KEY_CENTER_LAT)) {
			controller.setCenter(new GeoPoint(state.getInt(KEY_CENTER_LAT), state.getInt(KEY_CENTER_LNG)));
		}
		controller.setZoom(state.getFloat(KEY_ZOOM, controller.getZoom()));
	}

	/** Layout of a view placed on the map at a point, aligned by alignment. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, alignment);
			this.point = point;
		}
	}
}
