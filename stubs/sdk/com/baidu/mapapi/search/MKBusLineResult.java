/* Stand-in for the Baidu search SDK's MKBusLineResult, a bus line search result: the stand-in search never answers with one. */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
