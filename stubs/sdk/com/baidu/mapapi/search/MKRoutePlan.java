/* Stand-in for the Baidu search SDK's MKRoutePlan: one plan of a route search, made of routes. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {

	ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
