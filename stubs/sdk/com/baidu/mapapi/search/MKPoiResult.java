/* Stand-in for the Baidu search SDK's MKPoiResult: the places a POI search found. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

	ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}

	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int index) {
		return cities.get(index);
	}
}
