/* Stand-in for the Baidu map SDK's MapController: keeps the center and zoom of its MapView. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	boolean clickEnabled;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}

	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
		mapView.refresh();
	}

	public void setCenter(GeoPoint point) {
		// a copy: callers go on changing the point they pass
		center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		// no animation: the stand-in jumps there
		setCenter(point);
	}
}
