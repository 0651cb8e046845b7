/* Stand-in for the Baidu map SDK's MyLocationOverlay: holds the device position it shows on a MapView. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
		compass = true;
	}
}
