package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's ItemizedOverlay: a layer of markers drawn with one Drawable.
 * It keeps its items; onTap(int) and onTap(GeoPoint, MapView) are the tap hooks subclasses
 * override (this stand-in draws nothing and raises no taps itself).
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	/** Called when the item at index is tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called when the map is tapped off the items; true when handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
