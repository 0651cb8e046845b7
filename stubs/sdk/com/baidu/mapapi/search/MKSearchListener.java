/* Stand-in for the Baidu search SDK's MKSearchListener: the answers of an MKSearch. */
package com.baidu.mapapi.search;

public interface MKSearchListener {

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
