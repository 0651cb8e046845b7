/* Stand-in for the Baidu search SDK's MKDrivingRouteResult: the plans of a driving route search. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {

	ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
