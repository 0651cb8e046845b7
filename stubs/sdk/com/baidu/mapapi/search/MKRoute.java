/* Stand-in for the Baidu search SDK's MKRoute: one route, from its start to its end point. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {

	GeoPoint start;
	GeoPoint end;

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}
}
