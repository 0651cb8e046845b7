/* Stand-in for the Baidu map SDK's Projection: turns a pixel of the map view into a GeoPoint. */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	GeoPoint fromPixels(int x, int y);
}
