/* Stand-in for the Baidu search SDK's MKWalkingRouteResult, a walking route search result: the stand-in search never answers with one. */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
