/* Stand-in for the Baidu search SDK's MKPoiInfo: one place a POI search found. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

	public GeoPoint pt;
}
