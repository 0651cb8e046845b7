/* Stand-in for the Baidu map SDK's OverlayItem: a point with a title and a snippet. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	GeoPoint point;
	String title;
	String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public void setGeoPoint(GeoPoint point) {
		this.point = point;
	}
}
