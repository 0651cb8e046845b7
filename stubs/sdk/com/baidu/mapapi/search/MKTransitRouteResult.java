/* Stand-in for the Baidu search SDK's MKTransitRouteResult, a transit route search result: the stand-in search never answers with one. */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
