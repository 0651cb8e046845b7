/*
 * Stand-in for the Baidu map SDK's PoiOverlay: the points of a POI search on a MapView. A tap on
 * one calls onTap(index), which subclasses override.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

public class PoiOverlay extends Overlay {

	private MapView mapView;
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		pois = data;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	boolean tap(int x, int y) {
		for (int i = pois.size() - 1; i >= 0; i--) {
			if (hit(null, mapView.toPixels(pois.get(i).pt), x, y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
