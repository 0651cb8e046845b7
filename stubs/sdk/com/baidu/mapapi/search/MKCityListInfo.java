/* Stand-in for the Baidu search SDK's MKCityListInfo: another city where a POI search has results. */
package com.baidu.mapapi.search;

public class MKCityListInfo {

	public String city;
}
