/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a list of marked points on a MapView. A tap on
 * an item's marker calls onTap(index), which subclasses override.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	private Drawable marker;
	private MapView mapView;
	private ArrayList<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.marker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void updateItem(T item) {
		// items are held as given: the changed point is read at the next tap and refresh
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	boolean tap(int x, int y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).point != null && hit(marker, mapView.toPixels(items.get(i).point), x, y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
